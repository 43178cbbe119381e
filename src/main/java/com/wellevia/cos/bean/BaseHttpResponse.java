/*
 * Generic envelope for server replies: code, message and a typed result, each marked @Expose for
 * Gson; code 0 means success.
 */
package com.wellevia.cos.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

/**
 * 服务端返回的统一结构，code为0表示成功
 */
public class BaseHttpResponse<T> {
    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Typed by T, so Gson needs the full parameterized type to build this value as that class.
     */
    @Expose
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
