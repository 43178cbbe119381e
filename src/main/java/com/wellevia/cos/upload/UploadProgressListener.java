package com.wellevia.cos.upload;

/**
 * Forwards bytes done and the total to the task callback unchanged.
 */
final class UploadProgressListener implements com.wellevia.cos.xml.c.b {
    final UploadTask uploadTask;

    UploadProgressListener(UploadTask task) {
        this.uploadTask = task;
    }

    @Override
    public void a(long complete, long target) {
        uploadTask.callback.onProgress(complete, target);
    }
}
