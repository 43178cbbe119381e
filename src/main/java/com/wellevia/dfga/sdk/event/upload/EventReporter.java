package com.wellevia.dfga.sdk.event.upload;

import android.content.Context;
import android.os.Build;

import com.wellevia.dfga.sdk.bean.EventRecord;
import com.wellevia.dfga.sdk.config.LogUploadScheduler;
import com.wellevia.dfga.sdk.info.AppIdProvider;
import com.wellevia.dfga.sdk.info.SdkVersionReader;
import com.wellevia.dfga.sdk.info.stats.DiscardedKeyStore;
import com.wellevia.dfga.sdk.info.stats.EventCounter;
import com.wellevia.dfga.sdk.info.stats.EventKeyCache;
import com.wellevia.dfga.sdk.info.stats.FrequencyCounter;
import com.wellevia.dfga.sdk.net.HttpRequester;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.net.UrlConfig;
import com.wellevia.dfga.sdk.upload.UploadMode;
import com.wellevia.dfga.sdk.utils.AppVersionUtils;
import com.wellevia.dfga.sdk.utils.CommonUtils;
import com.wellevia.dfga.sdk.utils.CpuInfo;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.SystemPropertyReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The event pipeline: de-duplicates and counts each event, keeps it in the database, and sends the
 * kept events in batches on the timers the upload mode asks for.
 */
public class EventReporter {
    /** The game's events (client log). */
    public static final int TYPE_CLIENT = 0;
    /** The SDK's own events: its errors, app installs and removals (monitor log). */
    public static final int TYPE_MONITOR = 1;
    private static final EventReporter INSTANCE = new EventReporter();

