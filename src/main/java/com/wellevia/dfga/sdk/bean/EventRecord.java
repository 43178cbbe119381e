package com.wellevia.dfga.sdk.bean;

/**
 * What the de-duplication cache keeps of an event: its identity, its sort ("1": 3 s window, "2":
 * 60 s, other: 3 s) and when it happened (epoch ms).
 */
public class EventRecord {
    private final String key;
    private final String sort;
    private final String time;

    public EventRecord(String key, String sort, String time) {
        this.key = key;
        this.sort = sort;
        this.time = time;
    }

    public String getKey() {
        return key;
    }

    public String getSort() {
        return sort;
    }

    public String getTime() {
        return time;
    }
}
