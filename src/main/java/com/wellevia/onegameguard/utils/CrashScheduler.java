package com.wellevia.onegameguard.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * The protective crash: the reason is reported at once, then the game is crashed on its main thread
 * after the delay, which leaves the report time to go out.
 */
public class CrashScheduler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void schedule(final String why, long delayMs, Map<String, String> extra) {
        DebugLog.log("protective crash in " + delayMs + " ms: " + why);
        SuspiciousReporter.reportProtectiveCrash(extra);
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("OneGuard protective crash: " + why);
            }
        }, delayMs);
    }

    public static void scheduleCrash(String why, long delayMs, Map<String, String> extra) {
        schedule(why, delayMs, extra);
    }
}
