/*
 * Receives VodShowView gesture results: volume fraction, brightness from 0 to 1, and single taps.
 */
package com.wellevia.activity.player.widget.vod;

public interface VodGestureListener {
    void onVolumeChanged(float v);

    void onBrightnessChanged(float brightness);

    void onSingleTap();
}
