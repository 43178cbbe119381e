package com.wellevia.activity.models;

import java.util.List;

/**
 * A video-on-demand playlist: entries, their urls and resolutions, the first one to play and the
 * title.
 */
public class VibrateInfo extends BaseInfo {
    public List<Object> items;
    public List<String> urls;
    public List<String> resolutions;
    public int index;
    public String title;
}
