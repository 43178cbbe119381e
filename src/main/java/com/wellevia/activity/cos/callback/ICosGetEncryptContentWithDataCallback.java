package com.wellevia.activity.cos.callback;

/** Content of bytes: the MD5, the length and the (encrypted) bytes. */
public interface ICosGetEncryptContentWithDataCallback {
    void onSuccess(String contentMD5, long length, byte[] data);

    void onFail(int code, String msg);
}
