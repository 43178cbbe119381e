package com.wellevia.activity.cos.callback;

import com.wellevia.activity.engine.OnActivitySDKCallback;

/** Content of a file: onSuccess(contentMD5, length, encrypted file path). */
public interface ICosGetEncryptContentWithFilePathCallback extends OnActivitySDKCallback.ICosGetEncryptContentWithFilePathCallback {
}
