package com.wellevia.cos.upload;

/**
 * Forwards bytes done and the total to the task callback unchanged, for a CosUploader or an
 * UploadTask (outer config).
 */
final class UploadProgressListener implements com.wellevia.cos.xml.c.b {
    final AbstractCosTask uploader;

    UploadProgressListener(AbstractCosTask task) {
        this.uploader = task;
    }

    /**
     * Progress is forwarded unchanged to the caller's callback.
     */
    @Override
    public void a(long complete, long target) {
        uploader.callback.onProgress(complete, target);
    }
}
