/*
 * Fetches an upload configuration from the server at most once per instance, then caches it and
 * applies it through a subclass hook. The caller learns the outcome through ConfigCallback.
 * fetchConfig starts the request, parseConfig handles the response, and notifyResult records
 * completion in state and loadSuccess before calling back. Until a config is cached, getConfig
 * builds defaults from AppIdProvider.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.ConfigRequestInfo;
import com.wellevia.dfga.sdk.bean.ConfigResponse;
import com.wellevia.dfga.sdk.bean.UploadConfig;
import com.wellevia.dfga.sdk.net.HttpRequester;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.info.AppIdProvider;
import com.wellevia.dfga.sdk.info.ConfigStore;
import com.wellevia.dfga.sdk.utils.Logger;

public abstract class ConfigFetcher {

    protected Context appContext;
    // 10：初始，11：请求中，12：请求结束
    private int state = 10;
    /**
     * Outcome passed to the last notifyResult call; false until then.
     */
    private boolean loadSuccess;
    /**
     * Set only when the server returns code 0 with a non-null config. Once set, fetchConfig sends
     * no further request.
     */
    private UploadConfig cachedConfig = null;

    ConfigFetcher(Context context) {
        appContext = context;
    }

    abstract int getDefaultInterval(Context context);

    /**
     * Builds a config entirely from locally stored AppIdProvider values. Upload permission is
     * encoded as 1 or 0.
     */
    public UploadConfig createDefaultConfig(Context context, int taskId) {
        UploadConfig config = new UploadConfig();
        config.setTaskId(taskId);
        config.setAppId(String.valueOf(AppIdProvider.getAppId(context, taskId)));
        config.setDefaultInterval(getDefaultInterval(context));
        config.setFallbackValue(getFallbackValue(context));
        config.setUploadAllowed(AppIdProvider.isUploadAllowed(context) ? 1 : 0);
        config.setSampleRate(AppIdProvider.getSampleRate(context));
        config.setChannelId(AppIdProvider.getChannelId(context));
        return config;
    }

    abstract String getConfigUrl();


    abstract void applyConfig(UploadConfig config);

    abstract int getFallbackValue(Context context);

    /**
     * Returns a freshly built default config on each call until a server config is cached.
     */
    public UploadConfig getConfig(Context context) {
        if (cachedConfig == null) {
            return createDefaultConfig(context, AppIdProvider.getTaskId(context));
        }
        return cachedConfig;
    }

    /**
     * True only after notifyResult has run. LogUploadScheduler uses this to tell whether the other
     * fetcher has finished.
     */
    boolean isDone() {
        return state == 12;
    }

    boolean isSuccess() {
        return loadSuccess;
    }

    /**
     * Sends nothing when there is no request info or a config is already cached. In those cases
     * the callback is not called and state is left unchanged.
     */
    public void fetchConfig(final Context context, int taskId, final ConfigCallback callback) {
        final ConfigRequestInfo info = ConfigStore.getInstance().getRequestInfo(context, taskId);
        if (info != null) {
            if (cachedConfig == null) {
                state = 11;
                HttpRequester.request(context, getConfigUrl(), info.getUrl(), info.getParams(), new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        parseConfig(response, callback);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyResult(callback, false);
                    }
                });
            }
        }
    }

    /**
     * A null parse result is a failure. Codes 1 and 2 are logged and then reported as failure.
     * Code 0 with a null config fails early. Any other code is reported as failure without a log
     * entry.
     */
    protected void parseConfig(String response, final ConfigCallback callback) {
        ConfigResponse resConfig = JsonUtils.fromJson(response, ConfigResponse.class);
        if (resConfig == null) {
            Logger.e("get config from server failed.");
            notifyResult(callback, false);
            return;
        }
        switch (resConfig.getCode()) {
            case 2:
                Logger.e("---BaseConfig---get config failed:" + resConfig.getMessage());
                break;
            case 1:
                Logger.e("---BaseConfig---get config failed:" + resConfig.getMessage());
                break;
            case 0:
                UploadConfig uploadConfig = resConfig.getConfig();
                if (uploadConfig == null) {
                    notifyResult(callback, false);
                    return;
                }
                Logger.e("get config success:" + uploadConfig.toString());
                cachedConfig = uploadConfig;
                applyConfig(cachedConfig);
                break;
        }
        // Only the code 0 path with a config gives true. For example, code 2 logs the message and
        // then reports false.
        notifyResult(callback, resConfig.getCode() == 0 && resConfig.getConfig() != null);
    }

    /**
     * state and loadSuccess are set before the callback, so code inside the callback sees this
     * fetcher as finished. The callback must be non-null.
     */
    protected void notifyResult(ConfigCallback callback, boolean success) {
        state = 12;
        loadSuccess = success;
        callback.onResult(success);
    }

    public interface ConfigCallback {
        void onResult(boolean success);
    }
}
