package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

/** Information about a single file on the device. */
public class FileInfoResponse extends BaseResponse {
    @SerializedName("name")
    public String name;

    /**
     * uid is a long here but an int in RecordFile.
     */
    @SerializedName("uid")
    private long uid;

    @SerializedName("prefix")
    public String prefix;
}
