/*
 * Builds a video view from four stacked children: a SurfaceView, the gesture layer, a top title
 * bar and a bottom float-window bar. startPlay creates a new MediaPlayer for each URL and prepares
 * it asynchronously. Its callbacks update the float bar's play icon, start or stop a
 * self-repeating progress task, and report to the PlayerListener. The prepared flag keeps pause,
 * resume, stop and progress away from a player that is still preparing. The muted state survives
 * across plays. release frees the MediaPlayer and removes the view from its parent.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.player.listener.PlayerListener;
import com.wellevia.activity.player.media.MediaSource;
import com.wellevia.activity.player.widget.vod.FloatWindowClickListener;
import com.wellevia.activity.player.widget.vod.FloatWindowVodView;
import com.wellevia.activity.player.widget.vod.VodControlListener;
import com.wellevia.activity.player.widget.vod.VodGestureListener;
import com.wellevia.activity.player.widget.vod.VodShowView;
import com.wellevia.activity.utils.Logger;

import java.util.List;

/**
 * A view that plays a URL with Android's MediaPlayer. Its controls: the VodShowView gesture layer (brightness,
 * volume, a tap shows or hides the title bar with its close button), and, in float-window mode, the
 * FloatWindowVodView bar (close, restore, play icon, progress).
 */
