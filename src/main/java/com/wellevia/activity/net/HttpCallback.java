package com.wellevia.activity.net;

/**
 * The result of one HTTP request of the SDK.
 */
public interface HttpCallback<T> {
    void onResponse(T response);

    void onError(Throwable throwable);
}
