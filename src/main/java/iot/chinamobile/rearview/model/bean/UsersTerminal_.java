/*
 * Describes the UsersTerminal entity to ObjectBox: database name, entity ID 4, cursor factory, ID
 * getter and three properties. UsersTerminalCursor reads the property IDs declared here when
 * writing, and its nested factory is what getCursorFactory returns. The getters only return static
 * values fixed at class initialisation.
 */
package iot.chinamobile.rearview.model.bean;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;

/**
 * Properties for entity "UsersTerminal".
 */
public final class UsersTerminal_ implements EntityInfo<UsersTerminal> {
    public static final String __DB_NAME = "UsersTerminal";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "UsersTerminal";

    public static final Class<UsersTerminal> __ENTITY_CLASS = UsersTerminal.class;

    public static final CursorFactory<UsersTerminal> __CURSOR_FACTORY = new UsersTerminalCursor.Factory();

    static final UsersTerminalIdGetter __ID_GETTER = new UsersTerminalIdGetter();


    /**
     * Must stay above the property fields, since each Property is built with it and static fields
     * initialise in textual order.
     */
    public final static UsersTerminal_ __INSTANCE = new UsersTerminal_();

    /**
     * Position 0 and property ID 1; true and "id" mark this long as the ID property with its
     * database name.
     */
    public final static Property<UsersTerminal> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Property ID 2 is the value UsersTerminalCursor copies into __ID_userMobile and passes with
     * the mobile string.
     */
    public final static Property<UsersTerminal> userMobile =
            new Property<>(__INSTANCE, 1, 2, String.class, "userMobile");

    public final static Property<UsersTerminal> currentTerminalImei =
            new Property<>(__INSTANCE, 2, 3, String.class, "currentTerminalImei");

    /**
     * Array order must match each property's position argument, 0 to 2.
     */
    public final static Property<UsersTerminal>[] __ALL_PROPERTIES = new Property[]{
            id,
            userMobile,
            currentTerminalImei
    };

    public final static Property<UsersTerminal> __ID_PROPERTY = id;

    @Override
    public Class<UsersTerminal> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<UsersTerminal>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<UsersTerminal> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UsersTerminal> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UsersTerminal> getCursorFactory() {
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
    static final class UsersTerminalIdGetter implements IdGetter<UsersTerminal> {
        @Override
        public long getId(UsersTerminal object) {
            // Used by UsersTerminalCursor.getId and by the store to decide whether an object is
            // new.
            return object.getId();
        }
    }
}
