package com.wellevia.android.library.debugsdk.util;

import android.util.Base64;

import com.wellevia.android.library.crashsdk.util.CryptoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Digests and encodings for signing requests and storage uploads. */
public final class CodecUtil {
    private CodecUtil() {
    }

    /** HMAC-SHA1 of data keyed with key; null on failure. */
    public static byte[] hmacSha1(String data, String key) {
        return CryptoUtil.hmacSha1(data, key);
    }

    public static char[] toHexChars(byte[] bytes) {
        return CryptoUtil.toHex(bytes);
    }

    public static String toHexString(byte[] bytes) {
        return bytes == null ? "" : new String(toHexChars(bytes));
    }

    public static byte[] sha1(String data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Base64 of the file's MD5, as the Content-MD5 header takes it. */
    public static String fileMd5(File file) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
        }
        return Base64.encodeToString(md5.digest(), Base64.NO_WRAP);
    }

    /** Percent-encoding with spaces as %20 and '~' and '*' as storage signing expects. */
    public static String urlEncode(String value) {
        return CryptoUtil.encodeValue(value);
    }

    /** Decodes %XX only; a '+' stays a '+'. */
    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
