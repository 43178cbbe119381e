package com.wellevia.unity.function.utils;

import android.text.TextUtils;
import android.util.Base64;

public final class Base64Util {
    private Base64Util() {
    }

    /**
     * The bytes of a base64 string from Unity; an empty array for null, empty or malformed input.
     */
    public static byte[] base64Decode(String data) {
        if (TextUtils.isEmpty(data)) {
            return new byte[0];
        }
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            LogUtil.e("Base64Util", "base64Decode: " + e.getMessage());
            return new byte[0];
        }
    }
}
