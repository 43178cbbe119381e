package com.wellevia.android.library.debugsdk.cache;

import com.wellevia.android.library.debugsdk.open.DLogConfig;

/** Told of a task's init result; DLogManager then flushes the logs it cached meanwhile. */
public interface TaskListener {
    void flushCachedLogs(DLogConfig config, int code, String msg);

    default void onInitResult(DLogConfig config, int code, String msg) {
        flushCachedLogs(config, code, msg);
    }
}
