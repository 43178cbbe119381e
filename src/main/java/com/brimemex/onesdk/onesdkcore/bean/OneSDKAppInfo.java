/*
 * Plain holder for app and channel identity plus the login and pay scheme versions, set one field
 * at a time.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * 初始化时确定的应用和渠道信息。
 */
public class OneSDKAppInfo {
    /**
     * The ids default to 0 and the strings to null until set, so an unset id cannot be told from a
     * zero id.
     */
    private int appId;
    private String appKey;
    private int channelId;
    private String channelName;
    private String channelVersion;
    /**
     * Versions are kept as given strings; nothing here parses or compares them.
     */
    private String loginSchemeVersion;
    private String paySchemeVersion;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public String getLoginSchemeVersion() {
        return loginSchemeVersion;
    }

    public void setLoginSchemeVersion(String loginSchemeVersion) {
        this.loginSchemeVersion = loginSchemeVersion;
    }

    public String getPaySchemeVersion() {
        return paySchemeVersion;
    }

    public void setPaySchemeVersion(String paySchemeVersion) {
        this.paySchemeVersion = paySchemeVersion;
    }
}
