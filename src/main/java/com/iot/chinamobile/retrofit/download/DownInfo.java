/*
 * One download record: url, target file, total and read byte counts, connect timeout, and state
 * held as an int ordinal. ObjectBox stores the non-transient fields through DownInfo_.
 * writeToParcel copies the same seven fields in declaration order, and CREATOR reads them back in
 * that order. The transient listener is neither stored nor parceled. getState and setState convert
 * between DownState and stateInte.
 */
package com.iot.chinamobile.retrofit.download;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One download: where it comes from, where it goes, how far it got and its state. Stored with
 * ObjectBox (see DownInfo_ and DownInfoCursor); the listener is not stored.
 */
@Entity
public class DownInfo implements Parcelable {

    /**
     * Stays 0 for an object not yet put; ObjectBox assigns it on the first put.
     */
    @Id
    private long id;
    private String savePath;
    /**
     * Byte counts for the whole file, used by HttpDownManager to resume with a Range header.
     */
    private long countLength;
    private long readLength;
    /**
     * Connect timeout in seconds.
     */
    private long connectonTime = 6;
    /**
     * Ordinal of DownState, so the default 0 means START.
     */
    private int stateInte;
    private String url;

    /**
     * Transient, so it is left out of the store and is not written to the Parcel; a DownInfo read
     * back from either has a null listener.
     */
    private transient DownListener<DownInfo> listener;

    /**
     * The constructor that ObjectBox (USE_NO_ARG_CONSTRUCTOR) and CREATOR use before filling the
     * fields in.
     */
    public DownInfo() {
    }

    public DownInfo(String url) {
        this.url = url;
    }

    public DownInfo(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getConnectonTime() {
        return connectonTime;
    }

    public int getStateInte() {
        return stateInte;
    }

    public String getUrl() {
        return url;
    }

    public DownState getState() {
        // Indexes DownState.values() with the stored ordinal. For example, 2 gives PAUSE. A value
        // outside 0 to 5 throws, and reordering DownState changes what stored records mean.
        return DownState.values()[stateInte];
    }

    public void setState(DownState state) {
        this.stateInte = state.ordinal();
    }

    public DownListener<DownInfo> getListener() {
        return listener;
    }

    public void setListener(DownListener<DownInfo> listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel field by field. Swapping countLength and
        // readLength here would swap them on the reading side.
        dest.writeLong(id);
        dest.writeString(savePath);
        dest.writeLong(countLength);
        dest.writeLong(readLength);
        dest.writeLong(connectonTime);
        dest.writeInt(stateInte);
        dest.writeString(url);
    }

    public static final Creator<DownInfo> CREATOR = new Creator<DownInfo>() {
        @Override
        public DownInfo createFromParcel(Parcel in) {
            DownInfo info = new DownInfo();
            info.id = in.readLong();
            info.savePath = in.readString();
            info.countLength = in.readLong();
            info.readLength = in.readLong();
            // Replaces the default of 6 seconds with the value sent.
            info.connectonTime = in.readLong();
            info.stateInte = in.readInt();
            info.url = in.readString();
            return info;
        }

        @Override
        public DownInfo[] newArray(int size) {
            return new DownInfo[size];
        }
    };
}
