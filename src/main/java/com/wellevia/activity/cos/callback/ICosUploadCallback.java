package com.wellevia.activity.cos.callback;

import com.wellevia.activity.engine.OnActivitySDKCallback;

/** Upload result: the stored object's URL. */
public interface ICosUploadCallback extends OnActivitySDKCallback.ICosUploadCallback {
}
