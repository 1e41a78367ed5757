package com.iot.chinamobile.retrofit.download;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import unnamed.DownInfoEntityInfo;
import unnamed.ayh;

/**
 * ObjectBox cursor for DownInfo. The factory below creates one per transaction, and put writes
 * every property in one native call.
 */
public final class DownInfoCursor extends Cursor<DownInfo> {
    private final static DownInfoEntityInfo.DownInfoIdGetter idProperty = DownInfoEntityInfo.idGetter;
    private final static int savePathIndex = DownInfoEntityInfo.savePathProperty.c;
    private final static int countLengthIndex = DownInfoEntityInfo.countLengthProperty.c;
    private final static int readLengthIndex = DownInfoEntityInfo.readLengthProperty.c;
    private final static int connectonTimeIndex = DownInfoEntityInfo.connectonTimeProperty.c;
    private final static int stateInteIndex = DownInfoEntityInfo.stateInteProperty.c;
    private final static int urlIndex = DownInfoEntityInfo.urlProperty.c;

    @Override
    public long getId(DownInfo entity) {
        return readEntityId(entity);
    }

    @Override
    public long put(DownInfo entity) {
        return saveDownInfo(entity);
    }

    public DownInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DownInfoEntityInfo.instance, boxStore);
    }

    public final long readEntityId(DownInfo entity) {
        return idProperty.readId(entity);
    }

    public final long saveDownInfo(DownInfo entity) {
        Long id = entity.getId();
        // a property id of 0 marks a null string that is not written
        int savePathOffset = entity.getSavePath() != null ? savePathIndex : 0;
        int urlOffset = entity.getUrl() != null ? urlIndex : 0;
        // An id of 0 makes the store assign a new one. Arguments go as property id and value pairs
        // in fixed slots, and unused slots pass id 0.
        long id1 = collect313311(this.cursor, id != null ? id : 0, 3,
                savePathOffset, entity.getSavePath(), urlOffset, entity.getUrl(), 0, null, 0, null, countLengthIndex, entity.getCountLength(), readLengthIndex, entity.getReadLength(), connectonTimeIndex, entity.getConnectonTime(), stateInteIndex, entity.getStateInte(), 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the assigned id back makes the next put update this row instead of inserting
        // another.
        entity.setId(id1);
        return id1;
    }

    public static final class DownInfoCursorFactory implements ayh<DownInfo> {
        @Override
        public Cursor<DownInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DownInfoCursor(tx, cursor, boxStore);
        }
    }
}
