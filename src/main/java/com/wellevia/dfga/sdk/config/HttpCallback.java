package com.wellevia.dfga.sdk.config;

/**
 * The result of one HttpRequester request: the reply body, or why there is none.
 */
public interface HttpCallback {
    void onSuccess(String response);

    void onFailure(Throwable e);
}
