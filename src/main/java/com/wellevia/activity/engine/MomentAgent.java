/*
 * Offers the moment API to the Unity side as a lazily created singleton. Each call checks one
 * required argument. If the check passes, it forwards the request synchronously on the caller's
 * thread to ActivitySDK.momentAPI(), with the application context of UnityPlayer.currentActivity,
 * and returns 0; if it fails, it returns -2 without calling.
 */
package com.wellevia.activity.engine;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.open.callback.IMomentCallback;

public class MomentAgent {

    private static class Holder {
        public static final MomentAgent INSTANCE = new MomentAgent();
    }

    public static MomentAgent getInstance() {
        return Holder.INSTANCE;
    }

    private final Handler mHandler;

    private MomentAgent() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取动态用户信息
     */
    public int getMomentUserInfo(final IMomentCallback.OnGetMomentUserInfoCallback callback) {
        // A null callback returns -2 before the moment API is touched.
        if (callback != null) {
            ActivitySDK.getInstance().momentAPI().getMomentUserInfo(UnityPlayer.currentActivity.getApplicationContext(), callback);
            return 0;
        }
        return -2;
    }

    /**
     * 发布动态
     */
    public int publishMoment(final MomentEntity entity, final IMomentCallback.OnPublishMomentCallback callback) {
        // Only entity is checked; a null callback is still passed through to publishMoment.
        if (entity != null) {
            ActivitySDK.getInstance().momentAPI().publishMoment(UnityPlayer.currentActivity.getApplicationContext(), entity, callback);
            return 0;
        }
        return -2;
    }
}
