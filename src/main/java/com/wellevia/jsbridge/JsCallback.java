package com.wellevia.jsbridge;

/**
 * The reply to one page action: JSON text handed back to the page.
 */
public interface JsCallback {
    void onResult(String json);
}
