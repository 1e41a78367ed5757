package com.qihoo.dr;

import com.qihoo.dr.connector.base.R;

/**
 * State of a camera access point as seen from the phone, with the string resource naming it.
 */
public enum WIFI_AP_STATE {
    AVAILABLE(R.string.ID_dr_ap_available),
    CONNECTING(R.string.ID_dr_ap_connecting),
    CONNECTED(R.string.ID_dr_ap_connected),
    DISCONNECTED(R.string.ID_dr_ap_disconnected);

    private final int stringId;

    WIFI_AP_STATE(int stringId) {
        this.stringId = stringId;
    }

    public int toStringID() {
        return stringId;
    }
}
