/*
 * Records how the SDK's public API is called instead of doing device or network work itself. Each
 * API method copies its arguments into an insertion-ordered map and hands it to a lazily built
 * Reporter (a JsonMonitor) to record the call and to check for a null context, an invalid task id
 * or empty required strings. initAppInfo must run first, because it stores the application context
 * and creates the reporter. Until then, every other method returns immediately, and getDeviceInfo
 * returns null.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.monitor.JsonMonitor;
import com.wellevia.dfga.sdk.monitor.Reporter;
import com.wellevia.dfga.sdk.info.AppIdProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 描述api访问行为
 */
abstract class BaseDfgaSdk implements DfgaSdkApi {

    /**
     * Application context captured in initAppInfo; it is the context the reporter is built with.
     */
    protected Context appContext;

    /**
     * Volatile so the double-checked lazy creation below publishes a fully built reporter to other
     * threads. While it is null, every API method except initAppInfo treats the SDK as
     * uninitialised and returns.
     */
    private volatile Reporter reporter;

    /**
     * Double-checked locking: the outer check skips the lock once the reporter exists, and the
     * inner check stops two racing threads from each creating a JsonMonitor.
     */
    private void initReporter() {
        if (reporter == null) {
            synchronized (this) {
                if (reporter == null) {
                    reporter = new JsonMonitor(appContext);
                }
            }
        }
    }

    /**
     * Assumes the reporter already exists. Callers either return early when it is null or, like
     * initAppInfo, call initReporter first.
     */
    private void reportEvent(int taskId, int code, String errMsg, Map<String, String> extras) {
        reporter.reportError(String.valueOf(taskId), code, errMsg, extras);
    }

    /**
     * Reports an error with the given code. The map is recorded first, then checked for a null
     * context and an invalid task id. A null or "" domain adds a third report under the same code
     * and map.
     */
    public void reportError(Context context, int taskId, String domain, String errorCode, String errorMessage, String method, int code) {
        if (reporter == null) return;
        LinkedHashMap<String, String> extras = new LinkedHashMap<>();
        extras.put("method", method);
        extras.put("taskId", "" + taskId);
        extras.put("domain", domain);
        extras.put("errorCode", errorCode);
        extras.put("errorMessage", errorMessage);

        reporter.recordEvent(extras);
        reporter.reportNullContext(context, taskId, code, extras);
        reporter.reportInvalidTaskId(taskId, code, extras);
        if (TextUtils.isEmpty(domain)) {
            reportEvent(taskId, code, "domain or url is null!!!", extras);
        }
    }

    @Override
    public void addExtraDeviceInfo(Context context, Map<String, String> deviceInfo) {
        if (reporter == null) return;
        LinkedHashMap<String, String> extras = new LinkedHashMap<>();
        extras.put("method", "addExtraDeviceInfo");
        reporter.recordEvent(extras);
    }

    @Override
    public void dispose(Context context) {
        if (reporter == null) return;
        reporter.flushAll();
    }

    @Override
    public void enterGameScene(Context context, int taskId, String userId, int actionCode, Map<String, String> extras) {
        if (reporter == null) return;
        LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
        extraMap.put("method", "enterGameScene");
        reporter.recordEvent(extraMap);
    }

    @Override
    public void exitGameScene(Context context, int taskId) {
        if (reporter == null) return;
        LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
        extraMap.put("method", "exitGameScene");
        reporter.recordEvent(extraMap);
    }

