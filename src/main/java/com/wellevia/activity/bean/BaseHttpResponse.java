package com.wellevia.activity.bean;

import com.wellevia.google.gson.annotations.SerializedName;

/**
 * The envelope of the SDK's server replies: {@code code} (0 = ok), {@code message}, {@code result}.
 */
public class BaseHttpResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
