/*
 * Holds one camera's connection details and reported capabilities as strings, set through setters
 * or the public fields, and answers feature checks from them. Each is-check returns false for a
 * null or empty value. Most compare to "on" ignoring case, but isGpsConnected, isSupportTimelapse,
 * isSupportVideoMask and isSupportRtspVideoMask need exact lowercase "on", so "ON" passes
 * isRearVideoOn yet fails isGpsConnected. productType drives is25G, isIntelligence and getDevType,
 * and isNewProtocal only checks that protocolVer is non-empty.
 */
package com.qihoo.dr.pojo;

import android.text.TextUtils;

import com.qihoo.dr.utils.DRLog;

public class Camera extends ResultBase {
    private String name;
    /**
     * mac and macAddress are independent fields: setMac and getMac use mac, while setMAC and
     * getMAC use macAddress, and setting one leaves the other unchanged.
     */
    private String mac;
    private String wifiID;
    private String ip;
    private String port;
    private String rtspPort;
    private String mode;
    private String fwVersion;
    private String verCode;
    private String model;
    private String pn;
    private String cameraID;
    private String cameraName;
    private String macAddress;
    private boolean h264Path;
    private String loginStatus;
    private String session;
    private String cameraPassword;
    private String sn;
    private String bluetoothStatus;
    private String imei;

    public String gpsState;
    public String edogState;
    public String edogVer;
    public String edogType;
    public String protocolVer;
    public String needBind;
    public String captureVideo;
    public String capturePhoto;
    public String productType;
    public String rearVideo;
    public String supportFwUpgrade;
    public String iccid;
    public String simStatus;
    /**
     * wifiState is an int defaulting to 0. Like the public fields below it, it is not printed by
     * toString.
     */
    public int wifiState;
    public String timelapse;
    public String peccancyVideo;
    public String guardVideo;
    public String gyroGps;
    public String rtspData;

    public String getBluetoothStatus() {
        return this.bluetoothStatus;
    }

    public String getCameraID() {
        return this.cameraID;
    }

    public String getCameraName() {
        return this.cameraName;
    }

    public String getCameraPassword() {
        return this.cameraPassword;
    }

    /**
     * Delegates to CameraModel.devTypeOf with the raw productType, so a null productType is passed
     * through unchanged.
     */
    public int getDevType() {
        return CameraModel.devTypeOf(this.productType);
    }

    public String getFwVersion() {
        return this.fwVersion;
    }

    /**
     * h264Path is a plain boolean that stays false until setH264Path is called.
     */
    public boolean getH264Path() {
        return this.h264Path;
    }

    public String getImei() {
        return this.imei;
    }

    public String getIp() {
        return this.ip;
    }

    public String getLoginStatus() {
        return this.loginStatus;
    }

    /**
     * Returns macAddress, not the mac field read by getMac.
     */
    public String getMAC() {
        return this.macAddress;
    }

    public String getMac() {
        return this.mac;
    }

    public String getMode() {
        return this.mode;
    }

    public String getModel() {
        return this.model;
    }

    public String getName() {
        return this.name;
    }

    public String getPn() {
        return this.pn;
    }

    public String getPort() {
        return this.port;
    }

    public String getRtspPort() {
        return this.rtspPort;
    }

    public String getSession() {
        return this.session;
    }

    public String getSn() {
        return this.sn;
    }

    public String getVerCode() {
        return this.verCode;
    }

    public String getWifiID() {
        return this.wifiID;
    }

    /**
     * Matches productType against "normal_2.5G" ignoring case, so "NORMAL_2.5g" gives true and
     * null or "" gives false.
     */
    public boolean is25G() {
        if (!TextUtils.isEmpty(this.productType)) {
            return this.productType.equalsIgnoreCase("normal_2.5G");
        }
        return false;
    }

    /**
     * Case-insensitive: "on", "On" and "ON" all give true, and null or "" gives false.
     * isCaptureVideoOn, isGuardVideoOn, isNeedBind, isPeccancyVideoOn, isRearVideoOn and
     * isSupportFwUpgrade follow the same rule.
     */
    public boolean isCapturePhotoOn() {
        if (!TextUtils.isEmpty(this.capturePhoto)) {
            return this.capturePhoto.equalsIgnoreCase("on");
        }
        return false;
    }

    public boolean isCaptureVideoOn() {
        if (!TextUtils.isEmpty(this.captureVideo)) {
            return this.captureVideo.equalsIgnoreCase("on");
        }
        return false;
    }

    /**
     * Uses case-sensitive equals, unlike most flag checks here: "on" is true and "On" is false.
     */
    public boolean isGpsConnected() {
        return !TextUtils.isEmpty(this.gpsState) && this.gpsState.equals("on");
    }

    public boolean isGuardVideoOn() {
        if (!TextUtils.isEmpty(this.guardVideo)) {
            return this.guardVideo.equalsIgnoreCase("on");
        }
        return false;
    }

