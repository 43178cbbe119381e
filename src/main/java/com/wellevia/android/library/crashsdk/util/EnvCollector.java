package com.wellevia.android.library.crashsdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * Crash environment files: one JSON object per crash, the crash-time block merged with the
 * running-environment block.
 */
public final class EnvCollector {

    private EnvCollector() {
    }

    /**
     * The file's JSON object, or null when it can't be read or parsed.
     */
    public static JSONObject readJson(File file) {
        try {
            return new JSONObject(FileUtils.readFile(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject collect(JSONObject crashEnv, JSONObject commonEnv) {
        JSONObject result = new JSONObject();
        for (JSONObject source : new JSONObject[]{crashEnv, commonEnv}) {
            if (source == null) {
                continue;
            }
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                try {
                    result.putOpt(key, source.opt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
