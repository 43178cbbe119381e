/*
 * Builds the JSON text sent to pages. Both public overloads funnel into build: a String becomes
 * the data value as is, and a map becomes a JSON object.
 */
package com.wellevia.activity.utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A message to a page: {"type": type, "data": data}.
 */
public class JsMessageBuilder {

    public static String buildMessage(String type, String data) {
        // String data is stored as a JSON string, so JSON text passed here arrives quoted and
        // escaped, not as an object.
        return build(type, data);
    }

    public static String buildMessage(String type, HashMap<String, Object> data) {
        return build(type, data == null ? null : new JSONObject(data));
    }

    private static String build(String type, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            // Null data removes the key, so the message holds only "type".
            message.put("data", data);
        } catch (Exception e) {
            Logger.e("buildMessage " + e.getMessage());
        }
        return message.toString();
    }
}
