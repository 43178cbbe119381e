/*
 * Serialises any object with Gson. If serialisation throws, it logs an error under an empty tag
 * and returns an empty string; this log ignores the Logger2 switch.
 */
package com.wellevia.component.gcode.utils;

import android.util.Log;

import com.wellevia.google.gson.Gson;

public class JsonUtil {
    private static String TAG = "";

    public static <T> String toJson2(T t) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(t);
            return json;
        } catch (Exception e) {
            Log.e(TAG, " toJson error : " + e.getMessage());
            return "";
        }
    }
}
