/*
 * Describes one camera known to the app: its identity strings (model, SN, MAC, SSID, IMEI, ICCID,
 * password), bind state, firmware and edog version data, display fields and a device type. The
 * device type is a small int kept as a decimal string in devType. getDevType parses that string,
 * or derives the type from productType through devTypeOf. isBindAllowed combines such a type with
 * a BindState. fwVer and edogVer hold JSON text that two getters parse into VersionInfo objects on
 * each call; they give null instead of throwing.
 */
package com.qihoo.dr.pojo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.dr.utils.DRLog;

import java.io.Serializable;

public final class CameraModel {

    /**
     * These are the numbers that devTypeOf and getDevType return. getDevType stores the chosen one
     * in devType as its decimal string, for example "3".
     */
    public static int TYPE_NORMAL = 1;
    public static int TYPE_2G5 = 2;
    public static int TYPE_INTELLIGENCE = 3;
    public static int TYPE_4G = 4;

    String model;
    String password;
    String sn;
    String mac;
    String ssid;
    String imei;
    boolean fwUpgradeSupport;
    BindState bindState;
    String iccid;
    public String needBind;

    /**
     * Wraps an int bind state that starts at 0. isBindAllowed accepts only 1 and 2, so a
     * default-built BindState never allows binding.
     */
    public final static class BindState implements Serializable {
        int state = 0;

        public BindState() {
        }

        public BindState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "BindState{" +
                    "mState=" + state +
                    '}';
        }
    }


    /**
     * Compares type case-insensitively against three names. Null, empty or any other string gives
     * TYPE_NORMAL. Example: "Normal_4G" gives TYPE_4G (4), while "normal_3G" gives TYPE_NORMAL
     * (1).
     */
    public static int devTypeOf(String type) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("intelligence")) {
                return TYPE_INTELLIGENCE;
            }
            if (type.equalsIgnoreCase("normal_2.5G")) {
                return TYPE_2G5;
            }
            if (type.equalsIgnoreCase("normal_4G")) {
                return TYPE_4G;
            }
            return TYPE_NORMAL;
        }

        return TYPE_NORMAL;
    }

    /**
     * True only for TYPE_INTELLIGENCE or TYPE_2G5 with state 1 or 2; TYPE_4G with state 1 gives
     * false. The && stops at the type check, so state is read only when the type passes. It must
     * then be non-null.
     */
    public static boolean isBindAllowed(int devType, BindState state) {
        return (devType == CameraModel.TYPE_INTELLIGENCE || devType == CameraModel.TYPE_2G5)
                && (state.state == 1 || state.state == 2);
    }

    private String productName;
    private int smallImageId;
    private int imageId;
    private String fwVer;
    private String edogVer;
    private long timestamp;
    private boolean checked;
    private String productType;
    private String devType;
    private String icon;
    private String thumbnail;
    private String configVersion;

    private int categoryCustom;
    private String online;

    /**
     * Builds a new Gson on each call, so each call returns a newly parsed object. Null or empty
     * fwVer gives null. Any parse failure is logged and also gives null.
     */
    public com.qihoo.dr.utils.api.model.VersionListResponse.VersionInfo getFwVerInfo() {
        if (TextUtils.isEmpty(fwVer)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(fwVer, com.qihoo.dr.utils.api.model.VersionListResponse.VersionInfo.class);
        } catch (Throwable e) {
            DRLog.e("CameraModel", "getFwVerInfo", e);
            return null;
        }
    }

    /**
     * Same parse as getFwVerInfo, applied to edogVer, with the same null results on empty text or
     * failure.
     */
    public com.qihoo.dr.utils.api.model.VersionListResponse.VersionInfo getEdogVerInfo() {
        if (TextUtils.isEmpty(edogVer)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(edogVer, com.qihoo.dr.utils.api.model.VersionListResponse.VersionInfo.class);
        } catch (Throwable e) {
            DRLog.e("CameraModel", "getEdogVer", e);
            return null;
        }
    }

    /**
     * A devType holding an integer string is returned as parsed. If it is null, empty or
     * unparsable (the last is logged), the fallback below runs. Example: devType "abc" with
     * productType "normal_2.5G" logs the error, returns 2 and leaves devType as "2", so later
     * calls parse it directly.
     */
    public int getDevType() {
        if (!TextUtils.isEmpty(devType)) {
            try {
                int type = Integer.parseInt(devType);
                return type;
            } catch (Throwable e) {
                DRLog.e("CameraModel", "checkDevType", e);
            }
        }
        // fall back to the product type and cache the result
        int type = devTypeOf(productType);
        devType = String.valueOf(type);
        return type;
    }

    @Override
    public String toString() {
        return "CameraModel{" +
                "productName='" + productName + '\'' +
                ", model='" + model + '\'' +
                ", smallImageId=" + smallImageId +
                ", imageId=" + imageId +
                ", ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", sn='" + sn + '\'' +
                ", mac='" + mac + '\'' +
                ", imei='" + imei + '\'' +
                ", fwVer='" + fwVer + '\'' +
                ", edogVer='" + edogVer + '\'' +
                ", fwUpgradeSupport=" + fwUpgradeSupport +
                ", timestamp=" + timestamp +
                ", bindState=" + bindState +
                ", checked=" + checked +
                ", product_type='" + productType + '\'' +
                ", need_bind='" + needBind + '\'' +
                ", iccid='" + iccid + '\'' +
                ", devType='" + devType + '\'' +
                ", icon='" + icon + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", configVersion='" + configVersion + '\'' +
                ", categoryCustom=" + categoryCustom +
                ", online='" + online + '\'' +
                '}';
    }
}
