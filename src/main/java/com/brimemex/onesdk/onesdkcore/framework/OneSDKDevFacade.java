/*
 * Single-instance enum that reads the app id live from OneSDKCore.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * 开发者可见的OneSDK状态。
 */
public enum OneSDKDevFacade {
    INSTANCE;

    public int getAppId() {
        return OneSDKCore.getInstance().getAppId();
    }
}
