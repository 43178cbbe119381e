package com.wellevia.unity.function;

import com.wellevia.push.bean.PushNotDisturbInfo;
import com.wellevia.push.bean.WMPushTypeInfo;

import java.util.List;

/**
 * 回调数据定义类.
 * <br/>-
 */
public interface FunctionCallback {

    /**
     * 初始化回调.
     *
     */
    interface InitCallback {

        /**
         * 初始化成功.
         *
         */
        void onSuccess();

        /**
         * 初始化失败.
         *
         * @param code 错误码
         * @param msg  错误信息
         */
        void onFail(int code, String msg);
    }

    /**
     * 推送操作的回调.
     *
     */
    interface OnPushCallBack {
        /**
         * 成功.
         *
         */
        void onSuccess();

        /**
         * 失败.
         *
         * @param code
         * @param msg
         */
        void onFail(int code, String msg);
    }

    /**
     * Result of PushBridge.SetProviderPushState.
     */
    interface OnPushStatusChangedCallBack {
        /**
         * 设置成功.
         *
         */
        void onSuccess();

        /**
         * 设置失败.
         *
         * @param code
         * @param msg
         */
        void onFail(int code, String msg);
    }

    /**
     * Result of PushBridge.StartUpdatePushData. Both strings are passed on as the push SDK
     * supplies them, without a null check.
     */
    interface OnStartCallBack {
        /**
         * 成功
         *
         * @param deviceId
         * @param deviceToken
         */
        void onSuccess(String deviceId, String deviceToken);

        /**
         * 失败
         * @param code
         * @param msg
         */
        void onFail(int code, String msg);
    }

    /**
     * Called synchronously from PushBridge.GetPushStatus. It is not called at all when the push
     * SDK returns no status, so callers must not wait on it.
     */
    interface OnPushStatusBack {
        /**
         * 推送状态
         *
         * @param sysOpen 系统级别是否打开
         * @param appOpen 应用（通知栏）级别是否打开
         */
        void onPushStatus(boolean sysOpen, boolean appOpen);
    }

    /**
     * The list in onSuccess is forwarded without a null check.
     */
    interface OnPushTypeListCallBack {
        /**
         * 推送列表
         *
         * @param pushTypeInfoList
         */
        void onSuccess(List<WMPushTypeInfo> pushTypeInfoList);

        /**
         * 失败
         *
         * @param code
         * @param msg
         */
        void onFail(int code, String msg);
    }


    /**
     * onSuccess never receives null from PushBridge; an empty info object replaces it.
     */
    interface OnPushNotDisturbCallBack {
        /**
         * Not disturb.
         *
         * @param pushNotDisturbInfo the push not disturb info
         */
        void onSuccess(PushNotDisturbInfo pushNotDisturbInfo);


        /**
         * 失败
         *
         * @param code
         * @param msg
         */
        void onFail(int code, String msg);
    }

    /**
     * onSuccess carries no value, and the Boolean from the unbind call is dropped.
     */
    interface OnPushUnbindCallBack {
        /**
         * 设置成功.
         *
         */
        void onSuccess();

        /**
         * 设置失败.
         *
         * @param code
         * @param msg
         */
        void onFail(int code, String msg);
    }

    /**
     * The four strings are never null, because missing or empty fields arrive as "". The returned
     * value is ignored by PushBridge.
     */
    interface OnReceiveMsgListener {
        /**
         * on receive msg
         *
         * @param messageId 消息id
         * @param title     title
         * @param content   content
         * @param ext       ext
         * @return boolean
         */
        boolean onReceiveMsg(String messageId, String title, String content, String ext);
    }

    interface IOneShareCallback {
        /**
         * 分享成功
         *
         * @param shareChannel 分享渠道
         */
        void onShareSucceed(int shareChannel);

        /**
         * 根据分享渠道，判断是不是客户端主动取消分享
         *
         * @param shareChannel 分享渠道
         */
        void onShareCancelled(int shareChannel);

        /**
         * 获取最终的分享结果
         *
         * @param shareChannel 分享渠道
         * @param errCode      错误码
         * @param message      返回信息
         */
        void onShareFailedWithCode(int shareChannel, int errCode, String message);

        /**
         * 异常的统一处理
         *
         * @param errMsg 错误信息
         */
        void handleShareException(String errMsg);

        void onShareFailed(int i, String message);
    }

}