    /**
     * A productType equal to "intelligence" in any case gives true. This check is separate from
     * getDevType, which maps the same value through CameraModel.
     */
    public boolean isIntelligence() {
        if (!TextUtils.isEmpty(this.productType)) {
            return this.productType.equalsIgnoreCase("intelligence");
        }
        return false;
    }

    public boolean isNeedBind() {
        if (!TextUtils.isEmpty(this.needBind)) {
            return this.needBind.equalsIgnoreCase("on");
        }
        return false;
    }

    /**
     * Any non-empty protocolVer counts, whatever its value: "0" returns true and null returns
     * false. The result and the value are logged on each call.
     */
    public boolean isNewProtocal() {
        boolean ret = !TextUtils.isEmpty(this.protocolVer);
        DRLog.d("Camera", "isNewProtocal ret = " + ret + " protocol_ver = " + this.protocolVer);
        return ret;
    }

    public boolean isPeccancyVideoOn() {
        if (!TextUtils.isEmpty(this.peccancyVideo)) {
            return this.peccancyVideo.equalsIgnoreCase("on");
        }
        return false;
    }

    public boolean isRearVideoOn() {
        if (!TextUtils.isEmpty(this.rearVideo)) {
            return this.rearVideo.equalsIgnoreCase("on");
        }
        return false;
    }

    public boolean isSupportFwUpgrade() {
        if (!TextUtils.isEmpty(this.supportFwUpgrade)) {
            return this.supportFwUpgrade.equalsIgnoreCase("on");
        }
        return false;
    }

    /**
     * Logs rtspData before checking it; only exact "on" returns true.
     */
    public boolean isSupportRtspVideoMask() {
        DRLog.d("Camera", "isSupportRtspVideoMask rtdata = " + this.rtspData);
        if (!TextUtils.isEmpty(this.rtspData)) {
            return this.rtspData.equals("on");
        }
        return false;
    }

    /**
     * Case-sensitive like isGpsConnected: "on" gives true and "ON" gives false.
     */
    public boolean isSupportTimelapse() {
        return !TextUtils.isEmpty(this.timelapse) && this.timelapse.equals("on");
    }

    /**
     * Decides from gyroGps alone, logging it first; only exact "on" returns true.
     */
    public boolean isSupportVideoMask() {
        DRLog.d("Camera", "isSupportVideoMask gyrogps = " + this.gyroGps);
        if (!TextUtils.isEmpty(this.gyroGps)) {
            return this.gyroGps.equals("on");
        }
        return false;
    }

    public void setBluetoothStatus(String bt_status) {
        this.bluetoothStatus = bt_status;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setCameraPassword(String cameraPassword) {
        this.cameraPassword = cameraPassword;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setH264Path(boolean h264Path) {
        this.h264Path = h264Path;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * Writes macAddress, the field getMAC returns; mac is untouched.
     */
    public void setMAC(String mAC) {
        this.macAddress = mAC;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRtspPort(String rtspPort) {
        this.rtspPort = rtspPort;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public void setWifiID(String wifiID) {
        this.wifiID = wifiID;
    }

    /**
     * Lists every private field and the public ones up to simStatus. wifiState, timelapse,
     * peccancyVideo, guardVideo, gyroGps and rtspData are left out.
     */
    @Override
    public String toString() {
        return "Camera{name='" + this.name + '\'' + ", mac='" + this.mac + '\'' + ", wifiID='" + this.wifiID + '\'' + ", ip='" + this.ip + '\'' + ", port='" + this.port + '\'' + ", rtspPort='"
                + this.rtspPort + '\'' + ", mode='" + this.mode + '\'' + ", Fwver='" + this.fwVersion + '\'' + ", verCode='" + this.verCode + '\'' + ", Model='" + this.model + '\''
                + ", Pn='" + this.pn + '\'' + ", CameraID='" + this.cameraID + '\'' + ", CameraName='" + this.cameraName + '\'' + ", MAC='" + this.macAddress + '\'' + ", bH264Path="
                + this.h264Path + ", loginStatus='" + this.loginStatus + '\'' + ", session='" + this.session + '\'' + ", cameraPassword='" + this.cameraPassword + '\'' + ", sn='" + this.sn
                + '\'' + ", bt_status='" + this.bluetoothStatus + '\'' + ", IMEI='" + this.imei + '\'' + ", gpsState='" + this.gpsState + '\'' + ", edogState='" + this.edogState + '\''
                + ", edogVer='" + this.edogVer + '\'' + ", edogType='" + this.edogType + '\'' + ", protocol_ver='" + this.protocolVer + '\'' + ", need_bind='" + this.needBind + '\''
                + ", capture_video='" + this.captureVideo + '\'' + ", capture_photo='" + this.capturePhoto + '\'' + ", product_type='" + this.productType + '\'' + ", rear_video='"
                + this.rearVideo + '\'' + ", support_fw_upgrade='" + this.supportFwUpgrade + '\'' + ", ICCID='" + this.iccid + '\'' + ", SIM_status='" + this.simStatus + '\'' + '}';
    }
}
