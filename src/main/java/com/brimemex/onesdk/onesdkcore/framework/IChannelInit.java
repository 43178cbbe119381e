/*
 * Callbacks a channel calls once its own initialisation ends.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * 渠道初始化结果
 */
public interface IChannelInit {
    void onChannelInitFail(String message);

    void onChannelInitSucceed();
}
