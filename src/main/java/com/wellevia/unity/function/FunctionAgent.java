/*
 * Starts the optional share and push SDKs for the Unity side, detecting each at runtime by looking
 * up a class by name. FunctionAgent is a lazily created singleton. InitSDK initialises the share
 * SDK first when it is present, and starts PushBridge only from inside the share SDK's result
 * callback, so push setup always follows share setup. The caller's InitCallback is handed to at
 * most one of these paths: share failure, the push result, or plain success when neither library
 * is on the classpath.
 */
package com.wellevia.unity.function;

import com.brimemex.oneshare.open.IShareInitCallback;
import com.brimemex.oneshare.open.OneShareAPI;
import com.unity3d.player.UnityPlayer;
import com.wellevia.unity.function.utils.LogUtil;
import com.wellevia.unity.function.utils.StringUtil;

/**
 * Agent类，对外使用的方法.
 * <br/>-
 */
public class FunctionAgent {

    public static final String TAG = "wp_Function";

    /**
     * The holder class is initialised only on the first getInstance call, so the instance is
     * created lazily and JVM class initialisation yields a single instance without locking.
     */
    private static class Holder {
        public static final FunctionAgent INSTANCE = new FunctionAgent();
    }

    private FunctionAgent() {
    }

    public static FunctionAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 设置能调试模式.
     *
     * @param enable 设置能调试模式
     */
    public void SwitchDebugMode(boolean enable) {
        LogUtil.setDebug();
        LogUtil.d(TAG, "switchDebugMode enable=" + enable);
        // The flag reaches the push SDK only when its class is present; otherwise it is just
        // logged.
        if (containPush()) {
            PushBridge.getInstance().SwitchDebugMode(enable);
        }
    }

    /**
     * 初始化SDK.
     *
     * @param appId    分享分配的 appId
     * @param appKey   分享分配的 appKey
     * @param callback 初始化结果回调
     */
    public void InitSDK(final String appId, final String appKey, final FunctionCallback.InitCallback callback, final FunctionCallback.OnReceiveMsgListener listener) {
        LogUtil.setDebug();
        LogUtil.d(TAG, "appId=" + appId);
        if (containShare()) {
            LogUtil.d(TAG, "Contain share.");
            // The current Unity activity goes to the share SDK, and push setup waits inside these
            // callbacks so it runs only after the share SDK reports back.
            OneShareAPI.INSTANCE.init(UnityPlayer.currentActivity, appId, appKey, new IShareInitCallback() {
                @Override
                public void onInitSucceed() {
                    LogUtil.d(TAG, "Share SDK InitSucceed");
                    if (containPush()) {
                        LogUtil.d(TAG, "Contain share.");
                        PushBridge.getInstance().init(appId, appKey, callback, listener);
                    } else {
                        LogUtil.d(TAG, "Not contain push.");
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }

                }

                @Override
                public void onInitFailed(String msg) {
                    LogUtil.d(TAG, "Share SDK InitFailed msg=" + msg);
                    if (null != callback) {
                        callback.onFail(-1, StringUtil.getNonNullString(msg));
                    }
                    // After a share failure the push SDK is still initialised and its message
                    // listener registered, but with a null callback, so the caller sees only the
                    // share failure with code -1.
                    if (containPush()) {
                        LogUtil.d(TAG, "Contain share.");
                        PushBridge.getInstance().init(appId, appKey, null, listener);
                    }
                }
            });
        } else {
            LogUtil.d(TAG, "Not contain share.");
            if (containPush()) {
                LogUtil.d(TAG, "Contain push.");
                PushBridge.getInstance().init(appId, appKey, callback, listener);
            } else {
                LogUtil.d(TAG, "Not contain push.");
                if (null != callback) {
                    callback.onSuccess();
                }
            }
        }
    }

    private boolean containShare() {
        boolean enable;
        try {
            // Only presence on the classpath is tested; the lookup and its log line repeat on
            // every call.
            Class.forName("com.brimemex.oneshare.open.OneShareAPI");
            enable = true;
        } catch (Exception e) {
            enable = false;
        }
        LogUtil.d(TAG, "hasShare enable=" + enable);
        return enable;
    }

    private boolean containPush() {
        boolean enable;
        try {
            Class.forName("com.wellevia.push.PushAgent");
            enable = true;
        } catch (Exception e) {
            enable = false;
        }
        LogUtil.d(TAG, "hasPush enable=" + enable);
        return enable;
    }
}
