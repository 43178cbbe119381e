package com.wellevia.activity.utils;

import com.wellevia.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON of the SDK's results for pages, and of server replies.
 */
public class JsResultHelper {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
