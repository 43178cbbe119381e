package com.wellevia.dfga.sdk.utils;

import android.util.Log;

/**
 * The SDK's console log: errors always, debug and verbose lines only in debug mode (DfgaConfig).
 */
public class Logger {
    private static final String TAG = "dfga";
    private static volatile boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (debug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }
}
