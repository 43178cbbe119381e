package com.wellevia.cos.api;

/**
 * 上传/下载任务回调
 */
public abstract class CosTaskCallBack<T> implements CosCallback {
    /**
     * Access URL of a video, kept while its cover is uploaded with the same callback.
     */
    public String lastAccessUrl;

    public abstract void onSuccess(T result);

    public void onProgress(long complete, long target) {
    }
}
