/*
 * Forwards Unity-side push requests to the static PushAgent API and relays each result back
 * through the matching FunctionCallback interface. PushBridge is a lazily created singleton that
 * holds no state of its own. Each wrapper turns the caller's callback into a PushAgent callback
 * and only logs when the caller's callback is null. Failure messages always pass through
 * StringUtil.getNonNullString before reaching the caller. GetPushStatus reads its answer from a
 * return value, while the other requests answer through callbacks.
 */
package com.wellevia.unity.function;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.google.gson.reflect.TypeToken;
import com.wellevia.push.IPushCallBack;
import com.wellevia.push.PushAgent;
import com.wellevia.push.bean.PushNotDisturbInfo;
import com.wellevia.push.bean.WMPushTypeInfo;
import com.wellevia.push.bean.WPPushStatus;
import com.wellevia.push.message.WPMessage;
import com.wellevia.unity.function.utils.GsonUtil;
import com.wellevia.unity.function.utils.LogUtil;
import com.wellevia.unity.function.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Push bridge.
 */
public class PushBridge {
    private static final String TAG = "wp_Function";

    /**
     * The holder class is initialised on the first getInstance call, which creates exactly one
     * instance without locking.
     */
    private static class Holder {
        public static final PushBridge INSTANCE = new PushBridge();
    }

    private PushBridge() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static PushBridge getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Switch debug mode.
     *
     * @param enable the enable
     */
    public void SwitchDebugMode(boolean enable) {
        // Only the push SDK's own log switch changes here; local LogUtil output is not touched.
        PushAgent.setLogEnable(enable);
    }


