/*
 * Computes the request signature. The parameters are joined as sorted key=value pairs, prefixed
 * with a secret cut from the app key, hashed with SHA-256 and Base64 encoded.
 */
package com.wellevia.component.gcode.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtil {

    /**
     * Returns null for a null or empty map, or when the app key is empty. The app key must be at
     * least 31 characters long, otherwise the substring calls throw
     * StringIndexOutOfBoundsException to the caller.
     */
    public static String signParams(String appKey, Map<String, String> params) {
        String digestBase64 = null;
        if (params != null && !params.isEmpty()) {
            if (TextUtils.isEmpty(appKey)) {
                Logger2.logErrorWithTag("wp_log_console", "appKey can't be null!");
                return null;
            }
            List<String> sortKeyList = new ArrayList<>(params.keySet());
            // Keys sort by String natural order, which is case-sensitive, so uppercase keys come
            // before lowercase ones. Example: {os=2, appId=a1} becomes appId=a1&os=2.
            Collections.sort(sortKeyList);
            StringBuilder sb = new StringBuilder();

            for (String key : sortKeyList) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                // A null value is appended as the text null.
                sb.append(params.get(key));
            }
            Logger2.logDebugWithTag("wp_log_console", "SingUtil srcStr=" + sb.toString());

            // The signing secret is assembled from fixed slices of the app key.
            String secret = "";
            // Takes zero-based characters 1-2, 7-11, 15-17 and 25-30, 16 characters in all.
            secret = appKey.substring(1, 3) +
                    appKey.substring(7, 12) +
                    appKey.substring(15, 18) +
                    appKey.substring(25, 31);

            // If SHA-256 is unavailable, this empty array remains and the result is an empty
            // string rather than null.
            byte[] source = new byte[0];
            try {
                source = SignUtil.sha256(secret + sb.toString());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            try {
                // NO_WRAP keeps the output on one line; a 32-byte digest encodes to 44 characters.
                digestBase64 = new String(Base64.encode(source, Base64.NO_WRAP), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return digestBase64;
    }

    private static byte[] sha256(String data) throws NoSuchAlgorithmException {
        MessageDigest messageDigest;

        messageDigest = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset, so non-ASCII values are hashed in whatever
        // encoding that charset gives.
        messageDigest.update(data.getBytes());

        return messageDigest.digest();
    }
}
