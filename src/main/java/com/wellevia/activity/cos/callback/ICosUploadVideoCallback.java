package com.wellevia.activity.cos.callback;

import com.wellevia.activity.engine.OnActivitySDKCallback;

/** Video upload result: onSuccess(uuid, coverUrl, videoUrl). */
public interface ICosUploadVideoCallback extends OnActivitySDKCallback.ICosUploadVideoCallback {
}
