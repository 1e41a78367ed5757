/*
 * Writes VehicleBrand objects into the store through a native ObjectBox cursor. The entity has
 * seven string fields, and put splits them over two native calls. collect400000 carries four
 * strings and collect313311 three, so 4 + 3 covers all seven. The first call opens the put and the
 * second completes it and returns the ID the store used. The nested factory is what VehicleBrand_
 * hands out for opening this cursor in a transaction.
 */
package iot.chinamobile.rearview.model.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "VehicleBrand".
 */
public final class VehicleBrandCursor extends Cursor<VehicleBrand> {
    private static final VehicleBrand_.VehicleBrandIdGetter ID_GETTER = VehicleBrand_.__ID_GETTER;

    /**
     * Property IDs copied once from the entity info; the suffixes of __id1 and __id3 to __id8
     * below match them, and ID 2 belongs to the long ID property, which is not a string.
     */
    private static final int __ID_sortLetters = VehicleBrand_.sortLetters.id;
    private static final int __ID_brandCountryCN = VehicleBrand_.brandCountryCN.id;
    private static final int __ID_brandCountryEN = VehicleBrand_.brandCountryEN.id;
    private static final int __ID_brandName = VehicleBrand_.brandName.id;
    private static final int __ID_brandNameCN = VehicleBrand_.brandNameCN.id;
    private static final int __ID_brandUUID = VehicleBrand_.brandUUID.id;
    private static final int __ID_imageUrl = VehicleBrand_.imageUrl.id;

    public VehicleBrandCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VehicleBrand_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VehicleBrand entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(VehicleBrand entity) {
        String sortLetters = entity.getSortLetters();
        // A null string is paired with ID 0, which tells the collector to skip that slot, so null
        // fields are not written.
        int __id1 = sortLetters != null ? __ID_sortLetters : 0;
        String brandCountryCN = entity.getBrandCountryCN();
        int __id3 = brandCountryCN != null ? __ID_brandCountryCN : 0;
        String brandCountryEN = entity.getBrandCountryEN();
        int __id4 = brandCountryEN != null ? __ID_brandCountryEN : 0;
        String brandName = entity.getBrandName();
        int __id5 = brandName != null ? __ID_brandName : 0;

        // Flag 1 opens a multi-call put; the key is 0 because the entity's ID is passed only with
        // the completing call, and this call returns nothing.
        collect400000(cursor, 0, 1, __id1, sortLetters, __id3, brandCountryCN, __id4, brandCountryEN, __id5, brandName);

        String brandNameCN = entity.getBrandNameCN();
        int __id6 = brandNameCN != null ? __ID_brandNameCN : 0;
        String brandUUID = entity.getBrandUUID();
        int __id7 = brandUUID != null ? __ID_brandUUID : 0;
        String imageUrl = entity.getImageUrl();
        int __id8 = imageUrl != null ? __ID_imageUrl : 0;

        // Flag 2 completes the put started above, so this call must come second. An entity ID of 0
        // gets a new ID, which setId writes back. The byte-array and numeric slots are unused and
        // carry ID 0.
        long __assignedId = collect313311(cursor, entity.getId(), 2, __id6, brandNameCN, __id7, brandUUID, __id8, imageUrl, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * ObjectBox create Cursor method for 'VehicleBrand'
     */
    final static class Factory implements CursorFactory<VehicleBrand> {
        @Override
        public Cursor<VehicleBrand> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VehicleBrandCursor(tx, cursor, boxStore);
        }
    }
}
