/*
 * Callbacks for server ordering; on success they also pass the new order id.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * OneSDK服务端下单结果；extraOne是服务端返回的渠道支付数据（JSON）
 */
public interface IOneSDKChannelPay {
    void onOneSDKPayOrderFailed(int errorCode, String msg);

    void onOneSDKPayOrderSucceed(String extraOne, String orderId);
}
