/*
 * Writes User objects into the ObjectBox store. put sends the twelve string fields in three
 * batches of four, then sends birthday, lastOperateTime and masterPermission in a final call that
 * also carries the id. Property ids are read from User_, so both must list the same fields. The
 * MyObjectBox model gives User 16 properties: the id plus these 15.
 */
package iot.chinamobile.rearview.model.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "User".
 */
public final class UserCursor extends Cursor<User> {
    private final static User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

    /**
     * Resolved once, when the class loads, from the Property objects of User_.
     */
    private final static int __ID_address = User_.address.id;
    private final static int __ID_birthday = User_.birthday.id;
    private final static int __ID_drivingLicense = User_.drivingLicense.id;
    private final static int __ID_email = User_.email.id;
    private final static int __ID_gender = User_.gender.id;
    private final static int __ID_idCard = User_.idCard.id;
    private final static int __ID_idType = User_.idType.id;
    private final static int __ID_marriage = User_.marriage.id;
    private final static int __ID_masterPermission = User_.masterPermission.id;
    private final static int __ID_lastOperateTime = User_.lastOperateTime.id;
    private final static int __ID_mobile = User_.mobile.id;
    private final static int __ID_nickName = User_.nickName.id;
    private final static int __ID_statusType = User_.statusType.id;
    private final static int __ID_userUUID = User_.userUUID.id;
    private final static int __ID_userHeadImage = User_.userHeadImage.id;

    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(User entity) {
        String address = entity.getAddress();
        // A null string passes id 0, so its slot is skipped and the field is not written.
        int __id1 = address != null ? __ID_address : 0;
        String drivingLicense = entity.getDrivingLicense();
        int __id2 = drivingLicense != null ? __ID_drivingLicense : 0;
        String email = entity.getEmail();
        int __id3 = email != null ? __ID_email : 0;
        String gender = entity.getGender();
        int __id4 = gender != null ? __ID_gender : 0;

        // The first batch passes 1 to start the record; the two middle batches pass 0.
        collect400000(cursor, 0, 1,
                __id1, address, __id2, drivingLicense, __id3, email, __id4, gender);

        String idCard = entity.getIdCard();
        int __id5 = idCard != null ? __ID_idCard : 0;
        String idType = entity.getIdType();
        int __id6 = idType != null ? __ID_idType : 0;
        String marriage = entity.getMarriage();
        int __id7 = marriage != null ? __ID_marriage : 0;
        String mobile = entity.getMobile();
        int __id8 = mobile != null ? __ID_mobile : 0;

        collect400000(cursor, 0, 0,
                __id5, idCard, __id6, idType, __id7, marriage, __id8, mobile);

        String nickName = entity.getNickName();
        int __id9 = nickName != null ? __ID_nickName : 0;
        String statusType = entity.getStatusType();
        int __id10 = statusType != null ? __ID_statusType : 0;
        String userUUID = entity.getUserUUID();
        int __id11 = userUUID != null ? __ID_userUUID : 0;
        String userHeadImage = entity.getUserHeadImage();
        int __id12 = userHeadImage != null ? __ID_userHeadImage : 0;

        collect400000(cursor, 0, 0,
                __id9, nickName, __id10, statusType, __id11, userUUID, __id12, userHeadImage);

        // The final call passes 2 with the current id and puts masterPermission into a long slot.
        // It leaves the fourth slot empty with id 0 and returns the id the store used.
        long __assignedId = collect004000(cursor, entity.getId(), 2,
                __ID_birthday, entity.getBirthday(),
                __ID_lastOperateTime, entity.getLastOperateTime(),
                __ID_masterPermission, entity.getMasterPermission(),
                0, 0L);
        // The object keeps the stored id so that later writes reach the same record.
        entity.setId(__assignedId);

        return __assignedId;
    }

    /**
     * Turns a native cursor handle into a UserCursor bound to the given transaction.
     */
    static final class Factory implements CursorFactory<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