    /**
     * Returns null on every path. When initialised, it records the call and runs the null-context
     * check with task id 0 and code 2000.
     */
    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        if (reporter == null) return null;
        LinkedHashMap<String, String> extras = new LinkedHashMap<>();
        extras.put("method", "getDeviceInfo");
        reporter.recordEvent(extras);
        reporter.reportNullContext(context, 0, 2000, extras);
        return null;
    }

    @Override
    public void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> common) {
        if (reporter == null) return;
        LinkedHashMap<String, String> extras = new LinkedHashMap<>();
        extras.put("method", "identifyAndroidEmulator");
        reporter.recordEvent(extras);
    }

    /**
     * Only entry point that initialises. It throws NullPointerException for a null context, since
     * getApplicationContext is called on it. Keeping the application context rather than the
     * caller's avoids tying the reporter to a short-lived component.
     */
    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        appContext = context.getApplicationContext();
        initReporter();
        int taskId;
        LinkedHashMap<String, String> extras = new LinkedHashMap<>();
        extras.put("method", "initAppInfo");
        // With no config, the task id comes from AppIdProvider and a code 1000 error is reported.
        // Otherwise the config's own fields fill the map.
        if (dfgaConfig == null) {
            taskId = AppIdProvider.getTaskId(appContext);
            extras.put("taskId", String.valueOf(taskId));
            reportEvent(taskId, 1000, "dfgaConfig is null!!!", extras);
        } else {
            extras.put("taskId", String.valueOf(dfgaConfig.taskId));
            extras.put("appId", String.valueOf(dfgaConfig.appId));
            extras.put("channel", String.valueOf(dfgaConfig.channelId));
            extras.put("taskVersion", dfgaConfig.taskVersion);
            // accessType must be non-null here, because name() is called on it directly.
            extras.put("accessType", dfgaConfig.accessType.name());
            reporter.reportInvalidTaskId(dfgaConfig.taskId, 1000, extras);
            // An appId of 0 is reported as its own error in addition to the invalid-task-id check.
            if (dfgaConfig.appId == 0) {
                reportEvent(dfgaConfig.taskId, 1000, "appId is 0!!!", extras);
            }
        }
        // Recorded once in either branch, after the checks, with whatever keys that branch added.
        reporter.recordEvent(extras);
    }

    /**
     * Uses code 1001 for its checks. A null or empty eventKey adds an extra error report.
     */
    @Override
    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> extras) {
        if (reporter == null) return;
        LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
        extraMap.put("method", "uploadEvent");
        extraMap.put("taskId", String.valueOf(taskId));
        extraMap.put("eventKey", eventKey);
        reporter.recordEvent(extraMap);
        reporter.reportNullContext(context, taskId, 1001, extraMap);
        reporter.reportInvalidTaskId(taskId, 1001, extraMap);
        if (TextUtils.isEmpty(eventKey)) {
            reportEvent(taskId, 1001, "eventKey is null!!!", extraMap);
        }
    }

    /**
     * Uses code 1002. The response time is stored under the key "netDelay" as a decimal string.
     */
    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String responseCode, int responseTime, Map<String, String> extras) {
        if (reporter == null) return;
        LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
        extraMap.put("method", "uploadNetCorrect");
        extraMap.put("taskId", String.valueOf(taskId));
        extraMap.put("url", url);
        extraMap.put("responseCode", responseCode);
        extraMap.put("netDelay", String.valueOf(responseTime));
        reporter.recordEvent(extraMap);
        reporter.reportNullContext(context, taskId, 1002, extraMap);
        reporter.reportInvalidTaskId(taskId, 1002, extraMap);
    }

    /**
     * Uses code 1003. Unlike uploadEvent, it makes no extra report for empty string arguments.
     */
    @Override
    public void uploadNetError(Context context, int taskId, String url, String responseCode, String netErrorCode, String netLib, String netLibVersion, Map<String, String> extras) {
        if (reporter == null) return;
        LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
        extraMap.put("method", "uploadNetError");
        extraMap.put("taskId", String.valueOf(taskId));
        extraMap.put("url", url);
        extraMap.put("responseCode", responseCode);
        extraMap.put("netErrorCode", netErrorCode);
        extraMap.put("netLib", netLib);
        extraMap.put("netLibVersion", netLibVersion);
        reporter.recordEvent(extraMap);
        reporter.reportNullContext(context, taskId, 1003, extraMap);
        reporter.reportInvalidTaskId(taskId, 1003, extraMap);
    }

}
