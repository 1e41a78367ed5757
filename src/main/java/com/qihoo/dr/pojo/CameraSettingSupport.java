/*
 * Lists the settings a camera supports, with an error code and message. Each setting is an Item
 * with a name, a bool or string type, a map of supported parameters and its current value. Items
 * collect in one list that addItem and setItems both append to. getItems hands out an array
 * snapshot, while getmItems returns the list itself, so changes made through it reach this object.
 * The string constants hold setting names.
 */
package com.qihoo.dr.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraSettingSupport extends ResultBase {

    public static final String CAMERA_SETTING_BT_REMOTE = "BT_REMOTE";

    public static final String CAMERA_SETTING_RECORD_DURATION = "DURATION";

    public static final String CAMERA_SETTING_AUTO_RECORDING = "AUTO_RECORDING";

    public static final String CAMERA_SETTING_MOTION_DETECTOR = "PARKING_MONITOR";

    public static final String CAMERA_SETTING_DISTORTION_CORRECTION = "DISTORTION_CORRECTION";

    public static final String CAMERA_SETTING_G_SENSOR = "G_SENSOR";

    public static final String CAMERA_SETTING_VIDEO_BUILT_SPEED = "video_built_speed";

    public static final String CAMERA_SETTING_TIMELAPSE = "timelapse";

    public static final String CAMERA_SETTING_HAND_GESTURE = "HAND_GESTURE";

    public static final String CAMERA_SETTING_DRIVING_AID = "driving_aid";

    public static final String CAMERA_SETTING_AIAPEECH = "aispeech";

    public static final String CAMERA_SETTING_HAS_PASSWORD = "HAS_PASSWORD";

    public static final String CAMERA_SETTING_DISPLAY_CHAGNE_PASSWORD = "DISPLAY_CHAGNE_PASSWORD";

    public static final String CAMERA_SETTING_EDOG = "EDOG";

    public static final String CAMERA_SETTING_ADAS_LDW = "ADAS_LDW";

    public static final String CAMERA_SETTING_ADAS_FCW = "ADAS_FCW";

    public static final String CAMERA_SETTING_SOUND = "Sound";

    public static final String CAMERA_SETTING_RESOLUTION = "RESOLUTION";

    public static final String CAMERA_SETTING_AMAP_EDOG = "amap_edog";

    public static final String CAMERA_SETTING_DRIVE_BEHAVIOR = "drive_behavior";

    public static final String CAMERA_SETTING_TIME_SYNC = "time_sync";

    public static final String CAMERA_SETTING_SIM_STATUS = "SIM_status";

    public static final String CAMERA_SETTING_LCD_TIMEOUT = "LCD_TIMEOUT";

    public static final String CAMERA_SETTING_VOICE_RECORDING = "VOICE_RECORDING";

    public static final String CAMERA_SETTING_FATIGUE_DRVIE = "fatigue_drive";

    public static final String CAMERA_SETTING_BANMA = "banma_station_option";

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * Starts empty and is never reassigned; the shown methods only append to it.
     */
    private List<Item> mItems = new ArrayList();

    public void addItem(Item item) {
        mItems.add(item);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Copies the items into a new array sized to the list, so changing the array leaves the list
     * as it is. An empty list gives a zero-length array.
     */
    public Item[] getItems() {
        return (Item[])mItems.toArray(new Item[mItems.size()]);
    }

    /**
     * Returns the backing list itself, not a copy; adding or removing through it changes what
     * getItems returns.
     */
    public List<Item> getmItems() {
        return mItems;
    }

    public void setErrorCode(String paramString) {
        errorCode = paramString;
    }

    public void setErrorMessage(String paramString) {
        errorMessage = paramString;
    }

    /**
     * Appends to the existing items instead of replacing them: calling this twice with the same
     * two-item list leaves four items. A null list throws NullPointerException from addAll.
     */
    public void setItems(List<Item> items) {
        mItems.addAll(items);
    }

    /**
     * A non-static inner class, so each Item needs an enclosing CameraSettingSupport instance to
     * be created.
     */
    public class Item {

        public String name;

        public CameraSettingSupport.ParamType paramType;

        /**
         * May be null; toString then prints empty braces for it.
         */
        public Map<String, String> supportParam;

        public boolean value_b;

        public String value_code;

        public String value_display;

        @Override
        public String toString() {
            // Builds the map text by concatenation, one segment per entry in the map's iteration
            // order. Example: a map {a=1} gives "{ key a  = value 1 }".
            String str = "{";
            if (supportParam != null) {
                for(Map.Entry<String, String> stringEntry : supportParam.entrySet()) {
                    str = str + String.format(" key %s  = value %s ", new Object[] { stringEntry.getKey(), stringEntry.getValue() });
                }
            }
            str = str + "}";
            return "Item{name='" + name + '\'' + ", paramType=" + paramType + ", supportParam=" + str + ", value_b=" + value_b + ", value_code='" + value_code + '\'' + ", value_display='" + value_display + '\'' + '}';
        }
    }

    public enum ParamType {
        SettingType_bool,
        SettingType_String
    }
}
