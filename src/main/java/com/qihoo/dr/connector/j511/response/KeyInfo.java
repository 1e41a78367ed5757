/*
 * Gson target for a JSON object whose len and key values are both kept as strings.
 */
package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

public class KeyInfo {
    @SerializedName("len")
    public String length;

    @SerializedName("key")
    public String key;
}
