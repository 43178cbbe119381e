/*
 * Returns the current time in milliseconds as a decimal string; calls within one millisecond give
 * equal ids.
 */
package com.wellevia.activity.engine.tool;

public class EngineIdentifierTool {

    public static String generateJsActionId() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String generateNativeMsgId() {
        return String.valueOf(System.currentTimeMillis());
    }
}
