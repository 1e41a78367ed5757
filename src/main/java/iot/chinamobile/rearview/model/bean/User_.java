/*
 * Describes the User entity to ObjectBox: its database name, entity ID, cursor factory, ID getter
 * and one Property per stored field. Every Property is built from the shared __INSTANCE, so that
 * field must stay above the property fields. Static fields initialise in textual order, and moving
 * it lower would hand null to each Property. The overridden getters only return these static
 * values, which the store reads to open cursors for User and to map queries onto its columns.
 */
package iot.chinamobile.rearview.model.bean;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;

/**
 * Properties for entity "User".
 */
public final class User_ implements EntityInfo<User> {
    /**
     * Name the store keeps the entity under; here it equals the entity name.
     */
    public static final String __DB_NAME = "User";

    /**
     * Numeric entity ID in the store model; the three entity infos in this document use 3, 4 and
     * 5, one per entity.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "User";

    public static final Class<User> __ENTITY_CLASS = User.class;

    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();

    static final UserIdGetter __ID_GETTER = new UserIdGetter();


    public final static User_ __INSTANCE = new User_();

    /**
     * Arguments are the owning entity info, the position in __ALL_PROPERTIES, the property ID, the
     * Java type and the name. The trailing true and "id" mark this long as the ID property and
     * give its database name.
     */
    public final static Property<User> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<User> address =
            new Property<>(__INSTANCE, 1, 2, String.class, "address");

    public final static Property<User> birthday =
            new Property<>(__INSTANCE, 2, 3, long.class, "birthday");

    public final static Property<User> drivingLicense =
            new Property<>(__INSTANCE, 3, 4, String.class, "drivingLicense");

    public final static Property<User> email =
            new Property<>(__INSTANCE, 4, 5, String.class, "email");

    public final static Property<User> gender =
            new Property<>(__INSTANCE, 5, 6, String.class, "gender");

    public final static Property<User> idCard =
            new Property<>(__INSTANCE, 6, 7, String.class, "idCard");

    public final static Property<User> idType =
            new Property<>(__INSTANCE, 7, 8, String.class, "idType");

    public final static Property<User> marriage =
            new Property<>(__INSTANCE, 8, 9, String.class, "marriage");

    public final static Property<User> masterPermission =
            new Property<>(__INSTANCE, 9, 10, int.class, "masterPermission");

    public final static Property<User> lastOperateTime =
            new Property<>(__INSTANCE, 10, 11, long.class, "lastOperateTime");

    public final static Property<User> mobile =
            new Property<>(__INSTANCE, 11, 12, String.class, "mobile");

    public final static Property<User> nickName =
            new Property<>(__INSTANCE, 12, 13, String.class, "nickName");

    public final static Property<User> statusType =
            new Property<>(__INSTANCE, 13, 14, String.class, "statusType");

    public final static Property<User> userUUID =
            new Property<>(__INSTANCE, 14, 15, String.class, "userUUID");

    public final static Property<User> userHeadImage =
            new Property<>(__INSTANCE, 15, 16, String.class, "userHeadImage");

    /**
     * Order must match each property's position argument, 0 through 15, so index i holds the
     * property built with position i; the sixteen entries cover every field declared above.
     */
    public final static Property<User>[] __ALL_PROPERTIES = new Property[]{
            id,
            address,
            birthday,
            drivingLicense,
            email,
            gender,
            idCard,
            idType,
            marriage,
            masterPermission,
            lastOperateTime,
            mobile,
            nickName,
            statusType,
            userUUID,
            userHeadImage
    };

    /**
     * Same object as id, returned by getIdProperty.
     */
    public final static Property<User> __ID_PROPERTY = id;

    @Override
    public Class<User> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<User>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<User> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Reads the ID through the entity's getter.
     */
    static final class UserIdGetter implements IdGetter<User> {
        @Override
        public long getId(User object) {
            // Reads the ID straight from the entity; the store uses it to tell a new object, ID 0,
            // from one already stored.
            return object.getId();
        }
    }
}
