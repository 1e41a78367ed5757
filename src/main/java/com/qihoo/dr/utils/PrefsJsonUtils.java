package com.qihoo.dr.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON arrays kept in SharedPreferences under the key "JSON" + name.
 */
public final class PrefsJsonUtils {

    /**
     * Returns the stored array, or an empty one when nothing is stored.
     */
    public static JSONArray getJsonArray(Context context, String prefsName, String name) throws JSONException {
        String json = context.getSharedPreferences(prefsName, 0).getString("JSON" + name, "[]");
        return new JSONArray(json);
    }
}
