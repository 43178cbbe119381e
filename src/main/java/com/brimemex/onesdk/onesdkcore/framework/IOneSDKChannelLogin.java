/*
 * Callbacks for server login; success passes server data, failure an error code.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * OneSDK服务端登录结果；extraOne是服务端返回的渠道数据（JSON）
 */
public interface IOneSDKChannelLogin {
    void onOneSDKChannelLoginSucceed(String extraOne);

    void onOneSDKChannelLoginFailed(int errorCode, String msg);
}
