package com.wellevia.android.library.debugsdk.model;

import com.wellevia.android.library.debugsdk.net.json.UserExceptionAction;

/** One request to a log task: a line to write, an extra-files report or a user exception. */
public class ActionRequest {
    public enum Action {
        WRITE, REPORT_EXTRA_FILES, USER_EXCEPTION
    }

    public Action action;
    public LogEntry writeInfo;
    public ReportExtraFiles reportExtra;
    public UserExceptionAction userException;
}
