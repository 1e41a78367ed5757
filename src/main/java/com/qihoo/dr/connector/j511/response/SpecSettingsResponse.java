package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

/** Response carrying the {@link SettingsSpec} of the camera. */
public class SpecSettingsResponse extends BaseResponse {
    /**
     * Null when the reply has no param object; check it before use.
     */
    @SerializedName("param")
    public SettingsSpec param;

    @SerializedName("type")
    private String type;
}
