/*
 * Describes one camera Wi-Fi access point for the app: SSID, password and encryption, signal,
 * state, device identity, firmware and edog version info, bind state and device type. The
 * no-argument constructor sets defaults only. The CameraModel constructor applies the same
 * defaults, then copies a saved model's values and marks the point available with type U2_AP.
 * canRemote combines devType and bindState through CameraModel.isBindAllowed, and isSameSsid
 * compares two SSIDs after SsidUtils normalization.
 */
package com.qihoo.dr.pojo;

import android.text.TextUtils;

import com.qihoo.dr.DrConstants;
import com.qihoo.dr.WIFI_AP_STATE;
import com.qihoo.dr.utils.DRLog;
import com.qihoo.dr.utils.SsidUtils;
import com.qihoo.dr.utils.api.model.VersionListResponse.VersionInfo;

import java.io.Serializable;

public class CameraAP extends ResultBase implements Serializable {
    private String ssid;
    private String ip;
    private String mac;
    private String auth;
    private String cipher;
    private int rssi;
    private DrConstants.ApType type;
    private WIFI_AP_STATE state;
    private boolean encrypted;
    private String password;
    private String model;
    private String sn;
    private String imei;
    private VersionInfo fwVer;
    private VersionInfo edogVer;
    private boolean fwUpgradeSupport;
    private String iccid;
    /**
     * connectCameraWifiError, isFromQRScan and isNeedCloseMobileData are public and read or
     * written directly, with no accessors.
     */
    public int connectCameraWifiError;
    public boolean isFromQRScan;
    private String loginErrorcode;
    public boolean isNeedCloseMobileData;
    private boolean isCancelConformDlg;
    private CameraModel.BindState bindState;
    private int devType;
    private boolean is25G;
    public int simStatus;
    public int needLaunchPage;

    /**
     * Defaults are no password ("" rather than null), not encrypted, loginErrorcode "-10003", and
     * -1 for simStatus and needLaunchPage. type, state, bindState and the other strings stay null,
     * and devType and rssi stay 0.
     */
    public CameraAP() {
        this.isNeedCloseMobileData = false;
        this.simStatus = -1;
        this.needLaunchPage = -1;
        this.encrypted = false;
        this.password = "";
        this.loginErrorcode = "-10003";
    }

    /**
     * Mutates the argument: a null model becomes "" and a null bindState becomes a new BindState
     * before either is copied. A null cameraModel leaves the object as the no-argument constructor
     * would.
     */
    public CameraAP(CameraModel cameraModel) {
        boolean isType2G5 = false;
        this.isNeedCloseMobileData = false;
        this.simStatus = -1;
        this.needLaunchPage = -1;
        this.encrypted = false;
        this.password = "";
        this.loginErrorcode = "-10003";
        if (cameraModel != null) {
            if (cameraModel.model == null) {
                cameraModel.model = "";
            }
            setModel(cameraModel.model);
            setType(DrConstants.ApType.U2_AP);
            setSSID(cameraModel.ssid);
            // Only a non-empty password sets encrypted, so an empty saved password keeps password
            // "" and encrypted false.
            if (!TextUtils.isEmpty(cameraModel.password)) {
                setPassword(cameraModel.password);
                setEncrypted(true);
            }
            setSn(cameraModel.sn);
            setState(WIFI_AP_STATE.AVAILABLE);
            setImei(cameraModel.imei);
            if (cameraModel.bindState == null) {
                cameraModel.bindState = new CameraModel.BindState();
            }
            setBindState(cameraModel.bindState);
            // is25G is fixed here from devType == TYPE_2G5; later setDevType calls do not update
            // it.
            if (cameraModel.getDevType() == CameraModel.TYPE_2G5) {
                isType2G5 = true;
            }
            setIs25G(isType2G5);
            setFwVer(cameraModel.getFwVerInfo());
            setEdogVer(cameraModel.getEdogVerInfo());
            setFwUpgradeSupport(cameraModel.fwUpgradeSupport);
            setDevType(cameraModel.getDevType());
            setIccid(cameraModel.iccid);
            setMac(cameraModel.mac);
        }
    }

    /**
     * Returns false when either side is null or empty, even if both are. Otherwise both are
     * normalized by SsidUtils before an exact equals.
     */
    public static boolean isSameSsid(String curSsid, String ssid) {
        DRLog.d("CameraAP", "isSameSsid ssid1 = " + curSsid + " ssid2 = " + ssid);
        if (TextUtils.isEmpty(curSsid) || TextUtils.isEmpty(ssid)) {
            return false;
        }
        return SsidUtils.normalize(curSsid).equals(SsidUtils.normalize(ssid));
    }

