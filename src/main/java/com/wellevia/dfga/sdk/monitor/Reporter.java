package com.wellevia.dfga.sdk.monitor;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Watches the SDK's API calls: counts each call's fields and sends misuse to the error sink.
 */
public interface Reporter {
    void reportError(String taskId, int code, String msg, Map<String, String> extra);

    void recordEvent(LinkedHashMap<String, String> param);

    void reportNullContext(Context context, int taskId, int errorCode, Map<String, String> extra);

    void reportInvalidTaskId(int taskId, int errorCode, Map<String, String> extra);

    void flushAll();
}
