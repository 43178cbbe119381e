package com.wellevia.activity.engine.utils;

import android.util.Base64;

/**
 * Base64 text of downloaded or encrypted bytes for Unity; null stays null.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
