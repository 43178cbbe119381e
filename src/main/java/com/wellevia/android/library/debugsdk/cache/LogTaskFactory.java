/*
 * Creates log tasks by calling BaseLogTask.create and casting its result to BaseLogTask.
 */
package com.wellevia.android.library.debugsdk.cache;

import com.wellevia.android.library.debugsdk.open.DLogConfig;

/** Creates log tasks through BaseLogTask's factory method. */
public final class LogTaskFactory {
    private LogTaskFactory() {
    }

    public static BaseLogTask create(DLogConfig config, LogThreadMode mode, String key) {
        return (BaseLogTask) BaseLogTask.create(config, mode, key);
    }
}
