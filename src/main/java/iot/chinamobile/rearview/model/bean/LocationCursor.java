/*
 * Writes Location objects into the ObjectBox store. put spreads the fields over three native
 * collect calls that together form one record, and getId reads the id through the getter shared
 * with Location_. Property ids come from Location_, so both files must describe the same fields.
 */
package iot.chinamobile.rearview.model.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "Location".
 */
public final class LocationCursor extends Cursor<Location> {
    private final static Location_.LocationIdGetter ID_GETTER = Location_.__ID_GETTER;

    /**
     * Property ids are resolved once from Location_ and must match the ids of entity Location in
     * the MyObjectBox model.
     */
    private final static int __ID_address = Location_.address.id;
    private final static int __ID_detail = Location_.detail.id;
    private final static int __ID_longitude = Location_.longitude.id;
    private final static int __ID_latitude = Location_.latitude.id;
    private final static int __ID_time = Location_.time.id;
    private final static int __ID_type = Location_.type.id;
    private final static int __ID_city = Location_.city.id;
    private final static int __ID_cityCode = Location_.cityCode.id;
    private final static int __ID_userMobile = Location_.userMobile.id;

    public LocationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Location_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Location entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Location entity) {
        String address = entity.getAddress();
        // A null string passes property id 0, which makes the call skip that slot, so the field is
        // not written.
        int __id1 = address != null ? __ID_address : 0;
        String detail = entity.getDetail();
        int __id2 = detail != null ? __ID_detail : 0;
        String city = entity.getCity();
        int __id3 = city != null ? __ID_city : 0;
        String cityCode = entity.getCityCode();
        int __id4 = cityCode != null ? __ID_cityCode : 0;

        // The first call passes 1 to start the record, and the middle call passes 0.
        collect400000(cursor, 0, 1,
                __id1, address, __id2, detail, __id3, city, __id4, cityCode);

        String userMobile = entity.getUserMobile();
        int __id5 = userMobile != null ? __ID_userMobile : 0;

        // Each collect313311 call has a single double slot, so longitude goes here and latitude
        // needs the final call. type is carried in one of the long slots.
        collect313311(cursor, 0, 0,
                __id5, userMobile, 0, null, 0, null, 0, null,
                __ID_time, entity.getTime(),
                __ID_type, entity.getType(),
                0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F,
                __ID_longitude, entity.getLongitude());

        // Only this call passes 2 together with the entity's id, and it returns the id the store
        // used for the record.
        long __assignedId = collect313311(cursor, entity.getId(), 2,
                0, null, 0, null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F,
                __ID_latitude, entity.getLatitude());
        // Writing the id back lets later puts of the same object reach the same record.
        entity.setId(__assignedId);

        return __assignedId;
    }

    /**
     * Turns a native cursor handle into a LocationCursor. Location_ exposes it as
     * __CURSOR_FACTORY.
     */
    static final class Factory implements CursorFactory<Location> {
        @Override
        public Cursor<Location> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LocationCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
