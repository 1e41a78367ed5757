/*
 * Describes a camera's identity and abilities as read from one JSON response: brand, chip,
 * versions, serial, MAC, IMEI, SIM data and per-feature status strings. Each field maps to a fixed
 * JSON key, several of them upper case (SN, MAC, IMEI, ICCID). Renaming a Java field keeps parsing
 * intact, but changing a key string breaks it.
 */
package com.qihoo.dr.pojo;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo extends ResponseBase {
    @SerializedName("brand")
    public String brand;

    @SerializedName("chip")
    public String chip;

    @SerializedName("app_type")
    public String appType;

    @SerializedName("product_ver")
    public String productVer;

    @SerializedName("fw_ver")
    public String fwVer;

    @SerializedName("version_code")
    public String versionCode;

    @SerializedName("SN")
    public String sn;

    @SerializedName("MAC")
    public String mac;

    @SerializedName("bt_status")
    public String btStatus;

    @SerializedName("IMEI")
    public String imei;

    @SerializedName("rear_tips")
    public String rearTips;

    @SerializedName("gps_status")
    public String gpsStatus;

    @SerializedName("edog_status")
    public String edogStatus;

    @SerializedName("edog_version")
    public String edogVersion;

    @SerializedName("edog_type")
    public String edogType;

    @SerializedName("protocol_ver")
    public String protocolVer;

    @SerializedName("need_bind")
    public String needBind;

    @SerializedName("capture_video")
    public String captureVideo;

    @SerializedName("capture_photo")
    public String capturePhoto;

    @SerializedName("product_type")
    public String productType;

    @SerializedName("rear_video")
    public String rearVideo;

    @SerializedName("ICCID")
    public String iccid;

    @SerializedName("SIM_status")
    public String simStatus;

    @SerializedName("timelapse")
    public String timelapse;

    /**
     * Starts as "off" and keeps that value when the key is absent, since Gson builds this class
     * through its no-argument constructor. An explicit JSON null still sets it to null.
     */
    @SerializedName("support_fw_upgrade")
    public String supportFwUpgrade = "off";

    @SerializedName("gyrogps")
    public String gyroGps;

    @SerializedName("rtdata")
    public String rtData;

    /**
     * The only numeric field; a non-numeric rval value makes Gson throw for the whole response.
     */
    @SerializedName("rval")
    public long rVal;

    @SerializedName("peccancy_video")
    public String peccancyVideo;

    @SerializedName("guard_video")
    public String guardVideo;
}
