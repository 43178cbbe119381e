/*
 * Singleton that coordinates log uploading. start creates one client and one monitor ConfigFetcher
 * and launches both fetches. Once both report, it derives an UploadMode from their configs and
 * then calls UpdateCallback. The interval and batch-size getters read the fetchers' current
 * configs (cached or default) and force the values into fixed ranges.
 */
package com.wellevia.dfga.sdk.config;

import android.annotation.SuppressLint;
import android.content.Context;

import com.wellevia.dfga.sdk.bean.UploadConfig;
import com.wellevia.dfga.sdk.info.AppIdProvider;
import com.wellevia.dfga.sdk.upload.UploadMode;
import com.wellevia.dfga.sdk.utils.Logger;

/**
 * 日志上传控制中心
 */
public class LogUploadScheduler {

    /**
     * Null before the first completed update, and also when both the client and monitor uploads
     * are stopped.
     */
    private UploadMode uploadState;

    private ClientConfigFetcher clientFetcher;
    private MonitorConfigFetcher monitorFetcher;

    private LogUploadScheduler() {
    }

    /**
     * Negative intervals pass through unchanged as control values. Values from the minimum up to
     * 3600 are kept, and anything else becomes the default. For the client, an interval of 2 or
     * 5000 gives 3. For the monitor, 30 gives 60. With no fetcher, 0 gives the default.
     */
    private int computeInterval(Context context, boolean client) {
        int interval;
        int fallbackValue;
        int defaultInterval;
        UploadConfig config;
        if (client) {
            defaultInterval = 3;
            fallbackValue = 3;
            config = getClientConfig(context);
        } else {
            defaultInterval = 60;
            fallbackValue = 60;
            config = getMonitorConfig(context);
        }
        interval = config == null ? 0 : config.getInterval();
        if (interval < 0 || (interval >= fallbackValue &&
                interval <= 3600)) {
            return interval;
        }
        return defaultInterval;
    }

    public static LogUploadScheduler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads the raw config interval, not the range-checked one. Only -1 and -2 mean stopped, and a
     * null config counts as running.
     */
    private boolean isStopped(UploadConfig config) {
        if (config != null) {
            int interval = config.getInterval();
            return interval == -1 || interval == -2;
        }
        return false;
    }

    /**
     * Holder idiom: the instance is created when this class is first loaded, which the JVM
     * serialises across threads.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final LogUploadScheduler INSTANCE = new LogUploadScheduler();
    }

    /**
     * The batch size is the batch factor times 5, kept only if it falls within 50 to 2500. For
     * example, a factor of 20 gives 100. A factor of 5 gives 25, which becomes 50, and no config
     * also gives 50.
     */
    private int computeBatchSize(Context context, boolean client) {
        UploadConfig config;
        if(client)
            config = getClientConfig(context);
        else
            config = getMonitorConfig(context);
        int batchSize = (config == null ? 0 :config.getBatchFactor()) * 5;
        if (batchSize >= 50 && batchSize <= 2500) {
            return batchSize;
        }
        return 50;
    }

    /**
     * Null before start; afterwards it is the fetcher's cached or default config.
     */
    private UploadConfig getClientConfig(Context context) {
        return clientFetcher == null ? null : clientFetcher.getConfig(context);
    }

    private UploadConfig getMonitorConfig(Context context) {
        return monitorFetcher == null ? null : monitorFetcher.getConfig(context);
    }

    public interface UpdateCallback {
        void onUpdate();
    }

    /**
     * The fetchers are built once, from the first context passed in. Each callback checks whether
     * the other fetcher is done, so onUploadFinished runs from whichever fetch finishes second. If
     * a fetcher skips its request, its callback never fires, so completion then depends on that
     * fetcher having finished in an earlier start.
     */
    public void start(final Context context, int taskId, final UpdateCallback callback) {
        if (clientFetcher == null)
            clientFetcher = new ClientConfigFetcher(context);
        if (monitorFetcher == null)
            monitorFetcher = new MonitorConfigFetcher(context);
        clientFetcher.fetchConfig(context, taskId, new ConfigFetcher.ConfigCallback() {
            @Override
            public void onResult(boolean success) {
                if (monitorFetcher.isDone()) {
                    onUploadFinished(context, success, monitorFetcher.isSuccess(), callback);
                }
            }
        });
        monitorFetcher.fetchConfig(context, taskId, new ConfigFetcher.ConfigCallback() {
            @Override
            public void onResult(boolean success) {
                if (clientFetcher.isDone()) {
                    onUploadFinished(context, clientFetcher.isSuccess(), success, callback);
                }
            }
        });
    }

    /**
     * Both running with equal intervals gives CLIENT_AND_MONITOR; both running with different
     * intervals gives CLIENT_OR_MONITOR. Only the monitor running gives MONITOR, only the client
     * running gives CLIENT, and both stopped leaves null. For example, client 3 and monitor 60
     * give CLIENT_OR_MONITOR. The two result flags are only logged.
     */
    private void onUploadFinished(Context context, boolean clientLogResult, boolean logxResult, UpdateCallback callback) {
        Logger.e("clientLogResult = " + clientLogResult + ", logxResult = " + logxResult);
        uploadState = null;
        int clientInterval = getClientInterval(context);
        int monitorInterval = getMonitorInterval(context);
        boolean isClientLogUploadStoped = isClientStopped(context);
        boolean isLogxStoped = isMonitorStopped(context);
        Logger.e("updateFinish() isClientLogUploadStoped = " + isClientLogUploadStoped + ", isMonitorLogUploadStopped = " + isLogxStoped + ", clientInterval  = " + clientInterval + ", monitorInterval = " + monitorInterval);
        if (!isClientLogUploadStoped && !isLogxStoped) {
            uploadState = UploadMode.CLIENT_AND_MONITOR;
            if (clientInterval != monitorInterval)
                uploadState = UploadMode.CLIENT_OR_MONITOR;
        } else if (isClientLogUploadStoped && !isLogxStoped) {
            uploadState = UploadMode.MONITOR;
        } else if (!isClientLogUploadStoped) {
            uploadState = UploadMode.CLIENT;
        }
        callback.onUpdate();
    }

    public UploadMode getState() {
        return uploadState;
    }

    public boolean isUploadAllowed(Context context) {
        return AppIdProvider.isUploadAllowed(context);
    }

    public int getSampleRate(Context context) {
        return AppIdProvider.getSampleRate(context);
    }

    public int getClientInterval(Context context) {
        return computeInterval(context, true);
    }

    /**
     * -3 reaches this comparison unchanged because computeInterval passes negative intervals
     * through.
     */
    public boolean isUploadEnabled(Context context) {
        return -3 != getClientInterval(context);
    }

    public int getMonitorInterval(Context context) {
        return computeInterval(context, false);
    }

    public int getClientBatchSize(Context context) {
        return computeBatchSize(context, true);
    }

    public int getMonitorBatchSize(Context context) {
        return computeBatchSize(context, false);
    }

    public boolean isClientStopped(Context context) {
        return isStopped(getClientConfig(context));
    }

    public boolean isMonitorStopped(Context context) {
        return isStopped(getMonitorConfig(context));
    }
}
