/*
 * Decides whether a path names a supported video by its extension alone.
 */
package com.wellevia.cos.media;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 视频格式检查（按扩展名）
 */
public final class VideoFormatChecker {
    private static final List<String> SUPPORTED = Arrays.asList("mp4", "mov", "3gp", "m4v", "mkv", "webm");

    private VideoFormatChecker() {
    }

    public static boolean isSupportedVideo(String path) {
        // The last dot wins, so "a.tar.mp4" checks "mp4" and "clip.MP4" passes after lowercasing.
        // A path with no dot is rejected, and a null path throws.
        int dot = path.lastIndexOf('.');
        return dot >= 0 && SUPPORTED.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
