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
}
