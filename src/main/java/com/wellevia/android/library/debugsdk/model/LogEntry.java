package com.wellevia.android.library.debugsdk.model;

/** One log line with where it came from. */
public class LogEntry {
    public String sourceAppId;
    public String tag;
    public String fileName;
    public String methodName;
    public String message;
    public int lineNumber;
    public int logLevel;
    public boolean isMainThread;
}
