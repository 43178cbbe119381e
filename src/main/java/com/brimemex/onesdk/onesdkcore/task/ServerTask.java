/*
 * Base of the OneSDK request tasks. execute builds the form on the calling thread, runs the POST
 * on a shared cached thread pool, and posts the result to the main looper, where either onSucceed
 * or onFailed runs. The form starts with appId, channelId, deviceId and, if a user is logged in,
 * userId and token. Each subclass then supplies the path, its own form fields, and the two result
 * handlers.
 */
package com.brimemex.onesdk.onesdkcore.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKCore;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.net.NetConfig;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 一次OneSDK服务端请求：在后台线程发出，结果在主线程回调。
 * 应答为 {"code":0,"msg":"...","data":{...}}，code不为0即失败。
 */
abstract class ServerTask {
    /**
     * One cached pool shared by every task, so concurrent requests each get a thread and idle
     * threads are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    protected final Activity activity;

    ServerTask(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        final String url = DownloadParams.getNetMode().getApiUrl() + path();
        final Map<String, String> form = new LinkedHashMap<>();
        OneSDKCore core = OneSDKCore.getInstance();
        form.put("appId", String.valueOf(core.getAppId()));
        form.put("channelId", String.valueOf(core.getChannelId()));
        form.put("deviceId", DeviceUtils.getDeviceUUID(activity));
        // Login state is read once, at execute time. putParams runs afterwards, so a subclass key
        // with the same name overwrites any of these common fields.
        if (core.isLoggedIn()) {
            form.put("userId", core.getAccount().getUserId());
            form.put("token", core.getAccount().getToken());
        }
        putParams(form);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject data = null;
                try {
                    JSONObject reply = NetConfig.post(url, form);
                    // A reply without a code counts as -1. A null reply or any exception from post
                    // is caught below, which also gives -1, with the exception message in msg.
                    code = reply.optInt("code", -1);
                    msg = reply.optString("msg");
                    data = reply.optJSONObject("data");
                } catch (Exception e) {
                    code = -1;
                    msg = "network error: " + e.getMessage();
                }
                LogUtil.d("ServerTask", url + " -> " + code + " " + msg);
                final int resultCode = code;
                final String resultMsg = msg;
                final JSONObject resultData = data;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs code 0 and a data object. Code 0 without data still goes
                        // to onFailed with code 0, as does every other code, such as -1 from the
                        // catch.
                        if (resultCode == 0 && resultData != null) {
                            onSucceed(resultData);
                        } else {
                            onFailed(resultCode, resultMsg);
                        }
                    }
                });
            }
        });
    }

    protected abstract String path();

    protected abstract void putParams(Map<String, String> form);

    protected abstract void onSucceed(JSONObject data);

    protected abstract void onFailed(int code, String msg);
}
