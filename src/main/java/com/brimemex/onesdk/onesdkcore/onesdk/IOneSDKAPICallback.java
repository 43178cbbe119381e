/*
 * Groups the callback interfaces the game implements for init, login, logout, pay, completion and
 * exit.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

/**
 * 游戏传入OneSDK的回调。
 */
public interface IOneSDKAPICallback {
    interface IInitCallback {
        void onInitSucceed();

        void onInitFailed(String msg);
    }

    interface ILoginCallback {
        void onLoginSucceed(String userId, String token);

        void onLoginFailed(String msg);

        void onLoginCancelled();
    }

    interface ILogoutCallback {
        void onLogoutSucceed();

        void onLogoutFailed(String msg);
    }

    /**
     * Every pay outcome carries the order id, so the game can match it to the order it started.
     */
    interface IPayCallback {
        void onPaySucceed(String orderId);

        void onPayFailed(String orderId, String msg);

        void onPayCancelled(String orderId);

        void onPayUnkown(String orderId, String msg);
    }

    interface ICompleteCallback {
        void onComplete();
    }

    /**
     * OneUnityPlayerActivity forwards the first to Unity and finishes itself on the second.
     */
    interface IExitCallback {
        void onGameHasExitView();

        void onChannelHasExitView();
    }
}
