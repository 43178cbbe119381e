package com.brimemex.oneshare.bilibili;

import com.brimemex.oneshare.utils.LogUtils;

/**
 * Bilibili sharing: holds the client id and secret that the Bilibili share SDK is set up with.
 * This build carries no Bilibili share SDK, so platform 5 answers "platform unsupported".
 */
public final class BiliShare {
    private static volatile String clientId;
    private static volatile String clientSecret;

    private BiliShare() {
    }

    public static void init(String appId, String appKey) {
        LogUtils.log("BiliShare", "init clientId=" + appId);
        clientId = appId;
        clientSecret = appKey;
    }

    public static boolean isInitialized() {
        return clientId != null && !clientId.isEmpty() && clientSecret != null && !clientSecret.isEmpty();
    }
}
