/*
 * Builds JSON POST requests to the storage service and sends them. Every factory here, and
 * CosManager's licence call, goes through create, which puts appId and then the given name/value
 * pairs into the body. enqueue resolves the host from DomainManager and sends on a new thread for
 * each call. It then posts either the raw reply text or the error to the main looper. No reply is
 * parsed here; callers receive it as a String.
 */
package com.wellevia.activity.cos;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkInitManager;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request of the SDK to its storage service (DomainManager's COS host, the init config's cosBaseUrl): a JSON body POSTed to a
 * path, the app id added. enqueue runs it off the main thread and answers the raw reply text on the main
 * thread.
 */
public class CosRequest {
    /**
     * Bound to the main looper so that callbacks arrive on the UI thread whichever thread called
     * enqueue.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String path;
    private final JSONObject body;

    private CosRequest(String path, JSONObject body) {
        this.path = path;
        this.body = body;
    }

    /** The voice engine's account for this role (and room). */
    public static CosRequest fetchGmeConfig(String roleId, String serverId, String userId, String roomId, int sdkType) {
        return create("/voice/gme/config", "roleId", roleId, "serverId", serverId, "userId", userId, "roomId", roomId,
                "sdkType", String.valueOf(sdkType));
    }

    /** Registers an uploaded record's file id under the caller's uuid. */
    public static CosRequest uploadAudioRecord(String uuid, String fileId, String folder, String serverId, String roleId, String userId) {
        return create("/voice/record/upload", "uuid", uuid, "fileId", fileId, "folder", folder, "serverId", serverId,
                "roleId", roleId, "userId", userId);
    }

    /** Looks up where the record of a uuid is. */
    public static CosRequest downloadAudio(String uuid, String userId) {
        return create("/voice/record/download", "uuid", uuid, "userId", userId);
    }

    static CosRequest create(String path, String... pairs) {
        JSONObject body = new JSONObject();
        try {
            body.put("appId", SdkInitManager.getInstance().getAppId());
            // Reads the varargs as key, value, key, value. The i + 1 bound drops an unpaired last
            // key, so ("a","1","b") puts only a=1.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // A null value is sent as an empty string, because org.json's put with null would
                // remove the key instead. A null roomId, for example, becomes "roomId":"".
                body.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
        } catch (Exception e) {
            // The failure is logged and the request is still built with whatever body was filled
            // before it.
            Logger.e("CosRequest body: " + e);
        }
        return new CosRequest(path, body);
    }

    public void enqueue(final HttpCallback<String> callback) {
        String cosHost = DomainManager.getInstance().getCosHost();
        final String host = TextUtils.isEmpty(cosHost) || cosHost.contains("://") ? cosHost : "https://" + cosHost;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                Throwable error = null;
                try {
                    // Throwing here sends the missing-host case down the same onError path as a
                    // network failure.
                    if (TextUtils.isEmpty(host)) {
                        throw new IllegalStateException("no cos host: init first");
                    }
                    reply = post(host + path, body.toString());
                } catch (Throwable t) {
                    // Catching Throwable rather than Exception means even an Error reaches the
                    // callback instead of escaping the thread uncaught.
                    error = t;
                }
                final String finalReply = reply;
                final Throwable finalError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request still runs and its outcome is
                        // dropped.
                        if (callback == null) {
                            return;
                        }
                        if (finalError != null) {
                            callback.onError(finalError);
                        } else {
                            callback.onResponse(finalReply);
                        }
                    }
                });
            }
        }, "cos-request").start();
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or more becomes an IOException that names the status and URL and reaches
        // onError. Below 400 the body is read and returned.
        if (connection.getResponseCode() >= 400) {
            throw new java.io.IOException("HTTP " + connection.getResponseCode() + " " + url);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Copies the body in 4 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        // Decoded as UTF-8 whatever charset the response headers name.
        return bytes.toString("UTF-8");
    }
}
