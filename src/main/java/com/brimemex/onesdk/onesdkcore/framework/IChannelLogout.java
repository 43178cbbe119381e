/*
 * A channel reports its logout outcome through these callbacks.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * 渠道登出结果
 */
public interface IChannelLogout {
    void onChannelLogoutSucceed();

    void onChannelLogoutFail(String msg);
}
