/*
 * Debug logging for the push code under one tag; it stays off until setEnable(true) is called, and
 * PushManager logs registration, messages and failures through it.
 */
package com.wellevia.push.utils;

import android.util.Log;

/**
 * Log of the push SDK, switched by PushAgent.setLogEnable.
 */
public final class PushLogger {
    private static final String TAG = "wp_Push";
    private static volatile boolean enable;

    private PushLogger() {
    }

    public static void setEnable(boolean on) {
        enable = on;
    }

    public static void log(String msg) {
        if (enable) {
            Log.d(TAG, msg);
        }
    }
}
