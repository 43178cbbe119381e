package com.wellevia.activity.jsbridge.responder;

/**
 * The load events of a second page opened from a page (overlay, redirect).
 */
public interface JsBridgeResponder extends com.wellevia.activity.jsbridge.listener.JsBridgeResponder {
}
