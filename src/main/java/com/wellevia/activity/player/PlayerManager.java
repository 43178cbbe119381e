/*
 * Single shared helper that creates WMVodPlayer views and starts a video on one. It sets the title
 * and sources before it calls startPlay, so the player holds them before preparation begins.
 */
package com.wellevia.activity.player;

import android.app.Activity;

import com.wellevia.activity.player.media.MediaSource;
import com.wellevia.activity.player.widget.WMVodPlayer;

import java.util.List;

/** Creates players and starts a video on them with its title, resolution and sources. */
public class PlayerManager {
    private PlayerManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once across threads.
     */
    private static class Holder {
        static final PlayerManager INSTANCE = new PlayerManager();
    }

    public static PlayerManager getInstance() {
        return Holder.INSTANCE;
    }

    public WMVodPlayer createPlayer(Activity activity) {
        return new WMVodPlayer(activity);
    }

    public void playVideo(WMVodPlayer player, String url, String title, String resolution, List<MediaSource> sources) {
        // A null player is ignored without any callback.
        if (player == null) {
            return;
        }
        player.setTitle(title, resolution);
        player.setMediaSources(sources);
        player.startPlay(url);
    }
}
