/*
 * Immutable description of one playable source, built with MediaSourceBuilder: the type is fixed
 * in the builder's constructor, and the other values are optional setters chained before build
 * copies them into the final fields.
 */
package com.wellevia.activity.player.media;

/** One playable source of a video: its URL, resolution label and speed. */
public class MediaSource {
    public final int type;
    public final String url;
    public final String resolution;
    public final float speed;

    private MediaSource(MediaSourceBuilder builder) {
        type = builder.type;
        url = builder.url;
        resolution = builder.resolution;
        speed = builder.speed;
    }

    public static class MediaSourceBuilder {
        private final int type;
        private String url;
        private String resolution;
        /**
         * Speed stays 1 (normal rate) unless setSpeed is called.
         */
        private float speed = 1f;

        /**
         * The type is the only required value; url and resolution stay null unless set.
         */
        public MediaSourceBuilder(int type) {
            this.type = type;
        }

        public MediaSourceBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public MediaSourceBuilder setResolution(String resolution) {
            this.resolution = resolution;
            return this;
        }

        public MediaSourceBuilder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public MediaSource build() {
            return new MediaSource(this);
        }
    }
}
