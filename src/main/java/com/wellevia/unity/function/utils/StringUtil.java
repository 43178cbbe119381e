/*
 * Maps null to an empty string and returns every other string unchanged.
 */
package com.wellevia.unity.function.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static String getNonNullString(String s) {
        return s == null ? "" : s;
    }
}
