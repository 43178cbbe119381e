/*
 * Touch layer covering the video that turns vertical drags into brightness or volume changes and
 * taps into callbacks. Every touch goes through onTouch into a GestureDetector. Its inner
 * GestureListener decides on each press whether the left half (brightness) or the right half
 * (music-stream volume) was hit. It then feeds the accumulated drag distance into
 * changeAppBrightness or setVolume, and results and taps are reported to the VodGestureListener.
 * setIsBanned stops touch handling entirely, while setLocked only disables drag adjustments.
 */
package com.wellevia.activity.player.widget.vod;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.utils.Logger;

public class VodShowView extends RelativeLayout implements View.OnTouchListener {

    private GestureDetector mGestureDetector;
    private GestureListener mSimpleOnGestureListener;
    private VodGestureListener mIVodClickListener;
    private boolean isLocked = false;
    private boolean isBanned = false;

    /**
     * Window whose attributes carry brightness; when null it is fetched from the context, which
     * must then be an Activity.
     */
    private Window mWindow;

    public VodShowView(Context context) {
        super(context);
        init(context);
    }

    public VodShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VodShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 获取最大音量
     */
    private int getMaxVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 根据Activity来得到窗口亮度,注意Float类型的取值范围
     */
    private float getScreenBrightness(Context context) {
        if (mWindow == null) {
            mWindow = ((Activity) context).getWindow();
        }
        float value = mWindow.getAttributes().screenBrightness;
        // BRIGHTNESS_OVERRIDE_NONE means the window follows the system value, which is stored as 0
        // to 255, so the fallback default of 125 becomes about 0.49.
        if (value == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            value = Settings.System.getInt(getContext().getContentResolver(), "screen_brightness", 125) / 255.0f;
        }
        return value;
    }

    /**
     * 当前音量
     */
    private int getVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void init(Context context) {
        mSimpleOnGestureListener = new GestureListener();
        mGestureDetector = new GestureDetector(context, mSimpleOnGestureListener);
        setOnTouchListener(this);
    }

    /**
     * 保存亮度的方法
     */
    private void saveScreenBrightness(int brightness) {
        Settings.System.putInt(getContext().getContentResolver(), "screen_brightness", brightness);
    }

    /**
     * Writes with flags 0 so no system volume UI is requested, then reports the level as a
     * fraction of max, for example 8 of 15 gives about 0.53.
     */
    private void setVolume(int volume, int max) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (mIVodClickListener != null) {
            mIVodClickListener.onVolumeChanged(volume * 1.0f / max);
        }
    }

    /**
     * screenBrightness is a delta, not a target: it is added to the current brightness and the sum
     * is clamped to 0 to 1, so current 0.5 plus 0.7 gives 1.0.
     */
    public void changeAppBrightness(Context mContext, float screenBrightness) {
        //获取当前Activity的窗口
        if (this.mWindow == null) {
            mWindow = ((Activity) mContext).getWindow();
        }
        Logger.e("wp_", "getScreenBrightness(context) = " + getScreenBrightness(mContext) + ", brightness = " + screenBrightness);
        screenBrightness = screenBrightness + getScreenBrightness(mContext);
        Logger.e("wp_", "brightnessPercent = " + screenBrightness);

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        //设置当前窗口亮度值，限制在 0f - 1f 之间
        lp.screenBrightness = screenBrightness;
        lp.screenBrightness = Math.min(Math.max(lp.screenBrightness, 0.0f), 1.0f);
        mWindow.setAttributes(lp);
        if (mIVodClickListener != null) {
            mIVodClickListener.onBrightnessChanged(lp.screenBrightness);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While banned, the event is returned unconsumed and the detector never sees it. Otherwise
        // every event is consumed, which keeps the later MOVE and UP events coming to this view.
        if (!isBanned) {
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(event);
            }
            return true;
        }
        return false;
    }

    public void setIVodClickListener(VodGestureListener IVodClickListener) {
        mIVodClickListener = IVodClickListener;
    }

    public void setIsBanned(boolean banned) {
        Logger.d("wp_", "setIsBanned banned = " + banned);
        isBanned = banned;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setWindow(Window window) {
        mWindow = window;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * touchSide 0 is the left half (brightness) and 1 the right half (volume); distanceY holds
         * drag pixels not yet turned into a change.
         */
        private int touchSide = 0;
        private float distanceY = 0;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.d("wp_", "onDoubleTap");
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Logger.d("wp_", "onDown");
            distanceY = 0;
            // A press exactly at the midpoint counts as the right half.
            touchSide = e.getX() < getWidth() / 2.0f ? 0 : 1;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.d("wp_", "onScroll distanceX = " + distanceX + ", distanceY = " + distanceY);
            Logger.d("wp_", "onScroll e1 = " + e1.getAction() + ", e2 = " + e2.getAction());
            // A locked view ignores drags but still reports taps through onSingleTapUp.
            if (isLocked) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // GestureDetector gives distanceY as previous minus current Y, so dragging up adds
            // positive values and raises the level.
            GestureListener.this.distanceY += distanceY;
            Logger.d("wp_", "e1.getAction() = " + e1.getAction() + ", e2 = " + e2.getAction());
            if (e2.getAction() == MotionEvent.ACTION_MOVE) {
                Logger.d("wp_", "e1.getX() = " + e1.getX() + ", e2 = " + e2.getX() + ", getHeight() = " + getHeight() + ", MODE = " + touchSide);
                float percent;

                if (touchSide == 0) { //改变亮度
                    // A drag of a third of the view height spans the full 0 to 1 range: height 900
                    // and 30 px up gives +0.1. The accumulator resets on every move.
                    percent = GestureListener.this.distanceY / (getHeight() / 3f);
                    Logger.d("wp_", "brightness = " + percent + ", currentDistanceY = " + GestureListener.this.distanceY);
                    changeAppBrightness(getContext(), percent);
                    GestureListener.this.distanceY = 0;
                } else { // 改变声音
                    int volume;
                    int maxVolume = getMaxVolume();
                    // getHeight()/3 is integer division. With height 900, max 15 and 25 px
                    // accumulated this is 25*15/300 = 1.25, truncated to one step.
                    volume = (int) (GestureListener.this.distanceY * maxVolume / (getHeight() / 3));
                    // Moves under one step keep accumulating, so slow drags still add up to a
                    // change.
                    if (Math.abs(volume) >= 1) {
                        GestureListener.this.distanceY = 0;
                    }
                    volume = getVolume() + volume;
                    Logger.d("wp_", "volume = " + volume + ", currentDistanceY = " + GestureListener.this.distanceY + ", getMaxVolume() = " + maxVolume);
                    //判断设置的音量是否符合要求
                    if (volume > 0) {
                        // Clamps the target to 0..max; zero and negative sums become 0.
                        if (volume > maxVolume) {
                            volume = maxVolume;
                        }
                    } else {
                        volume = 0;
                    }
                    setVolume(volume, maxVolume);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.d("wp_", "onSingleTapUp");

            // Fires on each tap lift, including while locked.
            if (mIVodClickListener != null) {
                mIVodClickListener.onSingleTap();
            }

            return super.onSingleTapUp(e);
        }
    }
}
