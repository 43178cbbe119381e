/*
 * Builds the signed request body that reports uploaded log files. fromCosModel maps CosFileModel
 * fields and the app package name into this object and then signs it with the model's region value
 * through DLogUtil.sign. The remaining members are getters and setters for the twelve serialized
 * fields.
 */
package com.wellevia.android.library.debugsdk.net.json;

import android.content.Context;

import com.wellevia.android.library.debugsdk.base.SdkConstants;
import com.wellevia.android.library.debugsdk.model.CosFileModel;
import com.wellevia.android.library.debugsdk.util.DLogUtil;

public class ReportLogJSON {
    private long appId;
    private int osType;
    private String packageName;
    private String deviceId;
    private String logFileUrl;
    private int errorCount;
    private String groupId;
    private String hotfixVersion;
    private String sign;
    private String tagVersion;
    private String userId;
    private String roleId;

    /**
     * Returns a non-null object in every case. If a step throws, the trace is printed and the
     * fields from that step onward stay at their defaults.
     */
    public static ReportLogJSON fromCosModel(CosFileModel cosFileModel, Context context) {
        final ReportLogJSON logJson = new ReportLogJSON();
        try {
            // A non-numeric or null app id throws here, before any other field is set. The result
            // then carries only defaults and has no sign.
            logJson.setAppId(Long.parseLong(cosFileModel.getAppId()));
            logJson.setOsType(1);
            // getPackageInfo throws NameNotFoundException if the package lookup fails. In that
            // case deviceId, the log URL and sign are left unset.
            logJson.setPackageName(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName);
            logJson.setDeviceId(SdkConstants.Device.cachedUserAgent);
            // Uses every remote path of the model, where the manual report uses only the current
            // one.
            logJson.setLogFileUrl(cosFileModel.getAllRemotePaths());
            // errorCount is filled from the model's file type value.
            logJson.setErrorCount(cosFileModel.getFileType());

            logJson.setGroupId(cosFileModel.getBucket());
            logJson.setTagVersion(cosFileModel.getTicket());
            logJson.setHotfixVersion(cosFileModel.getSignature());
            // The model's token and session id become userId and roleId. Its ticket and signature
            // became tagVersion and hotfixVersion just above.
            logJson.setUserId(cosFileModel.getToken());
            logJson.setRoleId(cosFileModel.getSessionId());

            // Must come after every other setter, because DLogUtil.sign only sees the fields
            // present when it is called.
            logJson.setSign(DLogUtil.sign(logJson, cosFileModel.getRegion()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logJson;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLogFileUrl() {
        return logFileUrl;
    }

    public void setLogFileUrl(String logFileUrl) {
        this.logFileUrl = logFileUrl;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHotfixVersion() {
        return hotfixVersion;
    }

    public void setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTagVersion() {
        return tagVersion;
    }

    public void setTagVersion(String tagVersion) {
        this.tagVersion = tagVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
