/*
 * Holds a camera login reply: login status, hardware and firmware versions, model, names and IDs,
 * MAC, a session value, mode, Bluetooth status and extra info. No field has SerializedName, so
 * with default Gson naming the JSON keys must equal the Java field names. toString prints mac as
 * MAC and btStatus as bt_status, and leaves out extraInfo.
 */
package com.qihoo.dr.pojo;

public final class LoginResponse extends ResponseBase {

    /** Login Status */
    private String loginStatus;

    /** Hardware Version */
    private String hwVer;

    /** Firmware Version */
    public String fwVer;

    /** Model */
    public String model;

    /** Product Name */
    public String pn;

    /** Camera ID */
    public String camId;

    /** Camera Name */
    public String camName;

    /** MAC */
    public String mac;

    /** session id */
    public String session;

    /** mode */
    public String mode;

    public String btStatus;

    public String extraInfo;

    @Override
    public String toString() {
        return "LoginResponse [loginStatus=" + loginStatus + ", hwVer=" + hwVer + ", fwVer="
                + fwVer + ", model=" + model + ", pn=" + pn + ", camId=" + camId + ", camName="
                + camName + ", MAC=" + mac + ", session=" + session + ", mode=" + mode
                + ", resultStatus=" + resultStatus + ", bt_status=" + btStatus + "]";
    }
}
