package com.wellevia.android.library.crashsdk.net;

import com.wellevia.android.library.crashsdk.net.json.ResponseJSON;

/**
 * Result of a crash report (attach request).
 */
public interface UploadCallback {

    void onSuccess(ResponseJSON result);

    void onFailure(String msg);
}
