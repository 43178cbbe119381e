/*
 * Bridges the credential fetch into the upload-and-report flow: on success it prepares report
 * paths from the uploader's storage path and uploads with a RetryUploadCallback that wraps this
 * object.
 */
package com.wellevia.android.library.debugsdk.upload;

import com.wellevia.android.library.debugsdk.model.CosFileModel;
import com.wellevia.android.library.debugsdk.net.json.CosCredentialsJSON;

class CredentialsReportCallback implements ResultCallback<CosCredentialsJSON> {

    final LogUploader uploader;
    final CosFileModel model;
    final ResultCallback callback;

    CredentialsReportCallback(LogUploader uploader, CosFileModel model, ResultCallback callback) {
        this.uploader = uploader;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onSuccess(CosCredentialsJSON result) {
        model.prepareReportPaths(uploader.storagePath);
        uploader.uploadToCos(model, new RetryUploadCallback(this));
    }

    @Override
    public void onFailure(int code, String msg) {
        // The credential failure is stored on the model rather than passed to callback, so the
        // manual report still goes out and carries it.
        model.setPendingResult(code, "Failed to obtain cos config,"+msg);
        uploader.reportManualFile(model, callback);
    }

}
