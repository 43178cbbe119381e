package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.config.LogUploadScheduler;
import com.wellevia.dfga.sdk.event.upload.EventReporter;
import com.wellevia.dfga.sdk.info.AppIdProvider;
import com.wellevia.dfga.sdk.info.ConfigStore;
import com.wellevia.dfga.sdk.net.UrlConfig;
import com.wellevia.dfga.sdk.receiver.DfgaReceiver;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;

/**
 * The analytics SDK: the API-use monitor of BaseDfgaSdk plus the event pipeline. initAppInfo keeps
 * the app's ids, fetches the upload configs and starts the uploads; uploadEvent keeps the caller's
 * event for upload; dispose flushes the monitor and sends what is kept.
 */
public final class DfgaPlatform extends BaseDfgaSdk {
    private static final DfgaPlatform INSTANCE = new DfgaPlatform();
    private Application application;
    private DfgaReceiver receiver;

    private DfgaPlatform() {
    }

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * The host app, before init: the install receiver is registered on it.
     */
    public void setApplication(Application application) {
        this.application = application;
        if (application != null) {
            registerReceiver(application);
        }
    }

    /**
     * Package added and removed broadcasts reach only receivers registered at run time (API 26+),
     * so the receiver is registered here on every level, once per process.
     */
    private synchronized void registerReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new DfgaReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        super.initAppInfo(context, dfgaConfig);
        // A missing config or a bad task id was reported by the monitor; nothing starts for it.
        if (dfgaConfig == null || dfgaConfig.taskId < 1) {
            return;
        }
        Logger.setDebug(dfgaConfig.debugMode);
        final Context app = appContext;
        String domain = UrlConfig.getDomain(dfgaConfig.clientLogDomain, dfgaConfig.accessType);
        AppIdProvider.saveTask(app, dfgaConfig.taskId, dfgaConfig.appId, dfgaConfig.channelId);
        ConfigStore.getInstance().putRequestInfo(app, dfgaConfig.taskId, dfgaConfig.appId, dfgaConfig.channelId,
                dfgaConfig.taskVersion, domain);
        EventReporter.getInstance().setup(app, domain);
        registerReceiver(application != null ? application : app);
        LogUploadScheduler.getInstance().start(app, dfgaConfig.taskId, new LogUploadScheduler.UpdateCallback() {
            @Override
            public void onUpdate() {
                EventReporter.getInstance().onUploadModeChanged(app);
            }
        });
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> extras) {
        super.uploadEvent(context, taskId, eventKey, extras);
        // Before init, or with an argument the monitor reported, the event is not kept.
        if (appContext == null || context == null || taskId < 1 || TextUtils.isEmpty(eventKey)) {
            return;
        }
        EventReporter.getInstance().reportEvent(context, taskId, eventKey, extras, 1, EventReporter.TYPE_CLIENT);
    }

    @Override
    public void dispose(Context context) {
        super.dispose(context);
        if (appContext != null) {
            EventReporter.getInstance().flush(appContext);
        }
    }
}
