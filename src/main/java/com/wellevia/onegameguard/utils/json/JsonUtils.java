package com.wellevia.onegameguard.utils.json;

import com.wellevia.google.gson.Gson;
import com.wellevia.google.gson.JsonParseException;

/**
 * Gson to and from JSON; text that is null or not JSON of the type gives null.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
