package com.wellevia.activity.models;

import java.util.List;

/**
 * Images to preview and the one shown first.
 */
public class ImagePreviewInfo extends BaseInfo {
    public List<String> imageUrls;
    public int currentIndex;
}
