package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.IProguard;

/**
 * The config server's reply: code 0 with a config, or an error code with its message.
 */
public class ConfigResponse implements IProguard {
    private int code;
    private String message;
    private UploadConfig config;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UploadConfig getConfig() {
        return config;
    }
}
