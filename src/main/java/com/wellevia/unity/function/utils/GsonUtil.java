package com.wellevia.unity.function.utils;

import com.wellevia.google.gson.Gson;
import com.wellevia.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON to and from the models exchanged with Unity.
 */
public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String getJsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for empty or malformed JSON.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtil.e("GsonUtil", "fromJson: " + e.getMessage());
            return null;
        }
    }
}
