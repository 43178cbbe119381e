package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * 通用功能的结果监听；由各功能定义其回调。
 */
public interface IOneSDKListener {
}
