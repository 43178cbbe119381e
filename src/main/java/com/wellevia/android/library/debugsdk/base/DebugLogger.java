/*
 * Writes the SDK's messages to Logcat under one tag; debug and info are dropped unless DLog.sDebug
 * is on, while warn and error always go out.
 */
package com.wellevia.android.library.debugsdk.base;

import android.util.Log;

import com.wellevia.android.library.debugsdk.open.DLog;

/** The SDK's own diagnostics in Logcat; debug and info only while DLog.sDebug is on. */
public final class DebugLogger {
    private static final String TAG = "DLog";

    private DebugLogger() {
    }

    public static void debug(String msg) {
        if (DLog.sDebug) {
            // String.valueOf turns a null message into the text "null", so a null never reaches
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (DLog.sDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
