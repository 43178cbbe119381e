/*
 * Static facade for the push SDK: setLogEnable goes to PushLogger and every other method forwards
 * its arguments unchanged to the PushManager singleton. Results come back through the
 * IPushCallBack interfaces, except getPushStatus, which returns its value directly.
 */
package com.wellevia.push;

import android.content.Context;

import com.wellevia.push.bean.PushNotDisturbInfo;
import com.wellevia.push.bean.WMPushTypeInfo;
import com.wellevia.push.bean.WPPushStatus;
import com.wellevia.push.manager.PushManager;
import com.wellevia.push.utils.PushLogger;

import java.util.List;

/**
 * Entry of the push SDK.
 */
public final class PushAgent {
    /**
     * The private constructor limits the class to its static methods.
     */
    private PushAgent() {
    }

    public static void setLogEnable(boolean enable) {
        PushLogger.setEnable(enable);
    }

    public static void initPushSDK(Context context, String appId, String appKey, IPushCallBack.OnPushCallBack callBack) {
        PushManager.getInstance().init(context, appId, appKey, callBack);
    }

    public static void registerReceiverMsgListener(IPushCallBack.OnReceiveMsgListener listener) {
        PushManager.getInstance().registerReceiverMsgListener(listener);
    }

    /**
     * Argument order is userId, serverId, roleId, unlike UserInfoConfig's userId, roleId, level,
     * serverId.
     */
    public static void setUserId(String userId, String serverId, String roleId, IPushCallBack.OnPushCallBack callBack) {
        PushManager.getInstance().setUserId(userId, serverId, roleId, callBack);
    }

    /**
     * The Boolean result arrives through callBack.onSuccess.
     */
    public static void unbindUserId(IPushCallBack.OnPushValueCallBack<Boolean> callBack) {
        PushManager.getInstance().unbindUserId(callBack);
    }

    /**
     * open chooses between enabling and disabling; the status callback is an OnPushCallBack.
     */
    public static void setProviderPushState(boolean open, IPushCallBack.OnPushStatusChangedCallBack callBack) {
        PushManager.getInstance().setProviderPushState(open, callBack);
    }

    /**
     * On success the callback receives the device id and the device token.
     */
    public static void startUpdatePushData(IPushCallBack.OnStartCallBack callBack) {
        PushManager.getInstance().startUpdatePushData(callBack);
    }

    public static WPPushStatus getPushStatus() {
        return PushManager.getInstance().getPushStatus();
    }

    /**
     * Reads the push types; updatePushTypeList below hands its list to PushManager as given.
     */
    public static void getPushTypeInfoList(IPushCallBack.OnPushValueCallBack<List<WMPushTypeInfo>> callBack) {
        PushManager.getInstance().getPushTypeInfoList(callBack);
    }

    public static void updatePushTypeList(List<WMPushTypeInfo> list, IPushCallBack.OnPushCallBack callBack) {
        PushManager.getInstance().updatePushTypeList(list, callBack);
    }

    /**
     * Do-not-disturb settings are read and written the same way as the push types.
     */
    public static void getPushNotDisturbInfo(IPushCallBack.OnPushValueCallBack<PushNotDisturbInfo> callBack) {
        PushManager.getInstance().getPushNotDisturbInfo(callBack);
    }

    public static void updatePushNotDisturb(PushNotDisturbInfo info, IPushCallBack.OnPushCallBack callBack) {
        PushManager.getInstance().updatePushNotDisturb(info, callBack);
    }
}
