package com.wellevia.android.library.debugsdk.model;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One upload unit: local files with a cursor, their storage keys, each file's result, and the
 * report metadata. The getters keep the names the upload and report code reads them by:
 * bucket = group id, region = the signing key (app key), token = user id, session id = role id,
 * ticket = tag version, signature = hotfix version, file type = error count, desc = the manual
 * report's task id, log type = its description.
 */
public class CosFileModel {
    private final List<File> files;
    private final String groupId;
    private final String appId;
    private final String appKey;
    private final String sourceAppId;
    private final String dateString;
    private final String tagVersion;
    private final String hotfixVersion;
    private final String userId;
    private final String roleId;
    private final int errorCount;
    private final int totalCount;
    private String taskId;
    private String desc;
    private final List<String> remotePaths = new ArrayList<>();
    private final int[] errorCodes;
    private final String[] reasons;
    private int index;

    public CosFileModel(List<File> files, String groupId, String appId, String appKey, String sourceAppId,
                        String dateString, String tagVersion, String hotfixVersion, String userId, String roleId,
                        int errorCount, int totalCount) {
        this.files = files == null ? Collections.<File>emptyList() : files;
        this.groupId = groupId;
        this.appId = appId;
        this.appKey = appKey;
        this.sourceAppId = sourceAppId;
        this.dateString = dateString;
        this.tagVersion = tagVersion;
        this.hotfixVersion = hotfixVersion;
        this.userId = userId;
        this.roleId = roleId;
        this.errorCount = errorCount;
        this.totalCount = totalCount;
        errorCodes = new int[this.files.size()];
        reasons = new String[this.files.size()];
    }

    /** A manual report of one file, under the server's task id. */
    public static CosFileModel forReport(File file, String groupId, String appId, String appKey,
                                         ReportExtraFiles extra, String taskId) {
        CosFileModel model = new CosFileModel(Collections.singletonList(file), groupId, appId, appKey, appId, null,
                extra.tagVersion, extra.hotfixVersion, extra.userId, extra.roleId, 0, 1);
        model.taskId = taskId;
        model.desc = extra.desc;
        return model;
    }

    public boolean isValid() {
        return !files.isEmpty() && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /** True when the files hold no entry: nothing to upload. */
    public boolean isSingleUpload() {
        return totalCount <= 0;
    }

    public File getCurrentFile() {
        return files.get(index);
    }

    public String getCurrentAbsolutePath() {
        return getCurrentFile().getPath();
    }

    public String getCurrentRemotePath() {
        return index < remotePaths.size() ? remotePaths.get(index) : null;
    }

    public String getAllRemotePaths() {
        return TextUtils.join(",", remotePaths);
    }

    /** Log keys: storagePath/appId/groupTime-groupId/fileName. */
    public void prepareLogPaths(String storagePath) {
        remotePaths.clear();
        for (File file : files) {
            remotePaths.add(storagePath + "/" + sourceAppId + "/" + dateString + "-" + groupId + "/" + file.getName());
        }
    }

    /** Extra-file keys: storagePath/appId/extra/taskId/fileName. */
    public void prepareReportPaths(String storagePath) {
        remotePaths.clear();
        for (File file : files) {
            remotePaths.add(storagePath + "/" + sourceAppId + "/extra/" + taskId + "/" + file.getName());
        }
    }

    public void nextIndex() {
        index++;
    }

    /** True once the cursor is past the last file; the cursor then starts over. */
    public boolean rewindIfDone() {
        if (index < files.size()) {
            return false;
        }
        index = 0;
        return true;
    }

    public boolean isCurrentFailed() {
        return errorCodes[index] != 0;
    }

    public void setPendingResult(int code, String msg) {
        errorCodes[index] = code;
        reasons[index] = msg;
    }

    public int getCurrentErrorCode() {
        return errorCodes[index];
    }

    public String getCurrentReason() {
        return reasons[index];
    }

    public String getAppId() {
        return appId;
    }

    public String getBucket() {
        return groupId;
    }

    public String getRegion() {
        return appKey;
    }

    public String getToken() {
        return userId;
    }

    public String getSessionId() {
        return roleId;
    }

    public String getTicket() {
        return tagVersion;
    }

    public String getSignature() {
        return hotfixVersion;
    }

    public int getFileType() {
        return errorCount;
    }

    public String getDesc() {
        return taskId;
    }

    public String getLogType() {
        return desc;
    }
}
