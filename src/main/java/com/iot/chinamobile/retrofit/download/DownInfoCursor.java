/*
 * Saves DownInfo objects through ObjectBox by packing their fields into one native collect call on
 * the cursor's handle. The factory makes a cursor per transaction; put goes to saveDownInfo, which
 * sends the entity's id, or 0 when unset, and writes the returned id back into the entity.
 */
package com.iot.chinamobile.retrofit.download;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import com.iot.chinamobile.retrofit.download.DownInfo_;
import io.objectbox.internal.CursorFactory;

public final class DownInfoCursor extends Cursor<DownInfo> {
    private final static DownInfo_.DownInfoIdGetter idProperty = DownInfo_.__ID_GETTER;
    /**
     * Ids come from the DownInfo_ model once per class; passing 0 instead of an id tells the call
     * to skip that slot.
     */
    private final static int savePathIndex = DownInfo_.savePath.id;
    private final static int countLengthIndex = DownInfo_.countLength.id;
    private final static int readLengthIndex = DownInfo_.readLength.id;
    private final static int connectonTimeIndex = DownInfo_.connectonTime.id;
    private final static int stateInteIndex = DownInfo_.stateInte.id;
    private final static int urlIndex = DownInfo_.url.id;

    @Override
    public long getId(DownInfo entity) {
        return readEntityId(entity);
    }

    @Override
    public long put(DownInfo entity) {
        return saveDownInfo(entity);
    }

    public DownInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DownInfo_.__INSTANCE, boxStore);
    }

    public final long readEntityId(DownInfo entity) {
        return idProperty.getId(entity);
    }

    public final long saveDownInfo(DownInfo entity) {
        // A null id goes out as 0, which ObjectBox treats as a new object and answers with a newly
        // assigned id.
        Long id = entity.getId();
        // a property id of 0 marks a null string that is not written
        int savePathOffset = entity.getSavePath() != null ? savePathIndex : 0;
        int urlOffset = entity.getUrl() != null ? urlIndex : 0;
        long id1 = collect313311(this.cursor, id != null ? id : 0, 3,
                savePathOffset, entity.getSavePath(), urlOffset, entity.getUrl(), 0, null, 0, null, countLengthIndex, entity.getCountLength(), readLengthIndex, entity.getReadLength(), connectonTimeIndex, entity.getConnectonTime(), stateInteIndex, entity.getStateInte(), 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Storing the returned id means a later put of the same object updates it instead of
        // inserting again.
        entity.setId(id1);
        return id1;
    }

    public static final class DownInfoCursorFactory implements CursorFactory<DownInfo> {
        @Override
        public Cursor<DownInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DownInfoCursor(tx, cursor, boxStore);
        }
    }
}
