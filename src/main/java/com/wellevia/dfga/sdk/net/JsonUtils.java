package com.wellevia.dfga.sdk.net;

import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.google.gson.Gson;
import com.wellevia.google.gson.JsonElement;
import com.wellevia.google.gson.JsonObject;
import com.wellevia.google.gson.JsonParser;

/**
 * JSON through Gson. Reading never throws: bad input gives null.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e("fromJson failed: " + e);
            return null;
        }
    }

    /**
     * Maps keep their iteration order (a LinkedHashMap its insertion order).
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The value under key in a JSON object, as a string (null when absent, JSON null or unreadable).
     */
    public static String getValue(String json, String key) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