public class WMVodPlayer extends RelativeLayout {
    /**
     * Interval in milliseconds between progress-bar updates.
     */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * Bound to the main looper, so progressTask touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VodShowView gestureLayer;
    private final LinearLayout titleBar;
    private final TextView titleView;
    private final FloatWindowVodView floatWindow;
    /**
     * Replaced on each startPlay; null before the first play and after a release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Null whenever no surface exists; startPlay and surfaceCreated each attach it, whichever
     * comes last.
     */
    private SurfaceHolder surfaceHolder;
    private PlayerListener playerListener;
    private VodControlListener controlListener;
    private List<MediaSource> mediaSources;
    /**
     * True only from onPrepared until stop, error or release; it guards the calls MediaPlayer
     * allows only after preparation.
     */
    private boolean prepared;
    /**
     * Kept across startPlay because onPrepared applies it to the new player.
     */
    private boolean muted;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Example: position 30000 ms, duration 120000 ms gives 30000*100/120000 = 25. The 100L
            // keeps the product in long. A duration of 0 or less skips the update and avoids
            // dividing by zero.
            if (mediaPlayer != null && prepared && mediaPlayer.getDuration() > 0) {
                floatWindow.setProgress((int) (mediaPlayer.getCurrentPosition() * 100L / mediaPlayer.getDuration()));
            }
            // Reposts itself unconditionally, so the loop runs until removeCallbacks; every
            // completion, error, stop and release path removes it.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public WMVodPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
            }
        });
        // Children added later draw above earlier ones: the surface at the bottom, then gestures,
        // then the title bar, then the float bar.
        addView(surface, matchParent());

        gestureLayer = new VodShowView(context);
        gestureLayer.setIVodClickListener(new VodGestureListener() {
            @Override
            public void onVolumeChanged(float v) {
                Logger.d("WMVodPlayer volume " + v);
            }

            @Override
            public void onBrightnessChanged(float brightness) {
                Logger.d("WMVodPlayer brightness " + brightness);
            }

            @Override
            public void onSingleTap() {
                // A tap toggles the title bar and tells the control listener the new state.
                setControlsVisible(titleBar.getVisibility() != VISIBLE);
            }
        });
        addView(gestureLayer, matchParent());

        titleBar = new LinearLayout(context);
        // Semi-transparent black behind the title.
        titleBar.setBackgroundColor(0x99000000);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // A width of 0 with weight 1 lets the title take the spare width, which pushes the close
        // button to the right end.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    // Only forwards to the listener; playback itself is left untouched here.
                    controlListener.onDismiss();
                }
            }
        });
        titleBar.addView(close);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_TOP);
        addView(titleBar, barParams);

        floatWindow = new FloatWindowVodView(context);
        // Stays hidden until setFloatWindow gets a listener.
        floatWindow.setVisibility(GONE);
        RelativeLayout.LayoutParams floatParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        floatParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(floatWindow, floatParams);
    }

    private static RelativeLayout.LayoutParams matchParent() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    public void setVodCloseClickListener(VodControlListener listener) {
        controlListener = listener;
    }

    /** The window whose brightness the gesture layer changes. */
    public void setWindow(Window window) {
        gestureLayer.setWindow(window);
    }

    public void setTitle(String title, String resolution) {
        // Example: "Match" with "720p" shows "Match · 720p"; a null resolution shows the title
        // alone.
        titleView.setText(resolution == null ? title : title + " · " + resolution);
    }

    public void setMediaSources(List<MediaSource> sources) {
        mediaSources = sources;
    }

    /** Float-window mode: the bar's buttons go to the listener, and the gesture layer stays off. */
    public void setFloatWindow(FloatWindowClickListener listener) {
        // A null listener returns to normal mode: float bar hidden, gestures enabled, title bar
        // shown.
        floatWindow.setIVodFloatWindowClickListener(listener);
        floatWindow.setVisibility(listener == null ? GONE : VISIBLE);
        gestureLayer.setIsBanned(listener != null);
        titleBar.setVisibility(listener == null ? VISIBLE : GONE);
    }

    private void setControlsVisible(boolean visible) {
        titleBar.setVisibility(visible ? VISIBLE : GONE);
        if (controlListener != null) {
            controlListener.onVisibilityChanged(visible);
        }
    }

    public void startPlay(String url) {
        // Only one MediaPlayer is live at a time: the previous one is released, and its progress
        // loop cancelled, before the new one is made.
        releasePlayer();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Applying the mute here makes a setMute made while preparing take effect.
                applyVolume();
                mp.start();
                floatWindow.setPlayStatus(true);
                // Removing before posting keeps a single progress loop running.
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
                if (playerListener != null) {
                    playerListener.onPlayStarted();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                floatWindow.setPlayStatus(false);
                handler.removeCallbacks(progressTask);
                if (playerListener != null) {
                    playerListener.onEnded();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                floatWindow.setPlayStatus(false);
                handler.removeCallbacks(progressTask);
                if (playerListener != null) {
                    playerListener.onError("media error " + what + "/" + extra);
                }
                // Returning true marks the error handled, so MediaPlayer does not follow it with
                // onCompletion.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && playerListener != null) {
                    playerListener.onWaiting();
                }
                return false;
            }
        });
        try {
            // Uri.parse(null) or a bad source throws; the catch reports it through onError, with
            // "null" text when the exception has no message.
            mediaPlayer.setDataSource(getContext(), android.net.Uri.parse(url));
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            if (playerListener != null) {
                // onWaiting fires before preparation starts, so the listener sees waiting before
                // started or error.
                playerListener.onWaiting();
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e("WMVodPlayer startPlay error: " + e);
            if (playerListener != null) {
                playerListener.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    public boolean isPlaying() {
        // Reports false until preparation has finished.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void pause(boolean byUser) {
        // Acts only while playing, so a second pause neither calls pause again nor repeats the
        // callback.
        if (isPlaying()) {
            mediaPlayer.pause();
            floatWindow.setPlayStatus(false);
            if (playerListener != null) {
                if (byUser) {
                    playerListener.onPausedByUser();
                } else {
                    playerListener.onPaused();
                }
            }
        }
    }

    public void resume(boolean byUser) {
        // Needs a prepared, non-playing player; after stopPlay nothing happens until startPlay.
        // After completion, start plays again from the beginning.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            floatWindow.setPlayStatus(true);
            if (playerListener != null) {
                playerListener.onResumed();
            }
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null && prepared) {
            // A stopped MediaPlayer must be prepared again before start, so prepared is cleared to
            // block resume and progress.
            mediaPlayer.stop();
            prepared = false;
            floatWindow.setPlayStatus(false);
            handler.removeCallbacks(progressTask);
        } else {
            // still preparing: drop it, so it never starts
            releasePlayer();
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
        applyVolume();
    }

    public boolean isMute() {
        return muted;
    }

    /**
     * Sets both channels to 0 or 1; without a player only the flag changes, and onPrepared applies
     * it later.
     */
    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void releasePlayer() {
        // Cancels the progress loop before freeing the player it reads.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /**
     * Frees the media player and detaches the view from its parent; a later startPlay can still
     * play again.
     */
    public void release() {
        releasePlayer();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
