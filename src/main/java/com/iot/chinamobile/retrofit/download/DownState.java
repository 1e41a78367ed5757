package com.iot.chinamobile.retrofit.download;

/**
 * State of a download; DownInfo keeps it as its ordinal in stateInte.
 */
public enum DownState {
    START, DOWN, PAUSE, STOP, ERROR, FINISH
}
