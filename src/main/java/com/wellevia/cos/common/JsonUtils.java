/*
 * Shared Gson instance for turning objects into JSON strings.
 */
package com.wellevia.cos.common;

import com.wellevia.google.gson.Gson;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
