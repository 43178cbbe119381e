/*
 * Hashes text with MD5 over its UTF-8 bytes and returns 32 lower-case hex characters through
 * HexUtils.
 */
package com.wellevia.onegameguard.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of UTF-8 text as lower-case hex.
 */
public class HashUtils {
    public static String hash(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexUtils.bytesToHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wrap is not expected to fire.
            throw new IllegalStateException(e);
        }
    }
}
