/*
 * Mutable bean describing the device to the push SDK: id, name, system version and screen
 * resolution, each a string the setter takes unchecked.
 */
package com.wellevia.push.bean;

public class DeviceInfo {
    /**
     * Has no default; stays null until setDeviceId runs.
     */
    private String deviceId;
    private String deviceName;
    private String sysVersion;
    private String resolution;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
