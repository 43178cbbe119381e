/*
 * Builds the request body for a manual report about one uploaded file. fromModel copies
 * identifiers and per-file results from a CosFileModel, adds package data from the Context and
 * device data from SdkConstants, and signs the filled object through DLogUtil.sign. The other
 * members are plain accessors. errorCode, userId, roleId, tagVersion, hotfixVersion and desc have
 * no accessors and are only written inside fromModel.
 */
package com.wellevia.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.wellevia.android.library.debugsdk.base.SdkConstants;
import com.wellevia.android.library.debugsdk.model.CosFileModel;
import com.wellevia.android.library.debugsdk.util.DLogUtil;

public class ManualReportJSON {
    private long appId;
    private String appVersion;
    private String debugSdkVersion;
    private String groupId;
    private int osType;
    private String packageName;
    private String deviceId;
    private String extraFileUrl;
    private String deviceType;
    private String deviceModel;
    private String sign;
    private String sourceFilePath;
    private String taskId;
    private String failedReason;
    private int errorCode;
    private String userId;
    private String roleId;
    private String tagVersion;
    private String hotfixVersion;
    private String desc;

    /**
     * Fills the fields in a fixed order and returns the object even when a step throws. Any field
     * after the failing step keeps its default: null for strings, 0 for numbers.
     */
    public static ManualReportJSON fromModel(final CosFileModel model, final Context context) {
        final ManualReportJSON json = new ManualReportJSON();
        try {
            // parseLong runs first, so a non-numeric or null app id such as "abc" throws at once.
            // The result is then an object with appId 0 and every other field unset, including
            // sign.
            json.setAppId(Long.parseLong(model.getAppId()));
            json.setGroupId(model.getBucket());
            // The task id comes from the model's desc, not from a separate task field.
            json.setTaskId(model.getDesc());
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Joins the version name with the version code in parentheses, e.g. name "2.3" and
            // code 45 give "2.3(45)".
            json.setAppVersion(packageInfo.versionName + "(" + packageInfo.versionCode + ")");
            // The SDK version is a hardcoded literal and has to be edited here when it changes.
            json.setDebugSdkVersion("1.5.1.1");
            json.setOsType(1);
            json.setPackageName(packageInfo.packageName);
            // The device id field carries the cached user agent held in SdkConstants.Device.
            json.setDeviceId(SdkConstants.Device.cachedUserAgent);
            json.setDeviceType(SdkConstants.Device.DEVICE_BRAND);
            json.setDeviceModel(SdkConstants.Device.DEVICE_MODEL);
            json.setExtraFileUrl(model.getCurrentRemotePath());
            json.setSourceFilePath(model.getCurrentAbsolutePath());
            json.setFailedReason(model.getCurrentReason());
            // Stores the model's raw error code only after DLogUtil.mapFileResultCode has
            // converted it.
            json.errorCode = DLogUtil.mapFileResultCode(model.getCurrentErrorCode());
            // Model token, session id, ticket and signature fill userId, roleId, tagVersion and
            // hotfixVersion in that order.
            json.userId = model.getToken();
            json.roleId = model.getSessionId();
            json.tagVersion = model.getTicket();
            json.hotfixVersion = model.getSignature();

            json.desc = model.getLogType();
            // Signing must stay the last assignment. DLogUtil.sign reads this object as it is at
            // call time, so any field set after this line would not be seen by it.
            json.setSign(DLogUtil.sign(json, model.getRegion()));
        } catch (Exception e) {
            // The exception is only printed. Callers cannot tell a partly filled or unsigned
            // object from a complete one.
            e.printStackTrace();
        }
        return json;
    }

    public long getAppId() {
        return this.appId;
    }

    public void setAppId(final long appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDebugSdkVersion() {
        return this.debugSdkVersion;
    }

    public void setDebugSdkVersion(final String debugSdkVersion) {
        this.debugSdkVersion = debugSdkVersion;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public void setDeviceModel(final String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public String getExtraFileUrl() {
        return this.extraFileUrl;
    }

    public void setExtraFileUrl(final String extraFileUrl) {
        this.extraFileUrl = extraFileUrl;
    }

    public String getFailedReason() {
        return this.failedReason;
    }

    public void setFailedReason(final String failedReason) {
        this.failedReason = failedReason;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public int getOsType() {
        return this.osType;
    }

    public void setOsType(final int osType) {
        this.osType = osType;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(final String sign) {
        this.sign = sign;
    }

    public String getSourceFilePath() {
        return this.sourceFilePath;
    }

    public void setSourceFilePath(final String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }
}
