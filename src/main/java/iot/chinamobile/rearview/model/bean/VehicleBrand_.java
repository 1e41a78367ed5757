/*
 * Describes the VehicleBrand entity to ObjectBox: database name, entity ID 5, cursor factory, ID
 * getter and eight properties. Unlike the other entities here, the ID property is not first.
 * sortLetters takes position 0 and property ID 1, and id takes position 1 and property ID 2.
 * VehicleBrandCursor reads the string property IDs from this class when splitting a put over two
 * native calls.
 */
package iot.chinamobile.rearview.model.bean;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;

/**
 * Properties for entity "VehicleBrand".
 */
public final class VehicleBrand_ implements EntityInfo<VehicleBrand> {
    public static final String __DB_NAME = "VehicleBrand";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "VehicleBrand";

    public static final Class<VehicleBrand> __ENTITY_CLASS = VehicleBrand.class;

    public static final CursorFactory<VehicleBrand> __CURSOR_FACTORY = new VehicleBrandCursor.Factory();

    static final VehicleBrandIdGetter __ID_GETTER = new VehicleBrandIdGetter();


    /**
     * Must precede the property fields, which are built with it; static fields initialise in
     * textual order.
     */
    public final static VehicleBrand_ __INSTANCE = new VehicleBrand_();

    /**
     * Position 0, property ID 1; VehicleBrandCursor sends it in the first collect call.
     */
    public final static Property<VehicleBrand> sortLetters =
            new Property<>(__INSTANCE, 0, 1, String.class, "sortLetters");

    /**
     * Position 1 and property ID 2; true and "id" mark it as the ID property. Its value travels as
     * the put key, not as a field slot.
     */
    public final static Property<VehicleBrand> id =
            new Property<>(__INSTANCE, 1, 2, long.class, "id", true, "id");

    public final static Property<VehicleBrand> brandCountryCN =
            new Property<>(__INSTANCE, 2, 3, String.class, "brandCountryCN");

    public final static Property<VehicleBrand> brandCountryEN =
            new Property<>(__INSTANCE, 3, 4, String.class, "brandCountryEN");

    public final static Property<VehicleBrand> brandName =
            new Property<>(__INSTANCE, 4, 5, String.class, "brandName");

    public final static Property<VehicleBrand> brandNameCN =
            new Property<>(__INSTANCE, 5, 6, String.class, "brandNameCN");

    public final static Property<VehicleBrand> brandUUID =
            new Property<>(__INSTANCE, 6, 7, String.class, "brandUUID");

    public final static Property<VehicleBrand> imageUrl =
            new Property<>(__INSTANCE, 7, 8, String.class, "imageUrl");

    /**
     * Order must follow each property's position argument, so sortLetters precedes id at index 0.
     */
    public final static Property<VehicleBrand>[] __ALL_PROPERTIES = new Property[]{
            sortLetters,
            id,
            brandCountryCN,
            brandCountryEN,
            brandName,
            brandNameCN,
            brandUUID,
            imageUrl
    };

    /**
     * Same object as id; getIdProperty returns it.
     */
    public final static Property<VehicleBrand> __ID_PROPERTY = id;

    @Override
    public Class<VehicleBrand> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<VehicleBrand>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<VehicleBrand> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<VehicleBrand> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<VehicleBrand> getCursorFactory() {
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
    static final class VehicleBrandIdGetter implements IdGetter<VehicleBrand> {
        @Override
        public long getId(VehicleBrand object) {
            // Reads the ID straight from the entity; VehicleBrandCursor.getId delegates here.
            return object.getId();
        }
    }
}
