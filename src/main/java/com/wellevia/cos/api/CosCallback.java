/*
 * Base failure callback shared by the encode and task callbacks: a numeric code plus a message.
 */
package com.wellevia.cos.api;

/**
 * 回调基类
 */
public interface CosCallback {
    void onFail(int code, String msg);
}
