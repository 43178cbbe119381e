package com.wellevia.android.library.debugsdk.cache;

import com.wellevia.android.library.debugsdk.base.UploadState;
import com.wellevia.android.library.debugsdk.model.ActionRequest;
import com.wellevia.android.library.debugsdk.open.DLogConfig;

/** A log task: inits against the server, then writes lines, reports and uploads for its app. */
public interface DebugTask {
    void startInit();

    void close();

    void setListener(TaskListener listener);

    void init(DLogConfig config);

    UploadState getInitState();

    boolean shouldWriteLog(int level);

    boolean processLog(ActionRequest request);

    boolean isUserExceptionDisabled();
}
