/*
 * Serializes any object to JSON through one shared Gson instance.
 */
package com.brimemex.onesdk.onesdkcore.util;

import com.wellevia.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
