package com.wellevia.android.library.crashsdk.util;

import android.content.Context;

import com.wellevia.android.library.crashsdk.sys.CrashCore;

public final class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * The process start as the SDK recorded it (elapsedRealtime at its first init).
     */
    public static long getProcessStartTime(Context context) {
        return CrashCore.INSTANCE.sProgressStartTime;
    }
}
