/*
 * One entry of the list in RecordListResponse. time is read as a long, ts as a string and size as
 * an int, so a size outside int range makes Gson parsing fail.
 */
package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

public final class RecordFile {
    @SerializedName("name")
    public String name;

    @SerializedName("prefix")
    public String prefix;

    @SerializedName("time")
    public long time;

    @SerializedName("ts")
    public String timestamp;

    @SerializedName("size")
    public int size;

    @SerializedName("reso")
    public String resolution;

    @SerializedName("fps")
    private int fps;

    @SerializedName("uid")
    public int uid;

    @SerializedName("thumbnail")
    public String thumbnail;
}
