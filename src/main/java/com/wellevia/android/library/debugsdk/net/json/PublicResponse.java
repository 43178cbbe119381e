package com.wellevia.android.library.debugsdk.net.json;

/** Envelope of every debug-server reply: code 0 is success, data holds the payload. */
public class PublicResponse<T extends IResponseData> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
