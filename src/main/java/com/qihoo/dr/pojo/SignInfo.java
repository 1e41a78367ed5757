/*
 * Holds an IMEI, a sign string and a numeric timestamp, read from the JSON keys imei, sign and
 * timestamp.
 */
package com.qihoo.dr.pojo;

import com.google.gson.annotations.SerializedName;

public final class SignInfo extends ResponseBase {

    @SerializedName("imei")
    public String imei;

    @SerializedName("sign")
    public String sign;

    @SerializedName("timestamp")
    public long timestamp;
}
