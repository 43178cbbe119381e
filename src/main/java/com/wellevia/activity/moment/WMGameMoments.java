/*
 * init stores the host and app id and drops any session. login posts the uid and token and keeps
 * the session from the reply; getUserInfo and publish first check ready, then post with that
 * session. Every call funnels into request, which starts one thread per call, posts JSON, reads
 * code, message and result from the answer and posts the outcome to the main-thread handler. Early
 * failures go through fail and also arrive later on the main thread. session is volatile because
 * it is written on the main thread and read while a worker builds the body.
 */
package com.wellevia.activity.moment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.open.callback.IMomentCallback;
import com.wellevia.activity.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The game moments SDK: signs the game user in on the moments server (uid and game token), then reads the
 * user's moments profile and publishes moments with the session it got. Network work runs off the main
 * thread; every result comes back on the main thread.
 */
public class WMGameMoments {
    /**
     * Failure codes passed to callbacks; login also uses -2 for an empty uid or token, and a
     * non-zero code from the server is passed through as is.
     */
    public static final int CODE_NOT_INIT = -1;
    public static final int CODE_NOT_LOGIN = -3;
    public static final int CODE_NETWORK = -4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;
    private String host;
    private volatile String session;

    private WMGameMoments() {
    }

    private static class Holder {
        private static final WMGameMoments INSTANCE = new WMGameMoments();
    }

    public static WMGameMoments getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String momentHost) {
        this.appId = appId;
        this.host = momentHost;
        this.session = null;
    }

    public void login(Context context, final String uid, final String token, final IGameMomentCallback.SimpleCallback callback) {
        Reply reply = new Reply() {
            @Override
            public void onResult(JSONObject result) {
                // optString gives "" when the reply has no session; the login still reports
                // success, but getUserInfo and publish then fail with CODE_NOT_LOGIN.
                session = result.optString("session");
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        };
        // Cleared before any check, so a login that fails or is still running leaves later calls
        // failing with CODE_NOT_LOGIN instead of using the old session.
        session = null;
        if (TextUtils.isEmpty(host)) {
            fail(reply, CODE_NOT_INIT, "moments not initialised");
            return;
        }
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            fail(reply, -2, "uid or token is empty");
            return;
        }
        request("/moment/login", new Body() {
            @Override
            public JSONObject build() throws Exception {
                return new JSONObject().put("appId", appId).put("uid", uid).put("token", token);
            }
        }, reply);
    }

    public void getUserInfo(Context context, final IMomentCallback.OnGetMomentUserInfoCallback callback) {
        Reply reply = new Reply() {
            @Override
            public void onResult(JSONObject result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        };
        if (!ready(reply)) {
            return;
        }
        request("/moment/user/info", new Body() {
            @Override
            public JSONObject build() throws Exception {
                // Built on the worker thread, so the session read is the one current when the
                // request is sent.
                return new JSONObject().put("session", session);
            }
        }, reply);
    }

    public void publish(Context context, final MomentEntity entity, final IMomentCallback.OnPublishMomentCallback callback) {
        Reply reply = new Reply() {
            @Override
            public void onResult(JSONObject result) {
                if (callback != null) {
                    callback.onSuccess(result.optString("momentId"));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        };
        if (!ready(reply)) {
            return;
        }
        request("/moment/publish", new Body() {
            @Override
            public JSONObject build() throws Exception {
                JSONArray images = new JSONArray();
                // A null image list sends an empty images array.
                if (entity.getImageUrls() != null) {
                    for (String url : entity.getImageUrls()) {
                        images.put(url);
                    }
                }
                return new JSONObject().put("session", session).put("content", entity.getContent()).put("images", images);
            }
        }, reply);
    }

    private boolean ready(Reply reply) {
        if (TextUtils.isEmpty(host)) {
            fail(reply, CODE_NOT_INIT, "moments not initialised");
            return false;
        }
        if (TextUtils.isEmpty(session)) {
            fail(reply, CODE_NOT_LOGIN, "moments user not logged in");
            return false;
        }
        return true;
    }

    private interface Body {
        JSONObject build() throws Exception;
    }

    private interface Reply {
        void onResult(JSONObject result);

        void onFail(int code, String msg);
    }

    /**
     * Posted even when already on the main thread, so callbacks never run inside the calling
     * method.
     */
    private void fail(final Reply reply, final int code, final String msg) {
        if (reply != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reply.onFail(code, msg);
                }
            });
        }
    }

    /** POSTs the JSON body to the moments server; the answer is {"code":0,"result":{..}} or a failure code. */
    private void request(final String path, final Body body, final Reply reply) {
        final String base = host.startsWith("http") ? host : "https://" + host;
        // A new thread per request, named "moments", with no pool or queue, so calls may finish in
        // any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject result = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        // The body is built here, inside the try, so a JSON error while building
                        // it is reported like a network failure.
                        out.write(body.build().toString().getBytes(StandardCharsets.UTF_8));
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Status 400 and above reads the error stream, which may be null; the loop's
                    // null check and try-with-resources both accept that and leave an empty body.
                    try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                    }
                    // An empty or non-JSON body throws here and ends in the catch, so a 500 with
                    // no body gives CODE_NETWORK and the exception text.
                    JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
                    // A reply without a code counts as CODE_NETWORK.
                    code = answer.optInt("code", CODE_NETWORK);
                    msg = answer.optString("message");
                    result = answer.optJSONObject("result");
                } catch (Exception e) {
                    Logger.e("WMGameMoments " + path + " error: " + e);
                    code = CODE_NETWORK;
                    msg = String.valueOf(e);
                }
                final int finalCode = code;
                final String finalMsg = msg;
                final JSONObject finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs both code 0 and a result object; code 0 without a result
                        // reaches onFail with code 0 and the server's message.
                        if (finalCode == 0 && finalResult != null) {
                            reply.onResult(finalResult);
                        } else {
                            reply.onFail(finalCode, finalMsg);
                        }
                    }
                });
            }
        }, "moments").start();
    }
}
