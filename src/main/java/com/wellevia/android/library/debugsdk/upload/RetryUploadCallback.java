/*
 * Upload outcome handler in the upload-and-report flow: after success or failure it sends the
 * manual report; a failure is first stored on the model with setPendingResult.
 */
package com.wellevia.android.library.debugsdk.upload;

class RetryUploadCallback implements ResultCallback<String> {

    final CredentialsReportCallback parent;

    RetryUploadCallback(CredentialsReportCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String result) {
        parent.uploader.reportManualFile(parent.model, parent.callback);
    }

    @Override
    public void onFailure(int code, String msg) {
        parent.model.setPendingResult(code, "Failed to upload cos,"+msg);
        parent.uploader.reportManualFile(parent.model, parent.callback);
    }

}
