/*
 * Adds the imei, sign and timestamp keys to the common reply fields, with timestamp read as a
 * long.
 */
package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

public class SignedResponse extends BaseResponse {
    @SerializedName("imei")
    public String imei;

    @SerializedName("sign")
    public String sign;

    @SerializedName("timestamp")
    public long timestamp;
}
