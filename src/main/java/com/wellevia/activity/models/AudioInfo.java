package com.wellevia.activity.models;

import java.util.List;

/**
 * Album picker parameters: how many images, compression, size limits (images in KB, videos in MB,
 * duration in seconds), crop ratios, the upload type (1 upload, 2 local path, 3 base64) and the
 * kind of pick ({@code actionType}).
 */
public class AudioInfo extends BaseInfo {
    public int maxImageCount;
    public boolean useCompress;
    public int imageLimitSize;
    public List<String> cropRatios;
    public int uploadType;
    public int actionType;
    public int videoLimitDuration;
    public int videoLimitSize;
}
