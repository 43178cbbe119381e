/*
 * Builds and holds, per task id, the request that fetches that task's config. The request is the
 * domain plus query parameters naming the task, app, channel, device, app version and OS. A later
 * putRequestInfo for the same task replaces the earlier entry.
 */
package com.wellevia.dfga.sdk.info;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ConfigRequestInfo;
import com.wellevia.dfga.sdk.utils.AppVersionUtils;
import com.wellevia.dfga.sdk.utils.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The config request of each task initialised in this process.
 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();
    private final Map<Integer, ConfigRequestInfo> requests = new ConcurrentHashMap<>();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public void putRequestInfo(Context context, int taskId, int appId, int channelId, String taskVersion, String domain) {
        // Insertion order is kept, so the query string lists the parameters in this order;
        // taskVersion is left out entirely when null.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("taskId", String.valueOf(taskId));
        params.put("appId", String.valueOf(appId));
        params.put("channelId", String.valueOf(channelId));
        if (taskVersion != null) {
            params.put("taskVersion", taskVersion);
        }
        params.put("did", CommonUtils.getDeviceId(context));
        params.put("appVersion", AppVersionUtils.getVersionInfo(context));
        params.put("os", "android");
        // The domain is stored as the url; HttpRequester.request later appends the config path to
        // it.
        requests.put(taskId, new ConfigRequestInfo(domain, params));
    }

    /**
     * Null for a task that was not initialised: no request is made for it.
     */
    public ConfigRequestInfo getRequestInfo(Context context, int taskId) {
        return requests.get(taskId);
    }
}
