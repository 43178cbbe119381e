/*
 * Sends one URL-encoded form POST and returns the parsed JSON reply. It blocks the calling thread,
 * so it must run off Android's main thread, as InnerAnalyticsAPI does on its sender thread. The
 * shared timeout applies to both connecting and reading.
 */
package com.brimemex.onesdk.onesdkcore.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneSDK的网络请求：表单POST，应答为JSON；超时由渠道设定。
 */
public class NetConfig {
    /**
     * Volatile and read on each call; 15000 ms until setTimeout changes it.
     */
    private static volatile int timeout = 15000;

    public static void setTimeout(int timeoutMillis) {
        timeout = timeoutMillis;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static JSONObject post(String url, Map<String, String> form) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        // Joins pairs in the map's own iteration order, so event=sdk_start followed by userId with
        // a null value gives event=sdk_start&userId=; URLEncoder turns a space into +.
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Any status other than 200 fails with IOException before the body is read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // A reply that is not a JSON object throws JSONException.
            return new JSONObject(new String(reply.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // Runs on every path, thrown exceptions included.
            conn.disconnect();
        }
    }
}
