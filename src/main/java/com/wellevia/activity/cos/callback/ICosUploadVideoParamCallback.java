package com.wellevia.activity.cos.callback;

import com.wellevia.activity.engine.OnActivitySDKCallback;

/** Video upload result with info JSON: onSuccess(uuid, coverUrl, videoUrl, jsonInfo). */
public interface ICosUploadVideoParamCallback extends OnActivitySDKCallback.ICosUploadVideoParamCallback {
}
