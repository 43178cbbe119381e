package com.wellevia.activity.cache;

import android.content.Context;

import com.wellevia.cos.tools.HashUtils;

import java.io.File;

/**
 * The storage SDK's file cache in the app's cache folder: each key (a URL or a path) maps to one file there,
 * named by the key's MD5 and keeping its extension.
 */
public class CacheManager {
    private static final String CACHE_DIR = "wp_act_cache";
    private File root;

    private CacheManager() {
    }

    private static class Holder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        root = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
    }

    /** The absolute path of the cache file for a key. */
    public String getCacheKey(String key) {
        root.mkdirs();
        return new File(root, md5(key) + extension(key)).getAbsolutePath();
    }

    /** Deletes every cached file; true when the folder is empty afterwards. */
    public boolean clear() {
        File[] files = root == null ? null : root.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        return root == null || root.list() == null || root.list().length == 0;
    }

    static String extension(String key) {
        if (key == null) {
            return "";
        }
        String name = key.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 && name.length() - dot <= 6 ? name.substring(dot) : "";
    }

    static String md5(String text) {
        return HashUtils.hash(String.valueOf(text));
    }
}
