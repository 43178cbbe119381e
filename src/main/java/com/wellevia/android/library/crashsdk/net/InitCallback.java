package com.wellevia.android.library.crashsdk.net;

/**
 * Result of the init request: the server data, or a CrashSDKResultCode with its message.
 */
public interface InitCallback<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
