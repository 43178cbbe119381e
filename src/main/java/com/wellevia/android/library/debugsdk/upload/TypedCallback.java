/*
 * Callback pair: onData takes a typed value, onMessage a text message.
 */
package com.wellevia.android.library.debugsdk.upload;

public interface TypedCallback<T> {
    public void onData(T data);
    public void onMessage(String message);
}
