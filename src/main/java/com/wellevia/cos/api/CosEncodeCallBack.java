/*
 * Adds a typed success result to CosCallback's onFail, so one listener hears either outcome.
 */
package com.wellevia.cos.api;

/**
 * 加密信息回调
 */
public interface CosEncodeCallBack<T> extends CosCallback {
    void onSuccess(T result);
}
