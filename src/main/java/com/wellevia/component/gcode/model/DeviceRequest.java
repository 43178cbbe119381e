/*
 * Collects the device facts sent to the redeem server; each field starts null and is filled only
 * through its own setter.
 */
package com.wellevia.component.gcode.model;

/**
 * The device as the redeem server is told of it (the device form field).
 */
public class DeviceRequest {
    /**
     * Every setter stores its argument as it is, with no trimming or null check, so passing null
     * clears an earlier value.
     */
    private String deviceId;
    private String deviceName;
    private String osVersion;
    private String uuid;
    private String dfgaUdid;
    private String dfgaId;
    private String deviceModel;
    private String appVersion;
    private String sdkVersion;
    private String packageName;
    /**
     * The language is a plain string; no format, such as a locale tag, is enforced here.
     */
    private String language;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDfgaUdid(String dfgaUdid) {
        this.dfgaUdid = dfgaUdid;
    }

    public void setDfgaId(String dfgaId) {
        this.dfgaId = dfgaId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
