package com.qihoo.dr.pojo;

/**
 * Remote actions sent to the camera. FORMATSD and SD_UNLOAD go out under their own name.
 */
public enum RemoteControlAction {
    LOGOUT, DELETE, SD_UNLOAD, FORMATSD, DEFAULT
}
