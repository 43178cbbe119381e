/*
 * Monitor-log variant of ConfigFetcher. It uses the monitor default interval, fallback value and
 * config URL, and from a fetched config it persists only the interval and batch factor.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.UploadConfig;
import com.wellevia.dfga.sdk.net.UrlConfig;
import com.wellevia.dfga.sdk.info.AppIdProvider;

final class MonitorConfigFetcher extends ConfigFetcher{

    MonitorConfigFetcher(Context context) {
        super(context);
    }

    @Override
    int getDefaultInterval(Context context) {
        return AppIdProvider.getMonitorDefaultInterval(context);

    }

    @Override
    String getConfigUrl() {
        return UrlConfig.getMonitorConfigUrl();
    }

    /**
     * A null field leaves the stored value unchanged. The batch factor is passed to
     * setMonitorBatchSize as is, and the scheduler multiplies the cached config's factor by 5 when
     * it computes batch sizes.
     */
    @Override
    void applyConfig(UploadConfig config) {
        if(config.getInterval() != null){
            AppIdProvider.setMonitorInterval(appContext, config.getInterval());
        }
        if(config.getBatchFactor() != null){
            AppIdProvider.setMonitorBatchSize(appContext, config.getBatchFactor());
        }

    }

    @Override
    int getFallbackValue(Context context) {
        return AppIdProvider.getMonitorFallbackValue(context);
    }
}
