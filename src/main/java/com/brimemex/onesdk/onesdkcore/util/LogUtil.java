/*
 * Static logging switch: d and w print only while setDebug(true) is in effect, and e always
 * prints. The flag is volatile, so a change made on one thread applies on all threads.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.util.Log;

/**
 * OneSDK日志；调试日志只在开启调试时输出，错误总是输出。
 */
public class LogUtil {
    private static volatile boolean debug;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debugOpen) {
        debug = debugOpen;
    }
}
