package com.wellevia.android.library.crashsdk.net.json;

/**
 * Marks the beans that make up the request bodies.
 */
public interface JsonData {
}
