package com.wellevia.activity.video.live;

import com.wellevia.activity.ActivityConfig;

/**
 * How LiveSession shows a stream: the URL, half-screen (portrait: full width, the percent of the screen's
 * height at the bottom) or not (landscape: the percent of the screen's width, 16:9, centred), and the SDK
 * config.
 */
public class LiveInnerConfig {
    public final String liveUrl;
    public final boolean playerHalfScreen;
    public final int playerScreenPercent;
    public final ActivityConfig activityConfig;

    private LiveInnerConfig(Builder builder) {
        liveUrl = builder.liveUrl;
        playerHalfScreen = builder.playerHalfScreen;
        playerScreenPercent = builder.playerScreenPercent;
        activityConfig = builder.activityConfig;
    }

    public static class Builder {
        private String liveUrl;
        private boolean playerHalfScreen;
        private int playerScreenPercent;
        private ActivityConfig activityConfig;

        public Builder setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
            return this;
        }

        public Builder setPlayerHalfScreen(boolean halfScreen) {
            this.playerHalfScreen = halfScreen;
            return this;
        }

        public Builder setPlayerScreenPercent(int percent) {
            this.playerScreenPercent = percent;
            return this;
        }

        public Builder setActivityConfig(ActivityConfig config) {
            this.activityConfig = config;
            return this;
        }

        public LiveInnerConfig build() {
            return new LiveInnerConfig(this);
        }
    }
}
