/*
 * One shared OkHttpClient sends every request asynchronously. load first checks the URL, then
 * merges the game's params with the platform fields into a sorted map and signs it if asked. It
 * adds the config's headers and builds either a GET query or a POST form. Every outcome, including
 * failures found before any request is sent, reaches the listener only through answer.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.component.gcode.utils.SignUtil;
import com.wellevia.okhttp3.Call;
import com.wellevia.okhttp3.Callback;
import com.wellevia.okhttp3.FormBody;
import com.wellevia.okhttp3.HttpUrl;
import com.wellevia.okhttp3.OkHttpClient;
import com.wellevia.okhttp3.Request;
import com.wellevia.okhttp3.Response;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Requests of the activity platform: the game's parameters plus appId, channelId, mediaId and a
 * timestamp (seconds), signed with the app key ("sign") when asked to, sent by GET (query) or POST
 * (form) with the config's extra headers. A reply counts as success when it is HTTP 200 with
 * {"code": 0}; the listener gets the reply's text on the main thread (or the error).
 */
public class ActivityDataLoader {
    /**
     * A slow connection or a reply that stalls beyond ten seconds ends in onFailure with the
     * exception's message.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Holder {
        private static final ActivityDataLoader INSTANCE = new ActivityDataLoader();
    }

    public static ActivityDataLoader getInstance() {
        return Holder.INSTANCE;
    }

    public void load(Context context, String url, String appId, String appKey, HashMap<String, String> params,
                     boolean needEncrypt, boolean isGet, String channelId, String mediaId,
                     final ActivitySDK.OnActivityDataListener listener) {
        // HttpUrl.parse gives null for a malformed or non-HTTP(S) URL; that failure is still
        // delivered through answer, so the listener is called later on the main thread, not within
        // load.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            answer(listener, false, "bad url: " + url);
            return;
        }
        // The TreeMap keeps the keys in alphabetical order, so the fields are signed and sent in
        // the same order; the puts below replace game params of the same name, e.g. a game
        // "timestamp" is overwritten.
        Map<String, String> fields = new TreeMap<>();
        if (params != null) {
            fields.putAll(params);
        }
        // Null or empty values are left out rather than sent as empty fields.
        putIfSet(fields, "appId", appId);
        putIfSet(fields, "channelId", channelId);
        putIfSet(fields, "mediaId", mediaId);
        // Milliseconds are divided down to whole seconds, e.g. 12345678 ms becomes "12345".
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (needEncrypt) {
            String sign = null;
            // The sign covers every field except itself because it is computed before "sign" is
            // added; an empty key and a thrown RuntimeException both end as a failure, and no
            // request is sent.
            try {
                sign = TextUtils.isEmpty(appKey) ? null : SignUtil.signParams(appKey, fields);
            } catch (RuntimeException e) {
                Logger.e("ActivityDataLoader sign " + e.getMessage());
            }
            if (sign == null) {
                answer(listener, false, "no valid app key for appId " + appId);
                return;
            }
            fields.put("sign", sign);
        }
        Request.Builder request = new Request.Builder();
        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        // header() replaces an earlier value of the same name, so each configured header appears
        // once; the headers go on every request.
        if (config != null && config.mHeaderInfo != null) {
            for (Map.Entry<String, String> header : config.mHeaderInfo.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        if (isGet) {
            // For GET, the fields are appended to the URL's existing query; for POST, they form an
            // encoded body sent to the URL unchanged.
            HttpUrl.Builder query = httpUrl.newBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                query.addQueryParameter(field.getKey(), field.getValue());
            }
            request.url(query.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                form.add(field.getKey(), field.getValue());
            }
            request.url(httpUrl).post(form.build());
        }
        Logger.d("ActivityDataLoader " + (isGet ? "GET " : "POST ") + url);
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(listener, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full on OkHttp's worker thread before the result is posted.
                String body = response.body() == null ? "" : response.body().string();
                // Both tests must pass: HTTP 200 with {"code":3} fails, and so does HTTP 500 with
                // code 0; either way the body is passed along so the listener can read the error.
                answer(listener, response.code() == 200 && codeOf(body) == 0, body);
            }
        });
    }

    /**
     * The "code" of a platform reply; -1 when the reply is not one.
     */
    public static int codeOf(String body) {
        try {
            // A body that is not JSON, such as an HTML error page or an empty string, and a JSON
            // body without "code" both give -1.
            return new JSONObject(body).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    static void putIfSet(Map<String, String> fields, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            fields.put(key, value);
        }
    }

    private void answer(final ActivitySDK.OnActivityDataListener listener, final boolean success, final String data) {
        // Without a listener the request is still sent, but its result is discarded.
        if (listener == null) {
            return;
        }
        // Posting to the main looper means the listener runs on the UI thread, whether the result
        // came from OkHttp's thread or from an early failure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onActivityData(success, data);
            }
        });
    }
}
