/*
 * Digest helpers used for request signatures and content-based file names: MD5 over strings, byte
 * arrays or streamed files, and HMAC-SHA256. Hex output comes from CryptoUtils.bytesToHex.
 */
package com.wellevia.cos.tools;

import com.wellevia.qcloud.signature.CryptoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名与摘要工具
 */
public final class HashUtils {
    private HashUtils() {
    }

    /**
     * 接口签名：MD5(hex)
     */
    public static String hash(String text) {
        // Gives 32 hex characters for any UTF-8 text; a null text throws.
        return CryptoUtils.bytesToHex(md5(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 审核接口签名：HMAC-SHA256(hex)
     */
    public static String sign(String key, String data) {
        // Every failure, including a null or empty key, is rethrown as IllegalStateException, so
        // callers see only unchecked errors.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return CryptoUtils.bytesToHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] md5(byte[] data) {
        return digest().digest(data);
    }

    public static byte[] md5(File file) throws IOException {
        MessageDigest digest = digest();
        // Reads in 8 KB chunks so large files are never held whole. Read errors propagate as
        // IOException, and the stream is closed either way.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return digest.digest();
    }

    /**
     * Gives each call its own instance, because a MessageDigest keeps state between updates.
     */
    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
