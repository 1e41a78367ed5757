package com.qihoo.dr.utils;

import android.content.Context;
import android.provider.Settings;

public final class SysUtil {

    /**
     * Whether the user has mobile data switched on (the global "mobile_data" setting).
     */
    public static boolean isMobileDataOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
    }
}
