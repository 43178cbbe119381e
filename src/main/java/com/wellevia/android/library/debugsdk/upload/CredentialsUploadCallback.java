/*
 * First step of the log upload chain: once credentials arrive it prepares log paths from the
 * uploader's storage path and starts uploading through an UploadResultCallback, which reads the
 * model and final callback from this object.
 */
package com.wellevia.android.library.debugsdk.upload;

import com.wellevia.android.library.debugsdk.model.CosFileModel;
import com.wellevia.android.library.debugsdk.net.json.CosCredentialsJSON;

class CredentialsUploadCallback implements ResultCallback<CosCredentialsJSON> {

    final LogUploader uploader;
    final CosFileModel model;
    final ResultCallback callback;

    CredentialsUploadCallback(LogUploader uploader, CosFileModel model, ResultCallback callback) {
        this.uploader = uploader;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onSuccess(CosCredentialsJSON result) {
        model.prepareLogPaths(uploader.storagePath);
        uploader.uploadToCos(model, new UploadResultCallback(this));
    }

    @Override
    public void onFailure(int code, String msg) {
        // Credential failures end the chain here; the original code is replaced by 1 and only the
        // message is kept.
        if (callback != null) {
            callback.onFailure(1, msg);
        }
    }

}
