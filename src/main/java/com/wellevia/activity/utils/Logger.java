/*
 * Writes the SDK's log lines under one tag. Debug, info and verbose lines appear only after
 * init(true); error lines are written regardless of the flag.
 */
package com.wellevia.activity.utils;

import android.util.Log;

/**
 * The activity SDK's log: debug and info lines only when the config's debug flag is on, errors always.
 */
public class Logger {
    private static final String TAG = "wp_log_console_wellevia";
    /**
     * False until init is called, so early debug lines are dropped.
     */
    private static boolean debug;

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Two String arguments bind to d(tag, msg) instead, so d("a %s", "b") logs under tag "a %s";
     * this format variant runs only with a non-String argument.
     */
    public static void d(String format, Object... args) {
        if (debug) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (debug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Not gated by the debug flag; a null message logs as "null".
        Log.e(tag, String.valueOf(msg));
    }
}
