package com.wellevia.activity.video.live;

/** What the game asks for a live show: the stream URL and the player's share of the screen in percent. */
public class LiveShowConfig {
    private final String liveUrl;
    private final int normalScreenPercent;

    private LiveShowConfig(Builder builder) {
        liveUrl = builder.liveUrl;
        normalScreenPercent = builder.playerScreenPercent;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getNormalScreenPercent() {
        return normalScreenPercent;
    }

    public static class Builder {
        private String liveUrl;
        private int playerScreenPercent;

        public Builder setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
            return this;
        }

        public Builder setPlayerScreenPercent(int percent) {
            this.playerScreenPercent = percent;
            return this;
        }

        public LiveShowConfig build() {
            return new LiveShowConfig(this);
        }
    }
}
