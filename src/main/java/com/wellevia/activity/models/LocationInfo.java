package com.wellevia.activity.models;

/**
 * An inline video player: its place on the page in dp, its url and whether it starts by itself.
 */
public class LocationInfo extends BaseInfo {
    public float left;
    public float top;
    public float width;
    public float height;
    public String url;
    public boolean autoPlay;

    /**
     * @param position left, top, width, height in dp
     */
    public void setPosition(float[] position) {
        if (position == null || position.length < 4) {
            return;
        }
        left = position[0];
        top = position[1];
        width = position[2];
        height = position[3];
    }
}
