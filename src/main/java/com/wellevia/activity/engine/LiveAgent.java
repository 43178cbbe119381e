/*
 * Exposes live-stream controls to the Unity side as a lazily created singleton whose calls return
 * an int status at once and do their work later on the main thread. Each public method logs its
 * arguments. The two open methods reject a null or zero-length URL with -1 before anything is
 * queued. Otherwise each method posts a Runnable to a Handler bound to the main Looper and returns
 * 0. The Runnable reads UnityPlayer.currentActivity only when it runs and hands the request to
 * ActivitySDK, so 0 means the request was queued, not that the view changed. Posts made from one
 * thread run in the order they were made, so an open followed by a close is carried out in that
 * order.
 */
package com.wellevia.activity.engine;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.LiveShowConfig;

public class LiveAgent {

    /**
     * Class initialization of Holder builds the single instance on the first getInstance call, and
     * the JVM runs that initialization once even when several threads call at the same moment.
     */
    private static class Holder {
        public static final LiveAgent INSTANCE = new LiveAgent();
    }

    public static LiveAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Bound to the main Looper, so every posted Runnable runs on the UI thread whatever thread the
     * caller is on.
     */
    private final Handler mHandler;

    private LiveAgent() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 打开横屏直播
     *
     * @param url                 直播地址
     * @param playerScreenPercent 播放器窗口占屏幕的比例
     */
    public int openLiveShowView(String jsonParms, final String url, final int playerScreenPercent) {
        // jsonParms is only written to the log; it never reaches ActivitySDK in this method or in
        // any other method of the class.
        Logger.d("wp_ActivityAgent", " openLiveShowView name=" + jsonParms + ", url=" + url + ", percent=" + playerScreenPercent);
        // A null or zero-length url returns -1 and queues nothing; playerScreenPercent gets no
        // range check, so a value such as 60 is carried into the config unchanged.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        // url and playerScreenPercent are captured as finals, and the LiveShowConfig is built
        // inside run, so the config is created on the main thread just before it is used.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().openLiveShowView(UnityPlayer.currentActivity,
                        new LiveShowConfig.Builder().setLiveUrl(url).setPlayerScreenPercent(playerScreenPercent).build());
            }
        });
        // 0 only reports that the Runnable was posted; anything that goes wrong inside
        // ActivitySDK.openLiveShowView is not seen by this caller.
        return 0;
    }

    /**
     * 打开直播页,竖屏直播
     *
     * @param url 直播地址
     */
    public int openPortraitLiveShowView(String jsonParms, final String url) {
        Logger.d("wp_ActivityAgent", "openPortraitLiveShowView name=" + jsonParms + ", url=" + url);
        // Same guard as the landscape open: a null or zero-length url returns -1 before any post.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().openPortraitLiveShowView(UnityPlayer.currentActivity, url);
            }
        });
        return 0;
    }

    /**
     * 关闭直播页
     */
    public int closeLiveShowView(String jsonParms) {
        Logger.d("wp_ActivityAgent", "closeLiveShowView name=" + jsonParms);
        // This method and every later one do no argument check, so they always queue their call
        // and always return 0.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().closeLiveShowView();
            }
        });
        return 0;
    }

    /**
     * 显示直播视图
     */
    public int showLiveShowView(String jsonParms) {
        Logger.d("wp_ActivityAgent", "showLiveShowView name=" + jsonParms);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().showLiveShowView();
            }
        });
        return 0;
    }

    /**
     * 隐藏直播视图
     */
    public int hiddenLiveShowView(String jsonParms) {
        Logger.d("wp_ActivityAgent", "hiddenLiveShowView name=" + jsonParms);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().hideLiveShowView();
            }
        });
        return 0;
    }

    /**
     * 隐藏直播视图并继续播放音频
     */
    public int hideLiveShowViewAndKeepAudio(String jsonParms) {
        Logger.d("wp_ActivityAgent", "hideLiveShowViewAndKeepAudio name=" + jsonParms);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().hideLiveShowViewAndKeepAudio();
            }
        });
        return 0;
    }

    /**
     * 恢复播放音频
     */
    public int resumeLiveShowAudio(String jsonParms) {
        Logger.d("wp_ActivityAgent", "resumeLiveShowAudio name=" + jsonParms);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().resumeLiveShowAudio();
            }
        });
        return 0;
    }

    /**
     * 设置屏幕方向
     *
     * @param orientationNum 屏幕方向
     */
    public int setScreenOrientation(String jsonParms, final int orientationNum) {
        Logger.d("wp_ActivityAgent", "setScreenOrientation name=" + jsonParms + ", orientation=" + orientationNum);
        // orientationNum is passed through unchecked; which values take effect is up to
        // ActivitySDK.setScreenOrientation.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().setScreenOrientation(orientationNum);
            }
        });
        return 0;
    }

    /**
     * 设置直播是否静音
     *
     * @param isMute 是否静音
     */
    public int setLiveShowMute(String jsonParms, final boolean isMute) {
        Logger.d("wp_ActivityAgent", "setLiveShowMute name=" + jsonParms + ", isMute=" + isMute);
        // isMute is captured when the method is called, so later calls queue their own values and
        // are applied in posting order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().setLiveShowMute(isMute);
            }
        });
        return 0;
    }

}
