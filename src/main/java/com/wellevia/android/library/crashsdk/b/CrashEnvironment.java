package com.wellevia.android.library.crashsdk.b;

import org.json.JSONObject;

/**
 * One block of a crash report: gather state, then expose it as JSON.
 */
public interface CrashEnvironment {

    void collect();

    boolean isCrashed();

    JSONObject toJson();

    String getCrashTime();

    /**
     * The collected data as JSON; a block that caches it hands out the same object until the next
     * collect, so what is put into it stays.
     */
    default JSONObject getData() {
        return toJson();
    }

    default JSONObject getEnvData() {
        return toJson();
    }

    default void refresh() {
        collect();
    }

    /**
     * Starts a new record: collects again.
     */
    default void clear() {
        collect();
    }

    /**
     * The crash's file name (digits, from its crash time).
     */
    default String getFileName() {
        return getCrashTime();
    }

    default String generateName() {
        return getCrashTime();
    }

    default boolean isAvailable() {
        return isCrashed();
    }
}
