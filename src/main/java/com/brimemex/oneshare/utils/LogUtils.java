package com.brimemex.oneshare.utils;

import android.util.Log;

/**
 * Log of the share SDK, written once init() has run.
 */
public final class LogUtils {
    private static volatile boolean enabled;

    private LogUtils() {
    }

    public static void init() {
        enabled = true;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d("OneShare_" + tag, msg);
        }
    }
}
