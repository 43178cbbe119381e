package com.wellevia.push;

import com.wellevia.push.message.WPMessage;

/**
 * Callbacks of the push SDK, called on the main thread.
 */
public interface IPushCallBack {

    interface OnPushCallBack {
        void onSuccess();

        void onFail(int code, String msg);
    }

    interface OnPushStatusChangedCallBack extends OnPushCallBack {
    }

    interface OnStartCallBack {
        void onSuccess(String deviceId, String deviceToken);

        void onFail(int code, String msg);
    }

    interface OnPushValueCallBack<T> {
        void onSuccess(T value);

        void onFail(int code, String msg);
    }

    interface OnReceiveMsgListener {
        /**
         * @return true if the message was handled
         */
        boolean onReceiveMsg(WPMessage message);
    }
}
