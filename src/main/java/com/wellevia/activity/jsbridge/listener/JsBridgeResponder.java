package com.wellevia.activity.jsbridge.listener;

/**
 * How a page's load goes: started, finished, or failed to load in time.
 */
public interface JsBridgeResponder {
    void onLoadStart(String url);

    void onLoadFinish(String url);

    void onLoadTimeOut(String url);
}
