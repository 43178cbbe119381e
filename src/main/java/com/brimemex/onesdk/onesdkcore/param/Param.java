/*
 * Wraps one config string. getBooleanValue is true only for "true" in any letter case, so null or
 * "yes" gives false.
 */
package com.brimemex.onesdk.onesdkcore.param;

/**
 * 渠道配置文件中的一个值。
 */
public class Param {
    private final String value;

    public Param(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }

    public boolean getBooleanValue() {
        return Boolean.parseBoolean(value);
    }
}
