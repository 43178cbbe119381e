/*
 * Callbacks a channel uses to report each stage: the channel SDK's success, failure or cancel,
 * then the server's result.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * 渠道登录结果：先是渠道SDK的登录，再是OneSDK服务端的登录
 */
public interface IChannelLogin {
    void onOneSDKLoginSucceed();

    void onCommonChannelLoginFail(int errorCode, String msg);

    void onCommonChannelLoginSucceed();

    void onCommonChannelLoginCancelled();

    void onOneSDKLoginFail(int errorCode, String msg);
}
