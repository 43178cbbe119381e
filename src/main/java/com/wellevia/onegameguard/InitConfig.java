package com.wellevia.onegameguard;

/**
 * What the game hands to init: its app id and key, the guard server's domain (e.g.
 * "https://guard.example.com", the endpoints' paths are appended) and the region.
 */
public class InitConfig {
    private final int appId;
    private final String appKey;
    private final String domain;
    private final SDKTYPE sdkType;

    public InitConfig(int appId, String appKey, String domain, SDKTYPE sdkType) {
        this.appId = appId;
        this.appKey = appKey;
        this.domain = domain;
        this.sdkType = sdkType;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDomain() {
        return domain;
    }

    public SDKTYPE getSdkType() {
        return sdkType;
    }
}
