/*
 * Adds order-result callbacks without extra data, and a package-only setOrderId, to the channel
 * pay callbacks.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * 一次支付的全部结果：OneSDK下单结果和渠道支付结果；订单号在下单成功后设置。
 */
abstract class ChannelPay implements IChannelPay {
    public abstract void onOneSDKPayOrderFailed(int errorCode, String msg);

    public abstract void onOneSDKPayOrderSucceed();

    abstract void setOrderId(String orderId);
}
