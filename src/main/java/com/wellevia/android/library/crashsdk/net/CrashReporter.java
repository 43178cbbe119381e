/*
 * Contract for crash reporters: onPrepare takes a Context and an UploadCallback, and onReportCrash
 * sends the files that a CrashFilePaths describes.
 */
package com.wellevia.android.library.crashsdk.net;

import android.content.Context;

import com.wellevia.android.library.crashsdk.net.storage.CrashFilePaths;

public interface CrashReporter {
    void onPrepare(final Context context, final UploadCallback callback);

    void onReportCrash(final Context context, final CrashFilePaths paths, final UploadCallback callback);
}
