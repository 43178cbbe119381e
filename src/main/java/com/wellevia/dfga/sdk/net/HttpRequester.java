/*
 * Makes the SDK's HTTP calls over HttpURLConnection. request queues a GET on one daemon worker
 * thread and reports through the callback on that same thread, so config fetches run and call back
 * one after another. postJson instead blocks its caller. Both go through execute, which turns any
 * status but HTTP 200 into an IOException and otherwise returns the body as UTF-8 text.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;
import android.net.Uri;

import com.wellevia.dfga.sdk.config.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP for the SDK. Requests run one at a time on one background thread, which also runs the
 * callbacks, so the callbacks of two requests never overlap.
 */
public class HttpRequester {
    /**
     * Used as both the connect timeout and the read timeout, 10 s each.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * A daemon thread, so a queued request does not keep the process from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "dfga-http");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * GET of path configUrl on the domain url, with params as the query.
     */
    public static void request(Context context, final String configUrl, final String url, final Map<String, String> params, final HttpCallback callback) {
        EXECUTOR.execute(() -> {
            String response;
            try {
                // The path is appended to the domain as plain text, then each param is added
                // URL-encoded. With taskId 5 first, the URL ends in the path followed by
                // ?taskId=5&... in the map's order.
                Uri.Builder builder = Uri.parse(url + configUrl).buildUpon();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        builder.appendQueryParameter(param.getKey(), param.getValue());
                    }
                }
                response = execute("GET", builder.build().toString(), null);
            } catch (Exception e) {
                callback.onFailure(e);
                return;
            }
            // Called outside the try, so an exception thrown by onSuccess is not reported a second
            // time through onFailure.
            callback.onSuccess(response);
        });
    }

    /**
     * A blocking POST of a JSON body; the reply body on HTTP 200, else an IOException.
     */
    public static String postJson(String url, String json) throws IOException {
        return execute("POST", url, json);
    }

    private static String execute(String method, String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Only exactly 200 passes; any other code, even another 2xx such as 204, throws.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            // Runs after success and after every exception, releasing the connection either way.
            connection.disconnect();
        }
    }
}
