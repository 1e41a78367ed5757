/*
 * Gson target for one setting's spec: default, permission and type arrive as strings, and options
 * arrives as the list of allowed values.
 */
package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class OptionSpec {
    @SerializedName("default")
    private String defaultValue;

    @SerializedName("permission")
    private String permission;

    @SerializedName("type")
    private String type;

    @SerializedName("options")
    public List<String> options;
}
