/*
 * Holds a snapshot of camera status, adding to RecordingInfo: signal, power, storage, recording
 * state, mode switches, GPS and clock values. No field has SerializedName, so with default Gson
 * naming the JSON keys must equal the Java field names, such as motionDetection. toString prints
 * some labels in lower case instead, such as motiondetection.
 */
package com.qihoo.dr.pojo;

public final class CameraStatus extends RecordingInfo {

    /**
     * Every field is a String, so numeric and on/off values stay unparsed here, and any conversion
     * is up to the caller.
     */
    private String rssi;

    private String adaptor;

    private String battery;

    private String led;

    private String space;

    private String sd;

    private String sdTotalSpace;

    private String formatStatus;

    private String recording;

    private String remoteMode;

    private String remainingTime;

    private String recordingTime;

    private String audio;

    private String inverter;

    private String loop;

    private String motionDetection;

    private String voiceRecording;

    private String gps;

    private String rtcDate;

    private String rtcTime;

    private String portableCardv;

    @Override
    public String toString() {
        return "CameraStatus [rssi=" + rssi + ", adaptor=" + adaptor + ", battery=" + battery
                + ", led=" + led + ", space=" + space + ", sd=" + sd + ", sdTotalSpace="
                + sdTotalSpace + ", formatStatus=" + formatStatus + ", recording=" + recording
                + ", remoteMode=" + remoteMode + ", remainingTime=" + remainingTime
                + ", recordingTime=" + recordingTime + ", audio=" + audio + ", inverter="
                + inverter + ", loop=" + loop + ", motiondetection=" + motionDetection
                + ", voicerecording=" + voiceRecording + ", gps=" + gps + ", rtcDate=" + rtcDate
                + ", rtcTime=" + rtcTime + ", portablecardv=" + portableCardv + ", resultStatus="
                + resultStatus + "]";
    }
}