    /**
     * Init.
     *
     * @param appId    the app id
     * @param appKey   the app key
     * @param callback the callback
     * @param listener the listener
     */
    public void init(final String appId, final String appKey, final FunctionCallback.InitCallback callback, final FunctionCallback.OnReceiveMsgListener listener) {
        LogUtil.d(TAG, "appId=" + appId);
        // The application context rather than the activity is handed to the push SDK; a null init
        // callback, as FunctionAgent passes after a share failure, makes both results log-only.
        PushAgent.initPushSDK(UnityPlayer.currentActivity.getApplicationContext(), appId, appKey, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "Push SDK InitSucceed");
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure code from the push SDK is forwarded unchanged, unlike the fixed -1
                // that FunctionAgent uses for share failures.
                LogUtil.e(TAG, "Push SDK InitFailed msg=" + msg);
                if (null != callback) {
                    callback.onFail(code, StringUtil.getNonNullString(msg));
                }

            }
        });

        //for unity
        PushAgent.registerReceiverMsgListener(new IPushCallBack.OnReceiveMsgListener() {
            @Override
            public boolean onReceiveMsg(WPMessage message) {
                LogUtil.d(TAG, "onReceiveMsg message=" + GsonUtil.getJsonString(message));
                // Messages are forwarded only when both listener and message are non-null; null or
                // empty fields become empty strings. Example: a message with a title but a null
                // ext arrives as (id, title, content, "").
                if (null != listener && null != message) {
                    listener.onReceiveMsg(
                            TextUtils.isEmpty(message.getMessageId()) ? "" : message.getMessageId(),
                            TextUtils.isEmpty(message.getTitle()) ? "" : message.getTitle(),
                            TextUtils.isEmpty(message.getContent()) ? "" : message.getContent(),
                            TextUtils.isEmpty(message.getExt()) ? "" : message.getExt());
                }
                // The caller listener's boolean answer is discarded and false is always returned
                // to PushAgent.
                return false;
            }
        });

    }

    /**
     * Set user info.
     *
     * @param userId   the user id
     * @param serverId the server id
     * @param roleId   the role id
     * @param callback the callback
     */
    public void SetUserInfo(String userId, String serverId, String roleId, final FunctionCallback.OnPushCallBack callback) {
        LogUtil.d(TAG, "userId=" + userId + ", serverId=" + serverId + ", roleId=" + roleId);
        // userId, serverId and roleId are passed on unchanged, with no check on any of them here.
        PushAgent.setUserId(userId, serverId, roleId, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "SetUserInfo onSuccess");
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(TAG, "SetUserInfo onFail code=" + code + ", msg=" + msg);
                if (null != callback) {
                    callback.onFail(code, StringUtil.getNonNullString(msg));
                }
            }
        });
    }

    /**
     * Set provider push state.
     *
     * @param openPush the open push
     * @param callback the callback
     */
    public void SetProviderPushState(boolean openPush, final FunctionCallback.OnPushStatusChangedCallBack callback) {
        LogUtil.d(TAG, "openPush=" + openPush);
        // openPush is forwarded as given; success carries no data back, only the confirmation.
        PushAgent.setProviderPushState(openPush, new IPushCallBack.OnPushStatusChangedCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "SetProviderPushState onSuccess");
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(TAG, "setProviderPushState onFail code=" + code + ", msg=" + msg);
                if (null != callback) {
                    callback.onFail(code, StringUtil.getNonNullString(msg));
                }
            }
        });
    }

    /**
     * Start update push data.
     *
     * @param callback the callback
     */
    public void StartUpdatePushData(final FunctionCallback.OnStartCallBack callback) {
        LogUtil.d(TAG, "StartUpdatePushData");
        // deviceId and deviceToken reach the caller exactly as received, null included.
        PushAgent.startUpdatePushData(new IPushCallBack.OnStartCallBack() {
            @Override
            public void onSuccess(final String deviceId, final String deviceToken) {
                LogUtil.d(TAG, "SetProviderPushState onSuccess deviceId=" + deviceId + ", deviceToken=" + deviceToken);
                if (null != callback) {
                    callback.onSuccess(deviceId, deviceToken);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(TAG, "StartUpdatePushData onFail code=" + code + ", msg=" + msg);
                if (null != callback) {
                    callback.onFail(code, StringUtil.getNonNullString(msg));
                }
            }
        });
    }

    /**
     * 获取推送状态.
     *
     */
    public void GetPushStatus(FunctionCallback.OnPushStatusBack back) {
        LogUtil.d(TAG, "GetPushStatus");
        // The status is read synchronously. When it or the callback is null, nothing is delivered
        // and only an error is logged, so the caller gets no answer at all.
        WPPushStatus wpPushStatus = PushAgent.getPushStatus();
        if (wpPushStatus != null) {
            LogUtil.d(TAG, "GetPushStatus sysOpen=" + wpPushStatus.isSysOpen() + ", appOpen=" + wpPushStatus.isAppOpen());
            if (back != null) {
                back.onPushStatus(wpPushStatus.isSysOpen(), wpPushStatus.isAppOpen());
            } else {
                LogUtil.e(TAG, "GetPushStatus callback null.");
            }
        } else {
            LogUtil.e(TAG, "GetPushStatus wpPushStatus null.");
        }
    }

    /**
     * 获取推送列表.
     *
     */
    public void GetPushTypeInfoList(final FunctionCallback.OnPushTypeListCallBack callback) {
        LogUtil.d(TAG, "GetPushTypeInfoList");
        // PushAgent reports the list through a generic value callback, which is adapted here to
        // OnPushTypeListCallBack.
        PushAgent.getPushTypeInfoList(new IPushCallBack.OnPushValueCallBack<List<WMPushTypeInfo>>() {
            @Override
            public void onSuccess(List<WMPushTypeInfo> pushTypeInfoList) {
                LogUtil.d(TAG, "GetPushTypeInfoList onSuccess pushTypeInfoList=" + pushTypeInfoList);
                if (null != callback) {
                    // The list goes through as received and may be null, unlike GetPushNotDisturb,
                    // which substitutes an empty object.
                    callback.onSuccess(pushTypeInfoList);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(TAG, "GetPushTypeInfoList onFail code=" + code + ", msg=" + msg);
                if (null != callback) {
                    callback.onFail(code, StringUtil.getNonNullString(msg));
                }
            }
        });
    }

    /**
     * 修改一个或多个推送设置.
     *
     * @param pushTypeInfoJson
     */
    public void UpdatePushTypeList(final String pushTypeInfoJson, final FunctionCallback.OnPushCallBack callback) {
        LogUtil.d(TAG, "pushTypeInfoJson=" + pushTypeInfoJson);
        // An anonymous TypeToken subclass keeps the generic element type, which a class literal
        // cannot carry because of erasure, so Gson can build UnityPushTypeInfo elements.
        Type type = new TypeToken<List<UnityPushTypeInfo>>() {
        }.getType();
        List<UnityPushTypeInfo> unityPushTypeInfoList = (List<UnityPushTypeInfo>) GsonUtil.fromJson(pushTypeInfoJson, type);
        List<WMPushTypeInfo> pushTypeInfoList = new ArrayList<>();
        // A null or empty parse result leaves the list empty, and updatePushTypeList is still
        // called with it. Example: a JSON array of two entries yields two WMPushTypeInfo objects
        // in the same order.
        if (null != unityPushTypeInfoList && unityPushTypeInfoList.size() > 0) {
            for (UnityPushTypeInfo unityPushTypeInfo : unityPushTypeInfoList) {
                // Only pushType, open and name are copied into each new WMPushTypeInfo.
                WMPushTypeInfo wmPushTypeInfo = new WMPushTypeInfo();
                wmPushTypeInfo.setPushType(unityPushTypeInfo.getPushType());
                wmPushTypeInfo.setOpen(unityPushTypeInfo.isOpen());
                wmPushTypeInfo.setName(unityPushTypeInfo.getName());
                pushTypeInfoList.add(wmPushTypeInfo);
            }
        }
        PushAgent.updatePushTypeList(pushTypeInfoList, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "UpdatePushTypeList onSuccess");
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(TAG, "UpdatePushTypeList onFail code=" + code + ", msg=" + msg);
                if (null != callback) {
                    callback.onFail(code, StringUtil.getNonNullString(msg));
                }
            }
        });
    }

    /**
     * Gets push not disturb.
     *
     * @param callback the callback
     */
    public void GetPushNotDisturb(final FunctionCallback.OnPushNotDisturbCallBack callback) {
        LogUtil.d(TAG, "GetPushNotDisturb");
        PushAgent.getPushNotDisturbInfo(new IPushCallBack.OnPushValueCallBack<PushNotDisturbInfo>() {
            @Override
            public void onSuccess(PushNotDisturbInfo pushNotDisturbInfo) {
                LogUtil.d(TAG, "GetPushNotDisturb onSuccess pushNotDisturbInfo=" + GsonUtil.getJsonString(pushNotDisturbInfo));
                if (null != callback) {
                    // A null result is replaced by a default-constructed PushNotDisturbInfo, so
                    // the caller's onSuccess never receives null.
                    callback.onSuccess(null == pushNotDisturbInfo ? new PushNotDisturbInfo() : pushNotDisturbInfo);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(TAG, "GetPushNotDisturb onFail code=" + code + ", msg=" + msg);
                if (null != callback) {
                    callback.onFail(code, StringUtil.getNonNullString(msg));
                }
            }
        });
    }

    /**
     * Update push not disturb.
     *
     * @param notDisturb          the not disturb
     * @param notDisturbStartTime the not disturb start time
     * @param notDisturbEndTime   the not disturb end time
     * @param callback            the callback
     */
    public void UpdatePushNotDisturb(boolean notDisturb, String notDisturbStartTime, String notDisturbEndTime, final FunctionCallback.OnPushCallBack callback) {
        LogUtil.d(TAG, "notDisturb=" + notDisturb + ", notDisturbStartTime=" + notDisturbStartTime + ", notDisturbEndTime=" + notDisturbEndTime);
        // The start and end times are stored as the given strings, with no parsing or range check
        // here.
        PushNotDisturbInfo pushNotDisturbInfo = new PushNotDisturbInfo();
        pushNotDisturbInfo.setNotDisturb(notDisturb);
        pushNotDisturbInfo.setNotDisturbStartTime(notDisturbStartTime);
        pushNotDisturbInfo.setNotDisturbEndTime(notDisturbEndTime);
        PushAgent.updatePushNotDisturb(pushNotDisturbInfo, new IPushCallBack.OnPushCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "updatePushNotDisturb onSuccess");
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(TAG, "updatePushNotDisturb onFail code=" + code + ", msg=" + msg);
                if (null != callback) {
                    callback.onFail(code, StringUtil.getNonNullString(msg));
                }
            }
        });
    }

    /**
     * Un set user info.
     *
     * @param callback the callback
     */
    public void UnSetUserInfo(final FunctionCallback.OnPushUnbindCallBack callback) {
        LogUtil.d(TAG, "UnSetUserInfo");
        PushAgent.unbindUserId(new IPushCallBack.OnPushValueCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtil.d(TAG, "UnSetUserInfo onSuccess aBoolean=" + aBoolean);
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(TAG, "UnSetUserInfo onFail code=" + code + ", msg=" + msg);
                if (null != callback) {
                    callback.onFail(code, StringUtil.getNonNullString(msg));
                }
            }
        });
    }
}
