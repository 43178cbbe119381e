/*
 * Small floating-window player view that inflates its layout by resource name, wires the close,
 * restore and play buttons to one FloatWindowClickListener, and offers setters for the play icon
 * and a progress bar. Clicks are dropped until a listener is set with
 * setIVodFloatWindowClickListener. init() must have run before setPlayStatus or setProgress is
 * called, since those use the views it looks up.
 */
package com.wellevia.activity.player.widget.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wellevia.activity.player.widget.ResourceHelper;

/**
 * 用于视频模式
 */
public class FloatWindowVodView extends FrameLayout {
    private ImageView mIVPlay;
    private ProgressBar mPBFloatWindow;
    private FloatWindowClickListener mIVodFloatWindowClickListener;
    
    public FloatWindowVodView(Context context) {
        super(context);
        init();
    }

    public FloatWindowVodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatWindowVodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. The layout must contain views named wp_iv_close,
     * wp_iv_float_window_restore, wp_iv_float_play and wp_pb_float_progress, because their lookups
     * are used without a null check.
     */
    private void init() {
        inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "wp_vod_float_window_view"), this);
        findViewById(ResourceHelper.getId(getContext(), "wp_iv_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIVodFloatWindowClickListener != null) {
                    mIVodFloatWindowClickListener.onCloseClicked();
                }
            }
        });
        findViewById(ResourceHelper.getId(getContext(), "wp_iv_float_window_restore")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIVodFloatWindowClickListener != null) {
                    mIVodFloatWindowClickListener.onRestoreClicked();
                }
            }
        });
        mIVPlay = findViewById(ResourceHelper.getId(getContext(), "wp_iv_float_play"));
        mIVPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only swaps the icon, chosen from what isPlaying() reports at that
                // moment: a playing state shows wp_act_play_start, otherwise wp_act_play_pause.
                if (mIVodFloatWindowClickListener != null) {
                    if (mIVodFloatWindowClickListener.isPlaying()) {
                        mIVPlay.setImageResource(ResourceHelper.getDrawableId(getContext(), "wp_act_play_start"));
                    } else {
                        mIVPlay.setImageResource(ResourceHelper.getDrawableId(getContext(), "wp_act_play_pause"));
                    }
                }
            }
        });
        mPBFloatWindow = findViewById(ResourceHelper.getId(getContext(), "wp_pb_float_progress"));
    }

    public void setIVodFloatWindowClickListener(FloatWindowClickListener IVodFloatWindowClickListener) {
        mIVodFloatWindowClickListener = IVodFloatWindowClickListener;
    }

    /**
     * Uses the same icon mapping as the play button: isStop false shows wp_act_play_start, and
     * true shows wp_act_play_pause.
     */
    public void setPlayStatus(boolean isStop) {
        if (!isStop) {
            mIVPlay.setImageResource(ResourceHelper.getDrawableId(getContext(), "wp_act_play_start"));
        } else {
            mIVPlay.setImageResource(ResourceHelper.getDrawableId(getContext(), "wp_act_play_pause"));
        }
    }

    /**
     * Passed straight to the ProgressBar, which clamps the value to its own range.
     */
    public void setProgress(int progress) {
        mPBFloatWindow.setProgress(progress);
    }

}
