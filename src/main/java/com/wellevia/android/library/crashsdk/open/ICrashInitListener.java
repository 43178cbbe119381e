package com.wellevia.android.library.crashsdk.open;

/**
 * Result of initCrashSDK, delivered on the main thread with a CrashSDKResultCode.
 */
public interface ICrashInitListener {

    void onInitComplete(int code, String message);
}
