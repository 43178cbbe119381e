package com.wellevia.activity.cache;

import android.text.TextUtils;

import com.wellevia.activity.manager.SdkInitManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Voice files in the app's cache folder: new recordings, and downloaded records remembered by their file id
 * (the URL they came from) so that a second download of the same record is answered from the cache.
 */
public class AudioCacheManager {
    private static final String VOICE_DIR = "wp_act_voice";
    private final Map<String, String> cachedFiles = new HashMap<>();

    private AudioCacheManager() {
    }

    private static class Holder {
        private static final AudioCacheManager INSTANCE = new AudioCacheManager();
    }

    public static AudioCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    private File dir(String name) {
        File dir = new File(new File(SdkInitManager.getInstance().getContext().getCacheDir(), VOICE_DIR), name);
        dir.mkdirs();
        return dir;
    }

    public String createRecordPath(String fileName) {
        return new File(dir("record"), fileName).getAbsolutePath();
    }

    /** Where a record downloaded from this URL is saved. */
    public String createCachePath(String url) {
        return new File(dir("download"), CacheManager.md5(url) + ".ptt").getAbsolutePath();
    }

    public synchronized void cacheAudioFile(String fileId, String filePath) {
        if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(filePath)) {
            cachedFiles.put(fileId, filePath);
        }
    }

    /** The cached file of a record, or "" when it was never downloaded or its file is gone. */
    public synchronized String getCachePath(String url) {
        String path = url == null ? null : cachedFiles.get(url);
        if (path == null || !new File(path).isFile()) {
            cachedFiles.remove(url);
            return "";
        }
        return path;
    }
}
