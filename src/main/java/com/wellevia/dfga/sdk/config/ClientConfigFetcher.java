/*
 * Client-log variant of ConfigFetcher. It takes its default interval, fallback value and request
 * URL from AppIdProvider and UrlConfig, and persists each field of a fetched config that is
 * present through AppIdProvider's client setters.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.UploadConfig;
import com.wellevia.dfga.sdk.net.UrlConfig;
import com.wellevia.dfga.sdk.info.AppIdProvider;

final class ClientConfigFetcher extends ConfigFetcher {

    ClientConfigFetcher(Context context) {
        super(context);
    }

    @Override
    int getDefaultInterval(Context context) {
        return AppIdProvider.getClientDefaultInterval(context);
    }

    @Override
    String getConfigUrl() {
        return UrlConfig.getClientConfigUrl();
    }

    /**
     * Adds no behaviour; the base class does the request, parsing and callback.
     */
    @Override
    public void fetchConfig(Context context, int taskId, final ConfigCallback callback) {
        super.fetchConfig(context, taskId, callback);
    }

    /**
     * Each field is written only when non-null, so a field missing from the server response leaves
     * the stored value unchanged. The upload URL is stored here too, unlike in the monitor
     * fetcher.
     */
    @Override
    void applyConfig(UploadConfig config) {
        if(config.getInterval() != null){
            AppIdProvider.setClientInterval(appContext, config.getInterval());
        }
        if(config.getBatchFactor() != null){
            AppIdProvider.setClientBatchFactor(appContext, config.getBatchFactor());
        }
        if(config.getBatchSize() != null){
            AppIdProvider.setClientBatchSize(appContext, config.getBatchSize());
        }
        if(config.getMaxSize() != null){
            AppIdProvider.setClientMaxSize(appContext, config.getMaxSize());
        }
        if(config.getUploadUrl() != null){
            AppIdProvider.setUploadUrl(appContext, config.getUploadUrl());
        }
    }

    @Override
    int getFallbackValue(Context context) {
        return AppIdProvider.getClientFallbackValue(context);
    }
}
