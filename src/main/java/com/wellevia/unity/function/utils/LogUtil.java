package com.wellevia.unity.function.utils;

import android.util.Log;

/**
 * Log of the Unity function agents; silent until setDebug() is called.
 */
public final class LogUtil {
    private static volatile boolean debug;

    private LogUtil() {
    }

    public static void setDebug() {
        debug = true;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