    /**
     * Relies on bindState and devType being set first, either by the CameraModel constructor or by
     * setBindState and setDevType.
     */
    public boolean canRemote() {
        return CameraModel.isBindAllowed(this.devType, this.bindState);
    }

    public String getAuth() {
        return this.auth;
    }

    public boolean getCancelConformDlg() {
        DRLog.d("CameraAP", "getCancelConformDlg isCancelConformDlg = " + this.isCancelConformDlg);
        return this.isCancelConformDlg;
    }

    public String getCipher() {
        return this.cipher;
    }

    public int getDevType() {
        return this.devType;
    }

    public VersionInfo getEdogVer() {
        return this.edogVer;
    }

    public boolean getEncrypted() {
        return this.encrypted;
    }

    public boolean getFwUpgradeSupport() {
        return this.fwUpgradeSupport;
    }

    public VersionInfo getFwVer() {
        return this.fwVer;
    }

    public String getIccid() {
        return this.iccid;
    }

    public String getImei() {
        return this.imei;
    }

    public String getIp() {
        return this.ip;
    }

    /**
     * Holds "-10003" from construction until setLoginErrorcode replaces it.
     */
    public String getLoginErrorCode() {
        return this.loginErrorcode;
    }

    public String getMac() {
        return this.mac;
    }

    public String getModel() {
        return this.model;
    }

    public String getPassword() {
        return this.password;
    }

    public int getRssi() {
        return this.rssi;
    }

    public String getSSID() {
        return this.ssid;
    }

    public String getSn() {
        return this.sn;
    }

    public WIFI_AP_STATE getState() {
        return this.state;
    }

    public DrConstants.ApType getType() {
        return this.type;
    }

    /**
     * Returns the stored flag, which is independent of devType. isIntelligent, by contrast, is
     * computed from devType on each call.
     */
    public boolean is25G() {
        return this.is25G;
    }

    public boolean isIntelligent() {
        return this.devType == CameraModel.TYPE_INTELLIGENCE;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * Stores a fresh BindState built from the argument's state, so later changes to the caller's
     * object are not seen here. A null argument throws NullPointerException.
     */
    public void setBindState(CameraModel.BindState bindState) {
        this.bindState = new CameraModel.BindState(bindState.state);
    }

    public void setCancelConformDlg(boolean isCancel) {
        DRLog.d("CameraAP", "setCancelConformDlg isCancelConformDlg = " + isCancel);
        this.isCancelConformDlg = isCancel;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setEdogVer(VersionInfo edogVer) {
        this.edogVer = edogVer;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setFwUpgradeSupport(boolean fwUpgradeSupport) {
        this.fwUpgradeSupport = fwUpgradeSupport;
    }

    public void setFwVer(VersionInfo fwVer) {
        this.fwVer = fwVer;
    }

    /**
     * Spelled setIP while the getter is getIp; both use the ip field.
     */
    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Sets the flag without touching devType, so is25G and getDevType can disagree if only one of
     * them is set.
     */
    public void setIs25G(boolean is25G) {
        this.is25G = is25G;
    }

    public void setLoginErrorcode(String errorcode) {
        this.loginErrorcode = errorcode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSSID(String strSSID) {
        this.ssid = strSSID;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setState(WIFI_AP_STATE state) {
        this.state = state;
    }

    public void setType(DrConstants.ApType type) {
        this.type = type;
    }

    /**
     * Prints every field. fwVer, edogVer and bindState appear through their own toString, or as
     * "null".
     */
    @Override
    public String toString() {
        return "CameraAP{ssid='" + this.ssid + '\'' + ", ip='" + this.ip + '\'' + ", mac='" + this.mac + '\'' + ", auth='" + this.auth + '\'' + ", cipher='" + this.cipher + '\'' + ", rssi=" + this.rssi
                + ", type=" + this.type + ", state=" + this.state + ", bEncrypted=" + this.encrypted + ", password='" + this.password + '\'' + ", model='" + this.model + '\'' + ", sn='"
                + this.sn + '\'' + ", imei='" + this.imei + '\'' + ", fwVer=" + this.fwVer + ", edogVer=" + this.edogVer + ", fwUpgradeSupport=" + this.fwUpgradeSupport + ", loginErrorcode='"
                + this.loginErrorcode + '\'' + ", isNeedCloseMobileData=" + this.isNeedCloseMobileData + ", isCancelConformDlg=" + this.isCancelConformDlg + ", bindState=" + this.bindState
                + ", devType=" + this.devType + ", is25G=" + this.is25G + ", iccid='" + this.iccid + '\'' + ", connectCameraWifiError=" + this.connectCameraWifiError + ", isFromQRScan=" + this.isFromQRScan
                + ", simStatus=" + this.simStatus + ", needLaunchPage=" + this.needLaunchPage + '}';
    }
}
