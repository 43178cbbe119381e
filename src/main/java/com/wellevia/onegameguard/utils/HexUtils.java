/*
 * Converts hex text to bytes and back, two characters per byte.
 */
package com.wellevia.onegameguard.utils;

/**
 * Lower-case hex text to bytes and back.
 */
public class HexUtils {
    public static byte[] hexToBytes(String hex) {
        // Two characters per byte, so an odd final character is ignored; e.g. "0aff" gives {10,
        // -1}.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking stops sign extension: byte -1 prints as "ff", not "ffffffff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
