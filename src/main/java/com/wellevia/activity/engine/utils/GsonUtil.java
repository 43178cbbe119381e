package com.wellevia.activity.engine.utils;

import com.wellevia.google.gson.Gson;

/**
 * JSON text of the engine's results (arrays, role lists) for Unity.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String getJsonString(Object object) {
        return GSON.toJson(object);
    }
}
