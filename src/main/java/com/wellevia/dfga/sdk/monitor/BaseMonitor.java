/*
 * Base for monitors that aggregate repeated events and turn errors into reports. recordEvent
 * serializes each parameter map to JSON and counts identical strings in pendingCounts. After each
 * record, flushIfDue calls the subclass's flushAll once more than a second has passed since timing
 * began. The reporting methods make the task id numeric, falling back to the app id, tag extra
 * with the concrete class name, and pass everything to EventReporter.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.info.AppIdProvider;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.report.error.EventReporter;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

abstract class BaseMonitor implements Reporter {
    // flush间隔
    private static final long flushIntervalNanos = TimeUnit.SECONDS.toNanos(1);
    private Context context;
    private long lastFlushNanos = -1;
    /**
     * The key is the JSON form of a recorded map, so maps with the same entries in the same order
     * share one count. Subclasses read and empty this map in flushAll.
     */
    ConcurrentHashMap<String, Integer> pendingCounts = new ConcurrentHashMap<>();

    BaseMonitor(Context context) {
        this.context = context;
    }

    /**
     * The first call only starts the clock. There is no timer, so counts are flushed only when a
     * later recordEvent arrives more than one second after the last flush.
     */
    private void flushIfDue() {
        if (lastFlushNanos == -1) {
            lastFlushNanos = System.nanoTime();
        }

        long interval = System.nanoTime() - lastFlushNanos;
        // 超过设定的1秒flush时间间隔，则执行flush清空策略
        if (interval > flushIntervalNanos) {
            flushAll();
            lastFlushNanos = System.nanoTime();
        }
    }

    @Override
    public void reportInvalidTaskId(int taskId, int errorCode, Map<String, String> extra) {
        // Only reports and never throws. For example, 0 stays "0", but -5 fails isDigitsOnly in
        // reportError and is replaced by the app id.
        if (taskId < 1) {
            reportError(String.valueOf(taskId), errorCode, "the input taskId is " + taskId + " which is illegal!!!", extra);
        }
    }

    @Override
    public void reportNullContext(Context tmpContext, int taskId, int errorCode, Map<String, String> extra) {
        if (tmpContext == null) {
            String tempTaskId = taskId > 0 ? String.valueOf(taskId) : "";
            reportError(tempTaskId, errorCode, "context is null!!!", extra);
        }
    }

    @Override
    public void reportError(String taskId, int errorCode, String errorMsg, Map<String, String> extra) {
        Logger.e("code = " + errorCode + ", msg = " + errorMsg);
        // Non-numeric ids are replaced with the app id so that Integer.parseInt below receives
        // digits.
        if (TextUtils.isEmpty(taskId) || !TextUtils.isDigitsOnly(taskId)) {
            taskId = "" + AppIdProvider.getAppId(context);
        }
        if (extra == null) {
            extra = new HashMap<>();
        }
        // extra is changed in place, so a map passed by the caller gains a "class" entry.
        extra.put("class", this.getClass().getName());
        EventReporter.getInstance().report(context, Integer.parseInt(taskId), String.valueOf(errorCode), errorMsg, extra);
    }

    /**
     * Example: key "login-1234" with count 30 reports task id "1234", code 1012 and message
     * "login-1234-30". A key with nothing after "-" reports under the app id, and a non-numeric
     * part such as "null" falls back to it in reportError.
     */
    protected void reportNetworkError(String key, int count, Map<String, String> extra) {
        String taskId = "" + AppIdProvider.getAppId(context);
        if (key.contains("-")) {
            String[] tmp = key.split("-");
            if (tmp.length > 1) {
                taskId = tmp[1];
            }
        }
        reportError(taskId, 1012, key + "-" + count, extra);
    }

    @Override
    public void recordEvent(LinkedHashMap<String, String> param) {
        // Null or empty maps are ignored. Counting and the flush run under the instance lock,
        // which JsonMonitor.flushAll also takes, so a flush cannot interleave with a count update.
        if (param != null && param.size() >= 1) {
            synchronized (this) {
                String key = JsonUtils.toJson(param);
                if (pendingCounts.containsKey(key)) {
                    int c = pendingCounts.get(key);
                    //计数+1
                    pendingCounts.put(key, c + 1);
                } else {
                    //put 本次不存在的key
                    pendingCounts.put(key, 1);
                }
                flushIfDue();
            }
        }
    }
}
