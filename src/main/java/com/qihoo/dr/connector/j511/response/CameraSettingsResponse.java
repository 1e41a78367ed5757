/*
 * Gson reads a device reply whose param object holds the camera's current settings. The common
 * msg_id, msg_index and rval come from BaseResponse, and param becomes a CameraSettings. Every
 * setting is kept as the raw string the device sent, with no parsing or checking here. Most JSON
 * keys match those of SettingsSpec, whose OptionSpec lists the allowed values under the same key.
 */
package com.qihoo.dr.connector.j511.response;

import com.google.gson.annotations.SerializedName;

/** Current settings of the camera. */
public class CameraSettingsResponse extends BaseResponse {
    @SerializedName("param")
    public CameraSettings param;

    /**
     * The keys timelapse_photo, camera_clock, capture_mode and passwd exist only here and have no
     * entry in SettingsSpec. A key missing from the JSON leaves its field null.
     */
    public static final class CameraSettings {
        @SerializedName("video_quality")
        private String videoQuality;

        @SerializedName("photo_quality")
        private String photoQuality;

        @SerializedName("photo_size")
        private String photoSize;

        @SerializedName("bitrate")
        private String bitrate;

        @SerializedName("video_fps")
        private String videoFps;

        @SerializedName("secure_connection")
        private String secureConnection;

        @SerializedName("passwd_option")
        private String passwdOption;

        @SerializedName("timelapse_photo")
        private String timelapsePhoto;

        @SerializedName("camera_clock")
        private String cameraClock;

        @SerializedName("capture_mode")
        private String captureMode;

        /**
         * The ten fields above are private with no accessor in this class, so only this field and
         * the public ones below are readable by other code.
         */
        @SerializedName("record_duration")
        public String recordDuration;

        @SerializedName("bt_snapshot")
        public String btSnapshot;

        @SerializedName("timelapse")
        public String timelapse;

        @SerializedName("video_resolution")
        public String videoResolution;

        @SerializedName("event_record_sensitivity")
        public String eventRecordSensitivity;

        @SerializedName("volume")
        public String volume;

        @SerializedName("parking_monitor")
        public String parkingMonitor;

        @SerializedName("record_audio")
        public String recordAudio;

        @SerializedName("passwd")
        public String passwd;

        @SerializedName("auto_off_screen")
        public String autoOffScreen;

        @SerializedName("hand_gesture")
        public String handGesture;

        @SerializedName("distortion_correction")
        public String distortionCorrection;

        @SerializedName("electronic_dog")
        public String electronicDog;

        @SerializedName("adas_fcw_sensitivity")
        public String adasFcwSensitivity;

        @SerializedName("adas_ldw_sensitivity")
        public String adasLdwSensitivity;

        @SerializedName("video_built_speed")
        public String videoBuiltSpeed;

        @SerializedName("time_sync")
        public String timeSync;

        @SerializedName("aispeech")
        public String aispeech;

        @SerializedName("fatigue_drive")
        public String fatigueDrive;

        @SerializedName("driving_aid")
        public String drivingAid;

        /**
         * The Java name differs from the JSON key drive_behavior, so search by the key when
         * matching device output.
         */
        @SerializedName("drive_behavior")
        public String drivingBehavior;

        @SerializedName("amap_edog")
        public String amapEdog;
    }
}
