package com.wellevia.dfga.sdk.upload;

/**
 * Which logs are uploaded once the configs are in: client events, the SDK's monitor events, or both
 * (on one timer when their intervals are equal, on two otherwise).
 */
public enum UploadMode {
    CLIENT_AND_MONITOR,
    CLIENT_OR_MONITOR,
    MONITOR,
    CLIENT
}
