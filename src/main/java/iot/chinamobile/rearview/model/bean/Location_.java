/*
 * Describes the Location entity to ObjectBox: its names, entity id, ten properties with their
 * ordinals and ids, the id getter and the factory that creates LocationCursor. LocationCursor
 * reads its property ids from here, and MyObjectBox registers __INSTANCE with the store builder.
 * Entity id 1 and property ids 1 to 10 must therefore agree with the Location entry in that model.
 */
package iot.chinamobile.rearview.model.bean;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;

/**
 * Properties for entity "Location".
 */
public final class Location_ implements EntityInfo<Location> {

    public static final String __DB_NAME = "Location";

    /**
     * Must equal the id given to Location in the MyObjectBox model.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "Location";

    public static final Class<Location> __ENTITY_CLASS = Location.class;

    public static final CursorFactory<Location> __CURSOR_FACTORY = new LocationCursor.Factory();

    static final LocationIdGetter __ID_GETTER = new LocationIdGetter();

    /**
     * Created before the properties below because each Property takes __INSTANCE. Declared after
     * them, it would still be null when they are initialized.
     */
    public final static Location_ __INSTANCE = new Location_();

    /**
     * The arguments are the owning entity, the ordinal (position in __ALL_PROPERTIES), the
     * property id, the Java type and the name. The id property also passes true and its database
     * name.
     */
    public final static Property<Location> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Location> address = new Property<>(__INSTANCE, 1, 2, String.class, "address");

    public final static Property<Location> detail = new Property<>(__INSTANCE, 2, 3, String.class, "detail");

    public final static Property<Location> longitude = new Property<>(__INSTANCE, 3, 4, double.class, "longitude");

    public final static Property<Location> latitude = new Property<>(__INSTANCE, 4, 5, double.class, "latitude");

    public final static Property<Location> time = new Property<>(__INSTANCE, 5, 6, long.class, "time");

    public final static Property<Location> type = new Property<>(__INSTANCE, 6, 7, int.class, "type");

    public final static Property<Location> city = new Property<>(__INSTANCE, 7, 8, String.class, "city");

    public final static Property<Location> cityCode = new Property<>(__INSTANCE, 8, 9, String.class, "cityCode");

    public final static Property<Location> userMobile = new Property<>(__INSTANCE, 9, 10, String.class, "userMobile");

    /**
     * The order must follow the ordinals 0 to 9 given to the properties above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Location>[] __ALL_PROPERTIES = new Property[]{
            id,
            address,
            detail,
            longitude,
            latitude,
            time,
            type,
            city,
            cityCode,
            userMobile
    };

    public final static Property<Location> __ID_PROPERTY = id;

    @Override
    public Class<Location> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<Location>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Location> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Location> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Location> getCursorFactory() {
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
     * Reads the id straight from the object's getter. LocationCursor uses it through __ID_GETTER.
     */
    static final class LocationIdGetter implements IdGetter<Location> {
        @Override
        public long getId(Location object) {
            return object.getId();
        }
    }

}
