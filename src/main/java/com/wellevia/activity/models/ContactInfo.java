package com.wellevia.activity.models;

/**
 * A command for an inline video player: "play", "pause", "stop" or "position" (with the new
 * {@code layout}: left, top, width, height in dp).
 */
public class ContactInfo extends BaseInfo {
    public String command;
    public String playerId;
    public float[] layout;
}