    /** Uploads run one at a time on this thread. */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "dfga-upload");
        thread.setDaemon(true);
        return thread;
    });
    private final List<ScheduledFuture<?>> timers = new ArrayList<>();
    private EventDatabase database;
    private Context appContext;
    private String domain;
    /** Discards seen while an upload is in flight are held here and recorded after it. */
    private final Object discardLock = new Object();
    private final List<String> heldDiscards = new ArrayList<>();
    private boolean uploading;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /**
     * The platform's init: the collector domain of the default upload URL.
     */
    public synchronized void setup(Context context, String domain) {
        this.appContext = context.getApplicationContext();
        this.domain = domain;
    }

    private synchronized EventDatabase database(Context context) {
        if (database == null) {
            database = new EventDatabase(context.getApplicationContext());
        }
        return database;
    }

    /**
     * Keeps one event for upload. An event equal to the last one of its sort (same id, key and
     * props) within its window is dropped and counted as discarded.
     *
     * @param sort the de-duplication class (EventKeyCache)
     * @param type TYPE_CLIENT or TYPE_MONITOR
     */
    public void reportEvent(Context context, int id, String eventKey, Map<String, String> props, int sort, int type) {
        Context app = context.getApplicationContext();
        String time = String.valueOf(System.currentTimeMillis());
        String propsJson = JsonUtils.toJson(props == null ? new TreeMap<String, String>() : new TreeMap<>(props));
        if (!EventKeyCache.tryPut(new EventRecord(id + "-" + eventKey + "-" + propsJson, String.valueOf(sort), time))) {
            Logger.d("dfga", "duplicate event dropped: " + eventKey);
            synchronized (discardLock) {
                if (uploading) {
                    heldDiscards.add(eventKey);
                } else {
                    DiscardedKeyStore.incrementKey(app, eventKey);
                }
            }
            return;
        }
        EventCounter.incrementGenerated(app);
        if (database(app).insert(id, eventKey, propsJson, time, type)) {
            EventCounter.incrementSavedToDb(app);
        }
    }

    /**
     * LogUploadScheduler's callback: restarts the upload timers for the mode it chose. Both logs
     * share one timer in CLIENT_AND_MONITOR; a stopped log gets none.
     */
    public synchronized void onUploadModeChanged(Context context) {
        for (ScheduledFuture<?> future : timers) {
            future.cancel(false);
        }
        timers.clear();
        LogUploadScheduler scheduler = LogUploadScheduler.getInstance();
        UploadMode mode = scheduler.getState();
        Logger.d("dfga", "upload mode " + mode);
        if (mode == null || !scheduler.isUploadEnabled(context) || !scheduler.isUploadAllowed(context)) {
            return;
        }
        if (mode == UploadMode.CLIENT_AND_MONITOR) {
            schedule(scheduler.getClientInterval(context), scheduler.getClientBatchSize(context), TYPE_CLIENT, TYPE_MONITOR);
            return;
        }
        if (mode != UploadMode.MONITOR) {
            schedule(scheduler.getClientInterval(context), scheduler.getClientBatchSize(context), TYPE_CLIENT);
        }
        if (mode != UploadMode.CLIENT) {
            schedule(scheduler.getMonitorInterval(context), scheduler.getMonitorBatchSize(context), TYPE_MONITOR);
        }
    }

    private void schedule(int interval, final int batchSize, final int... types) {
        if (interval > 0) {
            timers.add(timer.scheduleWithFixedDelay(() -> upload(batchSize, types), interval, interval, TimeUnit.SECONDS));
        }
    }

    /**
     * Sends every kept event now, in batches, without waiting for the timers.
     */
    public void flush(Context context) {
        final int batchSize = LogUploadScheduler.getInstance().getClientBatchSize(context.getApplicationContext());
        timer.execute(() -> {
            while (upload(batchSize, TYPE_CLIENT, TYPE_MONITOR) == batchSize) {
                Logger.v("dfga flush: next batch");
            }
        });
    }

    /**
     * One batch of the oldest kept events of the given types. On the collector's code 0 they are
     * deleted and counted as uploaded.
     *
     * @return the number of events sent, -1 when the upload failed
     */
    private int upload(int batchSize, int... types) {
        Context app;
        synchronized (this) {
            app = appContext;
        }
        if (app == null) {
            return -1;
        }
        try {
            List<EventDatabase.Row> rows = database(app).query(batchSize, types);
            if (rows.isEmpty()) {
                return 0;
            }
            synchronized (discardLock) {
                uploading = true;
            }
            String reply = HttpRequester.postJson(getUploadUrl(app), JsonUtils.toJson(buildBody(app, rows)));
            if (!"0".equals(JsonUtils.getValue(reply, "code"))) {
                Logger.e("dfga upload refused: " + reply);
                return -1;
            }
            database(app).delete(rows);
            EventCounter.addUploadedEvents(app, rows.size());
            DiscardedKeyStore.clearAll(app);
            FrequencyCounter.reset();
            return rows.size();
        } catch (Exception e) {
            Logger.e("dfga upload failed: " + e);
            return -1;
        } finally {
            releaseDiscards(app);
        }
    }

    private void releaseDiscards(Context app) {
        synchronized (discardLock) {
            uploading = false;
            for (String key : heldDiscards) {
                DiscardedKeyStore.incrementKey(app, key);
            }
            heldDiscards.clear();
        }
    }

    private String getUploadUrl(Context app) {
        String url = AppIdProvider.getUploadUrl(app);
        if (url == null || url.isEmpty()) {
            synchronized (this) {
                url = UrlConfig.getUploadUrl(domain);
            }
        }
        return url;
    }

    /**
     * The device, the pipeline's counters (events discarded since the last upload) and the events.
     */
    private Map<String, Object> buildBody(Context app, List<EventDatabase.Row> rows) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("did", CommonUtils.getDeviceId(app));
        body.put("appVersion", AppVersionUtils.getVersionInfo(app));
        body.put("os", "android");
        body.put("osVersion", Build.VERSION.RELEASE);
        body.put("model", Build.MODEL);
        body.put("cpu", CpuInfo.getCpuHardware());
        body.put("abi", SystemPropertyReader.getInstance().getProperty("ro.product.cpu.abilist"));
        body.put("engine", SdkVersionReader.getEngine(app));
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("generated", EventCounter.getGeneratedCount(app));
        stats.put("savedToDb", EventCounter.getSavedToDbCount(app));
        stats.put("uploaded", EventCounter.getUploadedCount(app));
        stats.put("calledApi", EventCounter.getCalledApiCount(app));
        stats.put("discarded", DiscardedKeyStore.getAllCounts(app));
        body.put("stats", stats);
        List<Map<String, Object>> events = new ArrayList<>();
        for (EventDatabase.Row row : rows) {
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("taskId", row.taskId);
            event.put("appId", AppIdProvider.getAppId(app, row.taskId));
            event.put("eventKey", row.eventKey);
            event.put("time", row.time);
            event.put("type", row.type);
            event.put("props", JsonUtils.fromJson(row.props, HashMap.class));
            events.add(event);
        }
        body.put("events", events);
        return body;
    }
}
