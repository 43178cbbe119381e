package com.wellevia.dfga.sdk.report.error;

import android.content.Context;

import com.wellevia.dfga.sdk.info.stats.DiscardedKeyStore;
import com.wellevia.dfga.sdk.info.stats.FrequencyCounter;

import java.util.HashMap;
import java.util.Map;

/**
 * The error sink: the API-use monitor's error codes go into the monitor log as "dfgaSdkError"
 * events, straight into the event pipeline (not through the monitored uploadEvent). At most 10 are
 * kept until the next successful upload; more are counted as discarded.
 */
public class EventReporter {
    static final String EVENT_KEY = "dfgaSdkError";
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, int taskId, String errorCode, String errorMsg, Map<String, String> extra) {
        if (FrequencyCounter.isLimitReached()) {
            DiscardedKeyStore.incrementKey(context, EVENT_KEY);
            return;
        }
        FrequencyCounter.increment();
        Map<String, String> props = new HashMap<>();
        if (extra != null) {
            props.putAll(extra);
        }
        props.put("errorCode", errorCode);
        props.put("errorMsg", errorMsg);
        com.wellevia.dfga.sdk.event.upload.EventReporter.getInstance().reportEvent(context, taskId, EVENT_KEY, props, 1,
                com.wellevia.dfga.sdk.event.upload.EventReporter.TYPE_MONITOR);
    }
}
