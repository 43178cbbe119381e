/*
 * Drives the log upload loop: each successful upload advances the model and either uploads again
 * with this same callback or, once rewindIfDone returns true, sends the log report; a failure is
 * forwarded unchanged.
 */
package com.wellevia.android.library.debugsdk.upload;

class UploadResultCallback implements ResultCallback<String> {

    final CredentialsUploadCallback parent;

    UploadResultCallback(CredentialsUploadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String result) {
        parent.model.nextIndex();
        if (parent.model.rewindIfDone()) {
            parent.uploader.reportLogFile(parent.model, parent.callback);
        } else {
            parent.uploader.uploadToCos(parent.model, this);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        if (parent.callback != null) {
            parent.callback.onFailure(code, msg);
        }
    }


}
