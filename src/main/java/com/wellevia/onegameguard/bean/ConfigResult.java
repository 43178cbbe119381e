package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Reply of /getconfig: code 0 on success; configInfo holds the configs by name, "aheConfig" the
 * guard's as a JSON string.
 */
public class ConfigResult {
    @SerializedName("code")
    @Expose
    private int code = -1;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("configInfo")
    @Expose
    private Map<String, Object> configInfo;

    public boolean isSuccess() {
        return code == 0;
    }

    public Map<String, Object> getConfigInfo() {
        return configInfo;
    }
}
