/*
 * Saves CookieResulte objects through ObjectBox with one native collect call per put, inside the
 * transaction whose handle the factory passes in. saveCookieResulte sends the entity's id, or 0
 * when unset, plus key, value and time, then writes the returned id back into the entity.
 */
package com.iot.chinamobile.retrofit.http.cookie;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import com.iot.chinamobile.retrofit.http.cookie.CookieResulte_;
import io.objectbox.internal.CursorFactory;

public final class CookieResulteCursor extends Cursor<CookieResulte> {
    private final static CookieResulte_.CookieResulteIdGetter idProperty = CookieResulte_.__ID_GETTER;
    private final static int firstStringIndex = CookieResulte_.key.id;
    private final static int secondStringIndex = CookieResulte_.value.id;
    private final static int timeIndex = CookieResulte_.time.id;

    @Override
    public long getId(CookieResulte entity) {
        return readEntityId(entity);
    }

    @Override
    public long put(CookieResulte entity) {
        return saveCookieResulte(entity);
    }

    public CookieResulteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CookieResulte_.__INSTANCE, boxStore);
    }

    public final long readEntityId(CookieResulte entity) {
        return idProperty.getId(entity);
    }

    public final long saveCookieResulte(CookieResulte entity) {
        Long id = entity.getId();
        // a property id of 0 marks a null string that is not written
        int firstStringOffset = entity.getKey() != null ? firstStringIndex : 0;
        int secondStringOffset = entity.getValue() != null ? secondStringIndex : 0;
        // Key and value take the first two string slots and time the first long slot; every other
        // slot goes with property id 0, so nothing else is written.
        long id1 = collect313311(this.cursor, id != null ? id : 0, 3,
                firstStringOffset, entity.getKey(), secondStringOffset, entity.getValue(), 0, null, 0, null,
                timeIndex, entity.getTime(), 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // A null id was sent as 0, so a first put inserts and this assignment makes the next put
        // update the same record.
        entity.setId(id1);
        return id1;
    }

    public static final class CookieResulteCursorFactory implements CursorFactory<CookieResulte> {
        @Override
        public Cursor<CookieResulte> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CookieResulteCursor(tx, cursor, boxStore);
        }
    }
}
