/*
 * Builds the signed request body that uploads a batch of user exceptions. fromConfig takes ids and
 * the app key from DLogConfig, package and version data from the Context, and device data from
 * SdkConstants. It turns the exception list into one JSON string field and signs the result with
 * the app key through DLogUtil.sign. The other members are plain accessors.
 */
package com.wellevia.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.wellevia.android.common.moshi.Moshi;
import com.wellevia.android.library.debugsdk.base.SdkConstants;
import com.wellevia.android.library.debugsdk.open.DLogConfig;
import com.wellevia.android.library.debugsdk.util.DLogUtil;

import java.util.List;

public class UserExceptionReportJson {
    private String groupId;             // 组id
    private String deviceId;
    private int osType;                 // 当前移动端写死都是 1
    private String packageName;
    private String debugSdkVersion;     // debug版本号
    private String appId;
    private String appVersion;
    private String userException;
    private String sign;

    private String deviceType;
    private String deviceName;
    private String deviceModel;


    /**
     * Always returns an object. If any step throws, only the trace is printed and later fields,
     * including sign, stay null.
     */
    public static UserExceptionReportJson fromConfig(DLogConfig config, List<UserExceptionAction> userExs, Context context){
        final UserExceptionReportJson logJson = new UserExceptionReportJson();
        try {
            logJson.setGroupId(config.getmGroupID());
            logJson.setDeviceId(SdkConstants.Device.cachedUserAgent);
            logJson.setAppId(config.getmAppID());
            logJson.setOsType(1);

            // A failed package lookup throws here and stops the build before the version,
            // exception list, device fields and sign are set.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            logJson.setPackageName(packageInfo.packageName);

            // When DLogUtil.isMainID accepts the configured app id, the version is taken from the
            // installed package as "name(code)", e.g. "2.3(45)". Otherwise the version string from
            // the config is used.
            if (DLogUtil.isMainID(config.getmAppID())){
                logJson.setAppVersion(packageInfo.versionName + "("+packageInfo.versionCode + ")");
            }else {
                logJson.setAppVersion(config.getmVersion());
            }
            logJson.setDebugSdkVersion("1.5.1.1");

            // A new Moshi instance is built on each call. The raw List adapter turns the whole
            // action list into one JSON text, which is then stored as a string inside this object
            // rather than as a nested array.
            final Moshi moshi = new Moshi.Builder().build();
            logJson.setUserException(moshi.adapter(List.class).toJson(userExs));

            logJson.setDeviceType(SdkConstants.Device.DEVICE_BRAND);
            logJson.setDeviceModel(SdkConstants.Device.DEVICE_MODEL);
            // deviceName and deviceModel both receive DEVICE_MODEL, so the two fields always
            // match.
            logJson.setDeviceName(SdkConstants.Device.DEVICE_MODEL);
            // Signed last with the config's app key, so that every field set above is present when
            // DLogUtil.sign reads the object.
            logJson.setSign(DLogUtil.sign(logJson,config.getmAppKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logJson;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public String getDebugSdkVersion() {
        return debugSdkVersion;
    }

    public void setDebugSdkVersion(String debugSdkVersion) {
        this.debugSdkVersion = debugSdkVersion;
    }


    public String getUserException() {
        return userException;
    }

    public void setUserException(String userException) {
        this.userException = userException;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

}
