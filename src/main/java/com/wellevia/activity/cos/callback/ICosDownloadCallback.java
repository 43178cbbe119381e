package com.wellevia.activity.cos.callback;

/** Download result: the saved file and, when asked for, its bytes. */
public interface ICosDownloadCallback {
    void onSuccess(String uuid, String path, byte[] data);

    void onFail(String uuid, int code, String msg);
}
