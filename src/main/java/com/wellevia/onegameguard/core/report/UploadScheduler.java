/*
 * Decides when CheatReporter may upload. shouldUpload compares the last upload time with the
 * configured period. hasUploadQuota limits cycles per calendar day and requires the app to be in
 * the foreground, and scheduleUpload queues the next cycle. The daily count and the time its day
 * began are kept in ConfigLoader under uploaded_times and inited_date.
 */
package com.wellevia.onegameguard.core.report;

import android.content.Context;

import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.core.ForegroundTracker;
import com.wellevia.onegameguard.utils.ConfigLoader;
import com.wellevia.onegameguard.utils.DateUtils;

/**
 * 上传调度器
 */
public class UploadScheduler {


    private static class InstanceHolder {
        private final static UploadScheduler INSTANCE = new UploadScheduler();
    }

    public static synchronized UploadScheduler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UploadScheduler() {
    }

    public synchronized void scheduleUpload(long delayMills) {
        CheatReporter.sendEvent2(CheatAction.ANTI_CHEATING, delayMills);
    }

    void resetState(Context context) {
        ConfigLoader.remove(context, "inited_date");
        ConfigLoader.remove(context, "uploaded_times");
    }

    long getInitedDate(Context context) {
        return ConfigLoader.get(context, "inited_date", Long.valueOf(-1));
    }

    int getUploadedTimes(Context context) {
        return ConfigLoader.get(context, "uploaded_times", Integer.valueOf(0));
    }

    public synchronized boolean shouldUpload(Context context) {
        if (context == null) {
            return false;
        }
        boolean shouldUpload = false;
        GuardConfig guardConfig = ConfigLoader.getGuardConfig(context);
        int cosPeriod = guardConfig.getCosPeriod();
        // cosPeriod is in seconds. A period of 600 needs 600000 ms since the stored upload time,
        // so an upload 700000 ms ago passes.
        long delay = cosPeriod * 1000L;
        long cosTimeStamp = ConfigLoader.getCosUploadTime(context);
        long current = System.currentTimeMillis();
        if ((current - cosTimeStamp) >= delay) {
            shouldUpload = true;
        }
        return shouldUpload;

    }

    public synchronized boolean hasUploadQuota(Context context) {
        if (context == null) {
            return false;
        }
        boolean ret = false;
        checkInitedDate(context);
        GuardConfig config = ConfigLoader.getGuardConfig(context);
        int times = getUploadedTimes(context);
        // With getTimesPerDay at 3, counts 0 to 2 allow another cycle and a count of 3 does not.
        ret = times < config.getTimesPerDay();
        ret = ret && !ForegroundTracker.getInstance().isBackground();
        return ret;
    }

    void incrementUploadedTimes(Context context) {
        int times = getUploadedTimes(context);
        ConfigLoader.put(context, "uploaded_times", Integer.valueOf((times + 1)));
    }

    /**
     * The counter is reset only here, when the stored date is not the same day as now. An
     * increment made on a new day before this first check is therefore cleared along with the old
     * count.
     */
    void checkInitedDate(Context context) {
        long current = System.currentTimeMillis();
        if (ConfigLoader.contains(context, "inited_date")) {
            long prevInitedDate = getInitedDate(context);
            if (!DateUtils.isSameDay(prevInitedDate, current)) {
                resetState(context);
            } else {
                return;
            }
        }
        // Reached when the key was absent or has just been cleared, and starts a new day window at
        // the current time.
        ConfigLoader.put(context, "inited_date", Long.valueOf(current));
    }
}
