package com.wellevia.onegameguard.utils;

/**
 * Request signature: the MD5 hex of the sorted "k=v&..." text with the secret appended.
 */
public class SignUtils {
    public static String sign(String text) {
        return HashUtils.hash(text);
    }
}
