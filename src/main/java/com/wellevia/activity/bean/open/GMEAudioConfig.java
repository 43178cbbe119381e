package com.wellevia.activity.bean.open;

/** Server answer with the voice engine's account: open id, secret (app) id, Base64 auth buffer, times in ms. */
public class GMEAudioConfig {
    private String openId;
    private String secretId;
    private String authBuffer;
    private long expiredTime;
    private long currentTime;

    public String getOpenId() {
        return openId;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getAuthBuffer() {
        return authBuffer;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}
