package com.brimemex.oneshare.core;

/**
 * One value of the share config, e.g. "Wechat_AppId".
 */
public class ConfigItem {
    private final String key;
    private final String value;

    public ConfigItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
