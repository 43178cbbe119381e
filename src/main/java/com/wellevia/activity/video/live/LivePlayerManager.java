package com.wellevia.activity.video.live;

/** The live player's events, named as the page receives them. */
public class LivePlayerManager {

    public enum LiveEvent {
        PLAY("play"),
        WAITING("waiting"),
        PAUSED("paused"),
        ENDED("ended"),
        ERROR("error");

        public final String value;

        LiveEvent(String v) {
            this.value = v;
        }
    }
}
