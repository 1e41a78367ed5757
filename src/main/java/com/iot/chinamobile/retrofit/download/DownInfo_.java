/*
 * Static metadata that ObjectBox uses to map DownInfo: names, entity id 1, one Property per stored
 * field, the id property, the cursor factory and an id getter. MyObjectBox.builder registers the
 * single __INSTANCE, and every Property is built against it. Each Property's first two numbers are
 * its position in __ALL_PROPERTIES and its property id in the model.
 */
package com.iot.chinamobile.retrofit.download;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DownInfo"; ids match com.iot.chinamobile.retrofit.MyObjectBox.
 */
public final class DownInfo_ implements EntityInfo<DownInfo> {

    public static final String __DB_NAME = "DownInfo";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DownInfo";

    public static final Class<DownInfo> __ENTITY_CLASS = DownInfo.class;

    public static final CursorFactory<DownInfo> __CURSOR_FACTORY = new DownInfoCursor.DownInfoCursorFactory();

    static final DownInfoIdGetter __ID_GETTER = new DownInfoIdGetter();

    /**
     * Must stay above the Property fields. Static fields initialise in textual order, so a
     * Property declared before this line would receive null.
     */
    public final static DownInfo_ __INSTANCE = new DownInfo_();

    /**
     * The arguments are position 0, property id 1, type and name; true and "id" mark the id
     * property. connectonTime, for example, is position 4 and id 5, the pair that MyObjectBox
     * writes for it.
     */
    public final static Property<DownInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DownInfo> savePath = new Property<>(__INSTANCE, 1, 2, String.class, "savePath");

    public final static Property<DownInfo> countLength = new Property<>(__INSTANCE, 2, 3, long.class, "countLength");

    public final static Property<DownInfo> readLength = new Property<>(__INSTANCE, 3, 4, long.class, "readLength");

    public final static Property<DownInfo> connectonTime = new Property<>(__INSTANCE, 4, 5, long.class, "connectonTime");

    public final static Property<DownInfo> stateInte = new Property<>(__INSTANCE, 5, 6, int.class, "stateInte");

    public final static Property<DownInfo> url = new Property<>(__INSTANCE, 6, 7, String.class, "url");

    /**
     * The array order follows each Property's position argument, 0 to 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DownInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            savePath,
            countLength,
            readLength,
            connectonTime,
            stateInte,
            url
    };

    public final static Property<DownInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DownInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DownInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DownInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DownInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DownInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Hands ObjectBox the id from DownInfo.getId, which is 0 for an object not yet stored.
     */
    static final class DownInfoIdGetter implements IdGetter<DownInfo> {
        @Override
        public long getId(DownInfo object) {
            return object.getId();
        }
    }
}
