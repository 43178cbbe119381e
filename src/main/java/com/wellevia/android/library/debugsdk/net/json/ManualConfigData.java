package com.wellevia.android.library.debugsdk.net.json;

/**
 * Server rules for one manual report: the task id its files are filed under, the limit on their
 * total size (bytes) and the shortest time between two reports (seconds).
 */
public class ManualConfigData implements IResponseData {
    private String taskId;
    private long maxTotalSize;
    private int minInterval;

    public String getTaskId() {
        return taskId;
    }

    public long getMaxTotalSize() {
        return maxTotalSize;
    }

    public int getMinInterval() {
        return minInterval;
    }
}
