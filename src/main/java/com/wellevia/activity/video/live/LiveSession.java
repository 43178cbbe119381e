package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.wellevia.activity.manager.AppContextManager;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.FloatWindowClickListener;
import com.wellevia.activity.player.widget.vod.VodControlListener;
import com.wellevia.activity.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * The one live show over the game: a WMVodPlayer added to the activity's content view. Landscape shows
 * float over the game with the float-window bar (close, restore to full screen and back, play icon,
 * progress); portrait (half-screen) shows sit at the bottom with the player's close button. Main thread only.
 */
public class LiveSession {
    private static WeakReference<Activity> activityRef;
    private static WMVodPlayer player;
    private static LiveInnerConfig config;
    private static boolean restored;

    private LiveSession() {
    }

    public static void open(Activity activity, LiveInnerConfig liveConfig) {
        if (activity == null || liveConfig == null || TextUtils.isEmpty(liveConfig.liveUrl)) {
            Logger.e("LiveSession open: no activity or url");
            return;
        }
        close();
        activityRef = new WeakReference<>(activity);
        config = liveConfig;
        restored = false;
        final WMVodPlayer livePlayer = new WMVodPlayer(activity);
        livePlayer.setWindow(activity.getWindow());
        livePlayer.setVodCloseClickListener(new VodControlListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
            }

            @Override
            public void onDismiss() {
                close();
            }
        });
        if (!liveConfig.playerHalfScreen) {
            livePlayer.setFloatWindow(new FloatWindowClickListener() {
                @Override
                public void onCloseClicked() {
                    close();
                }

                @Override
                public void onRestoreClicked() {
                    restored = !restored;
                    relayout();
                }

                @Override
                public boolean isPlaying() {
                    return livePlayer.isPlaying();
                }
            });
        }
        player = livePlayer;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(livePlayer, layoutParams(activity));
        livePlayer.startPlay(liveConfig.liveUrl);
    }

    /**
     * The player's frame for a screen of width x height: half-screen = full width and percent of the
     * height at the bottom; otherwise percent of the width at 16:9, centred; restored = the whole screen. A
     * percent outside 1..100 counts as 100.
     */
    static FrameLayout.LayoutParams layoutFor(int width, int height, boolean halfScreen, int percent, boolean fullScreen) {
        int share = percent <= 0 || percent > 100 ? 100 : percent;
        if (fullScreen) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (halfScreen) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * share / 100, Gravity.BOTTOM);
        }
        int playerWidth = width * share / 100;
        return new FrameLayout.LayoutParams(playerWidth, Math.min(playerWidth * 9 / 16, height), Gravity.CENTER);
    }

    private static FrameLayout.LayoutParams layoutParams(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return layoutFor(metrics.widthPixels, metrics.heightPixels, config.playerHalfScreen, config.playerScreenPercent, restored);
    }

    private static void relayout() {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null && player != null) {
            player.setLayoutParams(layoutParams(activity));
        }
    }

    public static void show() {
        if (player != null) {
            player.setVisibility(View.VISIBLE);
            player.resume(false);
        }
    }

    /** Hides the show; its sound goes on only when keepAudio. */
    public static void hide(boolean keepAudio) {
        if (player != null) {
            player.setVisibility(View.GONE);
            if (!keepAudio) {
                player.pause(false);
            }
        }
    }

    /** Sound back on: unmuted and playing. */
    public static void resumeAudio() {
        if (player != null) {
            player.setMute(false);
            player.resume(false);
        }
    }

    public static void setMute(Boolean mute) {
        if (player != null && mute != null) {
            player.setMute(mute);
        }
    }

    /**
     * An ActivityInfo.SCREEN_ORIENTATION_* value for the game's activity; the show is laid out again, and once
     * more when the content's size changes, as the rotation of an activity that handles it itself takes effect.
     */
    public static void setOrientation(int orientation) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
            relayout();
            activity.findViewById(android.R.id.content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                        v.removeOnLayoutChangeListener(this);
                        relayout();
                    }
                }
            });
        }
    }

    public static void close() {
        if (player != null) {
            player.release();
            player = null;
        }
        config = null;
    }

    public static boolean isOpen() {
        return player != null;
    }

    public static WMVodPlayer getPlayer() {
        return player;
    }

    /** The live show's activity, else the SDK's app context (pixel sizes of inline players). */
    public static Context getContext() {
        Activity activity = activityRef == null ? null : activityRef.get();
        return activity != null ? activity : AppContextManager.getInstance().getContext();
    }

    public static void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.d("LiveSession page error " + errorCode + " " + description + " url=" + failingUrl + ", live open=" + isOpen());
    }

    public static void onReceivedResourceError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.d("LiveSession resource error url=" + (request == null ? null : request.getUrl()) + ", live open=" + isOpen());
    }

    public static void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        Logger.d("LiveSession http error url=" + (request == null ? null : request.getUrl())
                + " status=" + (response == null ? 0 : response.getStatusCode()) + ", live open=" + isOpen());
    }
}
