/*
 * Channel-side payment outcomes: cancelled, failed with a code, succeeded, or unknown with a
 * message.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * 渠道支付结果
 */
public interface IChannelPay {
    void onCommonChannelPayCancelled();

    void onCommonChannelPayFail(int errorCode, String msg);

    void onCommonChannelPaySucceed();

    void onCommonChannelPayUnknow(String msg);
}
