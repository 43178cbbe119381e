package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.IProguard;

/**
 * How often and in what batches logs go up, and where. The server fills interval, batchFactor,
 * batchSize, maxSize and uploadUrl; a local default fills only the rest, so the interval and the
 * batch factor fall back to defaultInterval and fallbackValue.
 */
public class UploadConfig implements IProguard {
    private int taskId;
    private String appId;
    private int defaultInterval;
    private int fallbackValue;
    private int uploadAllowed;
    private int sampleRate;
    private int channelId;
    private Integer interval;
    private Integer batchFactor;
    private Integer batchSize;
    private Integer maxSize;
    private String uploadUrl;

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDefaultInterval(int defaultInterval) {
        this.defaultInterval = defaultInterval;
    }

    public void setFallbackValue(int fallbackValue) {
        this.fallbackValue = fallbackValue;
    }

    public void setUploadAllowed(int uploadAllowed) {
        this.uploadAllowed = uploadAllowed;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /** Seconds between uploads; negative values are the server's stop markers. */
    public Integer getInterval() {
        return interval != null ? interval : defaultInterval;
    }

    public Integer getBatchFactor() {
        return batchFactor != null ? batchFactor : fallbackValue;
    }

    public Integer getBatchSize() {
        return batchSize;
    }

    public Integer getMaxSize() {
        return maxSize;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    @Override
    public String toString() {
        return "UploadConfig{taskId=" + taskId + ", appId=" + appId + ", interval=" + getInterval()
                + ", batchFactor=" + getBatchFactor() + ", batchSize=" + batchSize + ", maxSize=" + maxSize
                + ", uploadUrl=" + uploadUrl + ", uploadAllowed=" + uploadAllowed + ", sampleRate=" + sampleRate
                + ", channelId=" + channelId + "}";
    }
}
