/*
 * One shared instance holds the user-facing messages for not initialised, not logged in, payment
 * failure and login failure as public instance fields.
 */
package com.brimemex.onesdk.onesdkcore.locale;

/**
 * OneSDK的提示文字（大陆）。
 */
public class OneSDKLocalConfig {
    private static final OneSDKLocalConfig INSTANCE = new OneSDKLocalConfig();
    public final String CORE_NO_INIT = "OneSDK尚未初始化完成，请稍后再试";
    public final String CORE_NO_LOGIN = "请先登录";
    public final String CORE_PAY_ERROR = "支付失败，请稍后再试";
    public final String CORE_LOGIN = "登录失败，请稍后再试";

    public static OneSDKLocalConfig getInstance() {
        return INSTANCE;
    }

    public enum LocaleMode {
        MAINLAND
    }
}
