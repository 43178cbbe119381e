/*
 * Provides the hashing and encoding steps used to sign storage uploads. fileMd5 streams a file
 * into a Base64 MD5, hmacSha1 and sha1 produce raw digests that toHex or sha1(byte[]) render as
 * lower-case hex, and encodePath and encodeValue percent-encode URL parts. Failures in fileMd5 and
 * hmacSha1 come back as null, while sha1(String) throws.
 */
package com.wellevia.android.library.crashsdk.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and encodings for signing storage uploads.
 */
public final class CryptoUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CryptoUtil() {
    }

    /**
     * Base64 of the file's binary MD5, as the Content-MD5 header carries it; null if unreadable.
     */
    public static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop; only the n bytes actually read
            // are fed to the digest.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] hmacSha1(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static char[] toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xf masks away the sign extension of negative bytes: byte 0xA3 (-93) shifted
            // right gives -6, and masking gives 10, so the output is "a3".
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return out;
    }

    public static byte[] sha1(String text) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hex of an already computed digest.
     */
    public static String sha1(byte[] digest) {
        return new String(toHex(digest));
    }

    /**
     * URL-encodes each segment of a path, keeping the '/' between them.
     */
    public static String encodePath(String path) {
        StringBuilder out = new StringBuilder();
        // The -1 limit keeps empty segments, so "/dir/a b" splits into "", "dir" and "a b" and is
        // rebuilt as "/dir/a%20b" with its leading slash intact.
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            out.append(i > 0 ? "/" : "").append(encodeValue(segments[i]));
        }
        return out.toString();
    }

    public static String encodeValue(String value) {
        try {
            // URLEncoder follows form encoding, so the replacements make a space %20 instead of +,
            // encode * as %2A and restore ~: "a b*~" becomes "a%20b%2A~". A literal + is already
            // %2B before the first replace.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (Exception e) {
            return value;
        }
    }
}
