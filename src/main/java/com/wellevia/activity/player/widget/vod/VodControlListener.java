/*
 * Callback for a player control layer reporting visibility changes and dismissal.
 */
package com.wellevia.activity.player.widget.vod;

public interface VodControlListener {
    void onVisibilityChanged(boolean isVisible);

    void onDismiss();
}
