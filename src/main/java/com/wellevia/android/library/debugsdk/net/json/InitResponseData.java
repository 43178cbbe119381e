package com.wellevia.android.library.debugsdk.net.json;

/**
 * Switches and levels from /debug/api/launch. A success without data leaves everything off.
 */
public class InitResponseData implements IResponseData {
    private boolean enableSdk;
    private int logWriteLevel;
    private int consoleDebugLevel;
    private boolean enableUserException;
    /** Seconds. */
    private int userExceptionRealUploadTimeInterval;
    /** 0 nothing, 1 the newest earlier launch, 2 all. */
    private int logFileUploadType;

    public boolean isEnableSdk() {
        return enableSdk;
    }

    public int getLogWriteLevel() {
        return logWriteLevel;
    }

    public int getConsoleDebugLevel() {
        return consoleDebugLevel;
    }

    public boolean isEnableUserException() {
        return enableUserException;
    }

    public int getUserExceptionRealUploadTimeInterval() {
        return userExceptionRealUploadTimeInterval;
    }

    public int getLogFileUploadType() {
        return logFileUploadType;
    }
}
