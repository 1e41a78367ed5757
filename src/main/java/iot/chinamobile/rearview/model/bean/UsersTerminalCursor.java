/*
 * Writes UsersTerminal objects into the store through a native ObjectBox cursor. put reads both
 * string fields and pairs each with its property ID. It sends the object in one collect call,
 * which returns the ID the store used. UsersTerminal_ hands out the nested factory so the store
 * can open this cursor inside a transaction.
 */
package iot.chinamobile.rearview.model.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "UsersTerminal".
 */
public final class UsersTerminalCursor extends Cursor<UsersTerminal> {
    private static final UsersTerminal_.UsersTerminalIdGetter ID_GETTER = UsersTerminal_.__ID_GETTER;

    /**
     * Property IDs come from the entity info once, when the class initialises, so they follow the
     * numbers set there (2 and 3).
     */
    private static final int __ID_userMobile = UsersTerminal_.userMobile.id;
    private static final int __ID_currentTerminalImei = UsersTerminal_.currentTerminalImei.id;

    public UsersTerminalCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UsersTerminal_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UsersTerminal entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(UsersTerminal entity) {
        String userMobile = entity.getUserMobile();
        // A null value is paired with property ID 0, which tells the collector to skip that slot,
        // so a null field is not written.
        int __id2 = userMobile != null ? __ID_userMobile : 0;
        String currentTerminalImei = entity.getCurrentTerminalImei();
        int __id3 = currentTerminalImei != null ? __ID_currentTerminalImei : 0;

        // Flag 3 marks this single call as both the first and the completing part of the put.
        // Slots this entity has no field for get ID 0. An entity ID of 0 makes the store assign a
        // new one, which is written back below.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, userMobile, __id3, currentTerminalImei, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * ObjectBox create Cursor method for 'UsersTerminal'
     */
    final static class Factory implements CursorFactory<UsersTerminal> {
        @Override
        public Cursor<UsersTerminal> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UsersTerminalCursor(tx, cursor, boxStore);
        }
    }
}
