/*
 * Pairs an Android Context with a CosTaskCallBack; UploadResultListener builds one to start a
 * cover upload that reuses the first upload's callback.
 */
package com.wellevia.cos.upload;

import android.content.Context;

import com.wellevia.cos.api.CosTaskCallBack;

public final class TaskContext<T> {
    CosTaskCallBack<T> callback;
    Context context;

    public TaskContext(Context context, CosTaskCallBack<T> callBack) {
        this.callback = callBack;
        this.context = context;
    }
}
