/*
 * Callbacks the floating video window uses for close, restore and the current play state.
 */
package com.wellevia.activity.player.widget.vod;

public interface FloatWindowClickListener {
    void onCloseClicked();

    void onRestoreClicked();

    boolean isPlaying();
}
