/*
 * Gson target for a file-list reply. It does not extend BaseResponse, so it redeclares rval and
 * has no isSuccess or getErrorCode. It reads msg_index as an int rather than a long, and records
 * stays null when the list key is absent.
 */
package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** List of record files stored on the device. */
public class RecordListResponse {
    @SerializedName("param")
    private int param;

    @SerializedName("type")
    private String type;

    @SerializedName("msg_id")
    private int msgId;

    @SerializedName("msg_index")
    private int msgIndex;

    @SerializedName("total_size")
    public int totalSize;

    @SerializedName("list")
    public ArrayList<RecordFile> records;

    @SerializedName("rval")
    public int resultCode;

    @SerializedName("time_stamp")
    private String timeStamp;

    @SerializedName("prefix")
    public String prefix;
}
