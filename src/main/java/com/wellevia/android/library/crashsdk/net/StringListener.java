/*
 * Callback that receives one String message through onMessage.
 */
package com.wellevia.android.library.crashsdk.net;

public interface StringListener {
    void onMessage(String message);
}
