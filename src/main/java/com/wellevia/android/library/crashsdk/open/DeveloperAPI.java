package com.wellevia.android.library.crashsdk.open;

/**
 * Developer switches read by the SDK.
 */
public enum DeveloperAPI {
    INSTANCE;

    /**
     * true: crash files go under the external app files folder instead of the internal one.
     */
    public boolean sExternalPath = false;
}
