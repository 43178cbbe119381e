package com.wellevia.android.library.debugsdk.model;

import com.wellevia.android.library.debugsdk.open.IDLogReportFilesListener;

import java.util.List;

/** A manual report of extra files with the user context at the time of the call. */
public class ReportExtraFiles {
    public String userId;
    public String roleId;
    public String tagVersion;
    public String hotfixVersion;
    public String desc;
    public List<String> paths;
    public IDLogReportFilesListener listener;
}
