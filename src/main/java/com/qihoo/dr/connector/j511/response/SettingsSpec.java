/*
 * Gson maps each JSON key of a settings-spec reply to an OptionSpec giving that setting's default,
 * permission, type and allowed options, and SpecSettingsResponse carries the result as param. Keys
 * follow the names used by CameraSettingsResponse.CameraSettings, so a current value and its
 * allowed options are found under the same key. A key the device leaves out stays null, so a field
 * must be checked before its options are read.
 */
package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

/** Available options for each camera setting. */
public final class SettingsSpec {
    @SerializedName("video_quality")
    private OptionSpec videoQuality;

    @SerializedName("photo_quality")
    private OptionSpec photoQuality;

    @SerializedName("photo_size")
    private OptionSpec photoSize;

    @SerializedName("bitrate")
    private OptionSpec bitrate;

    @SerializedName("video_fps")
    private OptionSpec videoFps;

    @SerializedName("secure_connection")
    private OptionSpec secureConnection;

    /**
     * Only this field and those below are public; the six above have no accessor here.
     */
    @SerializedName("passwd_option")
    public OptionSpec passwdOption;

    /**
     * This key has no matching current value in CameraSettings.
     */
    @SerializedName("banma_station_option")
    public OptionSpec banmaStationOption;

    @SerializedName("record_duration")
    public OptionSpec recordDuration;

    @SerializedName("bt_snapshot")
    public OptionSpec btSnapshot;

    @SerializedName("timelapse")
    public OptionSpec timelapse;

    @SerializedName("video_resolution")
    public OptionSpec videoResolution;

    @SerializedName("event_record_sensitivity")
    public OptionSpec eventRecordSensitivity;

    @SerializedName("volume")
    public OptionSpec volume;

    @SerializedName("parking_monitor")
    public OptionSpec parkingMonitor;

    @SerializedName("record_audio")
    public OptionSpec recordAudio;

    @SerializedName("auto_off_screen")
    public OptionSpec autoOffScreen;

    @SerializedName("adas_fcw_sensitivity")
    public OptionSpec adasFcwSensitivity;

    @SerializedName("adas_ldw_sensitivity")
    public OptionSpec adasLdwSensitivity;

    @SerializedName("hand_gesture")
    public OptionSpec handGesture;

    @SerializedName("distortion_correction")
    public OptionSpec distortionCorrection;

    @SerializedName("electronic_dog")
    public OptionSpec electronicDog;

    @SerializedName("video_built_speed")
    public OptionSpec videoBuiltSpeed;

    @SerializedName("time_sync")
    public OptionSpec timeSync;

    @SerializedName("fatigue_drive")
    public OptionSpec fatigueDrive;

    @SerializedName("aispeech")
    public OptionSpec aispeech;

    @SerializedName("driving_aid")
    public OptionSpec drivingAid;

    /**
     * Read from the JSON key drive_behavior, as in CameraSettings.
     */
    @SerializedName("drive_behavior")
    public OptionSpec drivingBehavior;

    @SerializedName("amap_edog")
    public OptionSpec amapEdog;
}
