package com.wellevia.activity.cos.callback;

import com.wellevia.activity.engine.OnActivitySDKCallback;

/** Upload result with the object's info JSON (images). */
public interface ICosUploadParamCallback extends OnActivitySDKCallback.ICosUploadParamCallback {
}
