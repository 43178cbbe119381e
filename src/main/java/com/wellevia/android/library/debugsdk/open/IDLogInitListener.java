/*
 * Receives a DLogResultCode value and message when notifyInit reports on initialization.
 */
package com.wellevia.android.library.debugsdk.open;

public interface IDLogInitListener {

    void onInitComplete(int result, String message);
}
