/*
 * Reads the named asset fully into memory, decodes it as UTF-8 and parses it as a single JSON
 * object. Each top-level key becomes a ConfigItem stored under the same name. getConfig returns
 * null until a load succeeds, and a failing load throws without replacing the previous map.
 */
package com.brimemex.oneshare.config;

import android.content.Context;

import com.brimemex.oneshare.core.ConfigItem;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the share config asset "_<appId>_share.config": a JSON object of string values. This plain
 * format needs nothing from the app key that callers pass.
 */
public class AssetConfigLoader implements ConfigLoader {
    private final Context context;
    private Map<String, ConfigItem> config;

    public AssetConfigLoader(Context context, String appKey) {
        // Keeps the application context when there is one, so the loader does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void load(String name) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(name)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        Map<String, ConfigItem> items = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString returns the value as text, so a JSON number 5 is stored as "5".
            items.put(key, new ConfigItem(key, json.optString(key)));
        }
        config = items;
    }

    @Override
    public Map<String, ConfigItem> getConfig() {
        return config;
    }
}
