/*
 * Carries a list of camera settings plus an error code and message. Each Setting holds a name, a
 * numeric type, a boolean value and a code with display text. ValueType names type 1 as bool and
 * type 2 as string.
 */
package com.qihoo.dr.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class CameraSettingList extends ResultBase {
    @SerializedName("errorCode")
    public String errorCode;
    @SerializedName("errorMessage")
    private String errorMessage;
    public List<Setting> settings = new ArrayList();

    public void addSetting(Setting paramSetting) {
        settings.add(paramSetting);
    }

    /**
     * A non-static inner class, so a Setting can only be created through an existing
     * CameraSettingList instance.
     */
    public final class Setting {
        public String name;
        public int type;
        public boolean boolValue;
        public String code;
        public String display;
    }

    public static final class ValueType {
        public static final int TYPE_BOOL = 1;

        public static final int TYPE_STRING = 2;

        private static final int[] VALUES = {TYPE_BOOL, TYPE_STRING};

        protected ValueType() {
        }
    }
}
