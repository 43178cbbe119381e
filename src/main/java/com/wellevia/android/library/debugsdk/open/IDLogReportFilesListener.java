/*
 * Receives per-file upload progress and the final result code for reportExtraFiles.
 */
package com.wellevia.android.library.debugsdk.open;

public interface IDLogReportFilesListener {

    void onProgress(float process, String successfilename, int successfilecount, String successfilepath);

    void onFinish(int result, String message, String detail);
}
