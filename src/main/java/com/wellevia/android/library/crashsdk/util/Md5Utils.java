/*
 * Hashes text with MD5 and renders the 16 digest bytes as 32 lower-case hex characters through
 * CryptoUtil.toHex; JSONAPI.sign uses it for request signatures.
 */
package com.wellevia.android.library.crashsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Md5Utils {

    private Md5Utils() {
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return new String(CryptoUtil.toHex(digest));
        } catch (Exception e) {
            // Every Java platform provides MD5, so a failure here is turned into an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
