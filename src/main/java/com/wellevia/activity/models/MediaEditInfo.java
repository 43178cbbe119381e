package com.wellevia.activity.models;

import java.util.List;

/**
 * Crop, video-edit and cover parameters: the local media {@code path}, the allowed crop ratios
 * ("1" 1:1, "2" 4:3, "3" 3:4, "4" free) and how the result comes back (2 = base64).
 */
public class MediaEditInfo extends BaseInfo {
    public String path;
    public List<String> cropRatios;
    public int callbackType;
}
