/*
 * Callbacks WMVodPlayer makes as playback changes; a pause the user asked for arrives as
 * onPausedByUser, any other pause as onPaused.
 */
package com.wellevia.activity.player.listener;

/** Playback events of a WMVodPlayer. */
public interface PlayerListener {
    void onPlayStarted();

    void onError(String message);

    void onPaused();

    void onResumed();

    void onPausedByUser();

    void onEnded();

    void onWaiting();
}
