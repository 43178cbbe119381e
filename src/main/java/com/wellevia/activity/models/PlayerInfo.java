package com.wellevia.activity.models;

/**
 * Parameters of the page's full-screen video action: the video's URL.
 */
public class PlayerInfo extends BaseInfo {
    public String url;
}
