/*
 * Single shared instance, created when the class is first loaded.
 */
package com.brimemex.onesdk.analytics;

/**
 * 游戏可用的统计入口；OneSDK启动时创建。
 */
public class OneSDKAnalyticsAPI {
    private static final OneSDKAnalyticsAPI INSTANCE = new OneSDKAnalyticsAPI();

    public static OneSDKAnalyticsAPI getInstance() {
        return INSTANCE;
    }
}
