/*
 * Immutable app credentials and channel.
 */
package com.wellevia.cos.config;

/**
 * 应用配置：appId、appKey和渠道
 */
public class AppConfig {
    private final String appId;
    private final String appKey;
    private final int channel;

    public AppConfig(String appId, String appKey, int channel) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The int channel is returned as text, for example 3 becomes "3".
     */
    public String getChannel() {
        return String.valueOf(channel);
    }

    @Override
    public String toString() {
        // appKey is left out so it does not appear in logs.
        return "AppConfig{appId='" + appId + "', channel=" + channel + '}';
    }
}
