/*
 * Wraps android.util.Log behind one static switch that starts off. Nothing is written until
 * setEnabled(true) is called, which DebugConfig does when it finds its tag.
 */
package com.wellevia.component.gcode.utils;

import android.util.Log;

public class Logger2 {

    private static String TAG = "wp_log_console";
    private static boolean enabled;

    public static void logDebug(String msg) {
        logDebugWithTag(TAG, msg);
    }

    public static void logErrorWithTag(String customTag, String msg) {
        if (enabled) {
            Log.e(customTag, msg);
        }
    }

    public static void logDebugWithTag(String customTag, String msg) {
        if (enabled) {
            Log.d(customTag, msg);
        }
    }

    public static void setEnabled(boolean condition) {
        enabled = condition;
    }
}
