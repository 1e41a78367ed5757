/*
 * Static metadata that ObjectBox uses to map CookieResulte: names, entity id 2, four Property
 * fields (id, key, value, time), the id property, the cursor factory and an id getter.
 * MyObjectBox.builder registers __INSTANCE, and each Property is built against it. The property
 * ids here must match the ones MyObjectBox writes for this entity.
 */
package com.iot.chinamobile.retrofit.http.cookie;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CookieResulte"; ids match com.iot.chinamobile.retrofit.MyObjectBox.
 */
public final class CookieResulte_ implements EntityInfo<CookieResulte> {

    public static final String __DB_NAME = "CookieResulte";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "CookieResulte";

    public static final Class<CookieResulte> __ENTITY_CLASS = CookieResulte.class;

    public static final CursorFactory<CookieResulte> __CURSOR_FACTORY = new CookieResulteCursor.CookieResulteCursorFactory();

    static final CookieResulteIdGetter __ID_GETTER = new CookieResulteIdGetter();

    /**
     * Must precede the Property fields. Static fields initialise in textual order, so any Property
     * declared earlier would get null.
     */
    public final static CookieResulte_ __INSTANCE = new CookieResulte_();

    /**
     * The position and id pairs run from (0, 1) for id to (3, 4) for time, matching the model in
     * MyObjectBox. true and "id" mark this as the id property.
     */
    public final static Property<CookieResulte> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<CookieResulte> key = new Property<>(__INSTANCE, 1, 2, String.class, "key");

    public final static Property<CookieResulte> value = new Property<>(__INSTANCE, 2, 3, String.class, "value");

    public final static Property<CookieResulte> time = new Property<>(__INSTANCE, 3, 4, long.class, "time");

    /**
     * The array order follows each Property's position argument, 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public final static Property<CookieResulte>[] __ALL_PROPERTIES = new Property[]{
            id,
            key,
            value,
            time
    };

    /**
     * Points to the same object as id.
     */
    public final static Property<CookieResulte> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<CookieResulte> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CookieResulte>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CookieResulte> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CookieResulte> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CookieResulte> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns CookieResulte.getId, which is 0 until the object is first stored.
     */
    static final class CookieResulteIdGetter implements IdGetter<CookieResulte> {
        @Override
        public long getId(CookieResulte object) {
            return object.getId();
        }
    }
}
