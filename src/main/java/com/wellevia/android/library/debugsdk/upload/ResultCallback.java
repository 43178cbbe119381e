/*
 * Async outcome contract: onFailure with code and message, or onSuccess with result.
 */
package com.wellevia.android.library.debugsdk.upload;

public interface ResultCallback<T> {
    public void onFailure(int code, String msg);
    public void onSuccess(T result);
}
