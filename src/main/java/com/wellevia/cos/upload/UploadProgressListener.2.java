package com.wellevia.cos.upload;

final class UploadProgressListener implements com.wellevia.cos.xml.c.b {
    final CosUploader uploader;

    UploadProgressListener(CosUploader uploader) {
        this.uploader = uploader;
    }

    /**
     * Progress is forwarded unchanged to the caller's callback.
     */
    public final void a(long progress, long max) {
        uploader.callback.onProgress(progress, max);
    }
}
