/*
 * Routes log writes, extra-file reports and exception reports from one process-wide singleton to
 * background log tasks. There is either one shared task held in logHandler (app mode) or one task
 * per app id in handlerMap (sdk mode), and init decides which. An id accepted by
 * DLogUtil.isMainID, or a manifest config found once and remembered in initMode, yields the shared
 * task. Logs written before a task exists or reaches SUCCESS wait in a bounded pending list, which
 * the tasks drain by calling back flushCachedLogs on this TaskListener. Listener callbacks are
 * delivered on the main thread through runOnMainThread.
 */
package com.wellevia.android.library.debugsdk.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellevia.android.library.debugsdk.base.DebugLogger;
import com.wellevia.android.library.debugsdk.base.SdkConstants;
import com.wellevia.android.library.debugsdk.model.ActionRequest;
import com.wellevia.android.library.debugsdk.model.LogEntry;
import com.wellevia.android.library.debugsdk.model.ReportExtraFiles;
import com.wellevia.android.library.debugsdk.net.json.UserExceptionAction;
import com.wellevia.android.library.debugsdk.open.DLog;
import com.wellevia.android.library.debugsdk.open.DLogConfig;
import com.wellevia.android.library.debugsdk.open.IDLogInitListener;
import com.wellevia.android.library.debugsdk.open.IDLogReportFilesListener;
import com.wellevia.android.library.debugsdk.util.DLogUtil;
import com.wellevia.android.library.debugsdk.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DLogManager implements TaskListener {

    /**
     * One task per app id, filled only on the sdk-mode path of init and read by writeLog only
     * while logHandler is null; a concurrent map because writeLog can be called from any thread.
     */
    private final ConcurrentHashMap<String, BaseLogTask> handlerMap = new ConcurrentHashMap<>();
    /** 不为null说明为APP接入，为null说明为SDK多业务接入 */
    private BaseLogTask logHandler;
    /**
     * Set when the shared task is created; flushCachedLogs then drains every pending entry
     * regardless of its source id.
     */
    private boolean appMode;
    /**
     * Id of the shared task; userException uses it as the source when it mirrors a report into the
     * log.
     */
    private String appId;
    private static volatile DLogManager instance;
    /** 0 need to judge
     *  1 sdk mode
     *  2 invalid config
     *  3 app mode, config read from manifest
     *  4 manifest config could not be read
     * */
    private int initMode = 0;
    /**
     * Guarded by its own monitor; entries stay in arrival order apart from those evicted by
     * cachePendingLog.
     */
    private final List<LogEntry> pendingLogs = new ArrayList<>();
    /**
     * Sum of the message lengths in pendingLogs, updated under the same monitor; cachePendingLog
     * only commits when the new total is at or below MAX_PENDING_LOG_LEN.
     */
    private volatile int pendingSize = 0;
    /** Max total length of the logs cached while waiting for the initialization to complete.  */
    private static final int MAX_PENDING_LOG_LEN = 5000;
    private volatile Handler mainHandler = new Handler(Looper.getMainLooper());

    private DLogManager() {

    }

    /**
     * Double-checked locking; the volatile field makes a thread that skips the lock see a fully
     * constructed instance.
     */
    public static DLogManager getInstance() {
        if (instance == null) {
            synchronized (DLogManager.class) {
                if (instance == null) {
                    instance = new DLogManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Once the shared task exists, every later config, whatever its app id, goes to that task's
     * init, so the manifest check and per-id tasks are only reached while no shared task has been
     * created.
     */
    public void init(DLogConfig config) {
        // app mode
        if (DLogUtil.isMainID(config.getmAppID()) && logHandler == null) {
            appMode = true;
            appId = config.getmAppID();
            //create handler
            logHandler = LogTaskFactory.create(config, LogThreadMode.NORMAL, "dlog-thread-union");
            logHandler.setListener(this);
            //start init
            logHandler.startInit();
        } else if (logHandler != null) {
            logHandler.init(config);
        } else {
            // sdk mode
            if (initMode == 0) {
                // Computed only while initMode is 0, so the manifest result is reused by every
                // later call; a config that failed to read keeps failing every sdk-path init
                // without a retry.
                initMode = DLogUtil.isValidManifestConfig(SdkConstants.ConfigConstants.appContext);
            }
            if (initMode == 4) {
                //Config could not be read
                getInstance().notifyInit(config.getInitListener(), 1, "Read AndroidManifest Debug_Config failed!");
                return;
            } else if (initMode == 2) {
                //Config is invalid
                getInstance().notifyInit(config.getInitListener(), 1, "AndroidManifest Debug_Config  Invalid!");
                return;
            } else if (initMode == 3) {
                // Mode 3 builds the shared task from the manifest config with auto-init, then also
                // passes the caller's config to it; later calls then take the logHandler != null
                // branch.
                DLogConfig.Builder builder = DLogUtil.getAutoConfigBuilder(SdkConstants.ConfigConstants.appContext);
                if (builder == null) {
                    getInstance().notifyInit(config.getInitListener(), 1,
                            "APP Mode ,But Read AndroidManifest Debug_Config failed!");
                    return;
                }
                builder.setAutoInit(true);
                DLogConfig appIdConfig = builder.build();
                //全局初始化
                appMode = true;
                appId = appIdConfig.getmAppID();
                //create handler
                logHandler = LogTaskFactory.create(appIdConfig, LogThreadMode.NORMAL, "dlog-thread-union");
                logHandler.setListener(this);
                //start init
                logHandler.startInit();
                logHandler.init(config);
            } else if (initMode == 1) {
                // 多业务初始化
                if (!handlerMap.containsKey(config.getmAppID())) {
                    //create handler
                    BaseLogTask handler = LogTaskFactory.create(config, LogThreadMode.NORMAL, "dlog-thread-" + config.getmAppID());
                    handler.setListener(this);
                    //start init
                    handler.startInit();
                    handlerMap.put(config.getmAppID(), handler);
                } else {
                    handlerMap.get(config.getmAppID()).init(config);
                }
            } else {
                // Any initMode outside 1 to 4 reports code 2 with an empty message and creates no
                // task.
                getInstance().notifyInit(config.getInitListener(), 2, "");
            }
        }
    }

    public void setRoleId(final String roleId) {
        DataCache.getInstance().setRoleId(roleId);
    }

    public boolean isAppMode() {
        return appMode;
    }

    /**
     * Messages longer than 5000 characters are dropped outright. Evictions run on a copy, so if
     * room cannot be made the real list stays untouched. Example: pending holds a level-3 entry of
     * 3000 characters and a level-5 entry of 1500; a new level-4 entry of 1000 gives 5500, the
     * level-3 entry is evicted leaving 2500, and the list becomes [level 5, level 4]. If only
     * level-5 entries were pending, findEvictIndex returns -1 and the new entry is discarded.
     */
    private void cachePendingLog(String source, String tag, String message, String fileName, String methodName, int lineNumber, int logLevel) {
        if (message.length() > MAX_PENDING_LOG_LEN) { // single line limit
            return;
        }
        synchronized (pendingLogs) {
            int newSize = pendingSize + message.length();
            List<LogEntry> currList = new ArrayList<>();
            currList.addAll(pendingLogs);
            while (newSize > MAX_PENDING_LOG_LEN) {
                int idx = findEvictIndex(currList, logLevel);
                if (idx == -1) {
                    break;
                }
                LogEntry removed = currList.remove(idx);
                if (removed != null && removed.message != null) {
                    newSize -= removed.message.length();
                }
            }
            if (newSize > MAX_PENDING_LOG_LEN) {
                return;
            }
            LogEntry log = new LogEntry();
            log.sourceAppId = source;
            log.tag = tag;
            log.fileName = fileName;
            log.methodName = methodName;
            log.lineNumber = lineNumber;
            log.logLevel = logLevel;
            log.isMainThread = Looper.getMainLooper() == Looper.myLooper();
            log.message = message;
            currList.add(log);
            // The list is refilled in place rather than replaced, because the field is final and
            // getPendingLogs hands out this same object.
            pendingLogs.clear();
            pendingLogs.addAll(currList);
            pendingSize = newSize;
        }
    }

    public void setTagVersion(String version) {
        DataCache.getInstance().setTagVersion(version);
    }

    public void setUserId(String userId) {
        DataCache.getInstance().setUserId(userId);
    }

    /**
     * An absent or unreadable root directory yields an empty list, not an error.
     */
    public List<File> listLogFiles() {
        List<File> result = new ArrayList<>();
        String rootDir = DLogUtil.getRootDir(SdkConstants.ConfigConstants.appContext);
        File rootPath = new File(rootDir);
        collectLogFiles(rootPath, result);
        return result;
    }

    /**
     * Checks run in this order: empty id or message is dropped; no task yet caches the entry; a
     * switched-off task drops it without caching; any state other than SUCCESS caches it for
     * flushCachedLogs; then the level check; otherwise a WRITE request goes to the task. In app
     * mode every app id uses the shared task.
     */
    public void writeLog(final String appId, final String tag, final String log, final String fileName, final String methodName,
                                final int line, final int level) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(log)) {
            DebugLogger.warn("source or log is null.");
            return;
        }
        BaseLogTask handler = logHandler == null ? handlerMap.get(appId) : logHandler;
        if (handler == null) {
            DebugLogger.warn("logHandler is null.");
            cachePendingLog(appId, tag, log, fileName, methodName, line, level);
            return;
        }
        if (handler.getInitState() == SdkConstants.UploadState.SWITCH_OFF) {
            DebugLogger.warn("init switch off.");
            return;
        }
        if (handler.getInitState() != SdkConstants.UploadState.SUCCESS) {
            cachePendingLog(appId, tag, log, fileName, methodName, line, level);
            return;
        }
        if (handler.shouldWriteLog(level)) {
            DebugLogger.warn("log not enable.");
            return;
        }
        ActionRequest actionRequest = new ActionRequest();
        actionRequest.action = ActionRequest.Action.WRITE;
        LogEntry info = new LogEntry();
        info.sourceAppId = appId;
        info.tag = tag;
        info.fileName = fileName;
        info.methodName = methodName;
        info.lineNumber = line;
        info.logLevel = level;
        info.isMainThread = Looper.getMainLooper() == Looper.myLooper();
        info.message = log;
        actionRequest.writeInfo = info;
        handler.processLog(actionRequest);
    }

    /**
     * Works only with the shared task. Each refusal returns false and reports a code and message
     * through the listener on the main thread. Otherwise it returns processLog's result, and the
     * task reports progress and completion later.
     */
    public synchronized boolean reportExtraFiles(List<String> filePaths, String desc, IDLogReportFilesListener listener) {
        // initMode is 1 only after the manifest check chose sdk mode; if that check never ran, the
        // logHandler null check below catches an uninitialised manager.
        if (initMode == 1) {
            //sdk mode
            DebugLogger.warn("reportExtraFiles: no call for SDK mode.");
            notifyFinish(listener, 100, "", "ReportFile is no call for SDK mode.");
            return false;
        }
        if (logHandler == null) {
            DebugLogger.warn("reportExtraFiles: not init");
            notifyFinish(listener, 104, "", "ReportFile needs to be called after init success.");
            return false;
        }
        if (logHandler.getInitState() == SdkConstants.UploadState.SWITCH_OFF) {
            DebugLogger.warn("reportExtraFiles: init switch off.");
            notifyFinish(listener, 105, "", "ReportFile Debug switch was turned off.");
            return false;
        }
        if (logHandler.getInitState() != SdkConstants.UploadState.SUCCESS) {
            DebugLogger.warn("reportExtraFiles :init not success.");
            notifyFinish(listener, 104, "", "ReportFile needs to be called after init success.");
            return false;
        }
        ActionRequest actionRequest = new ActionRequest();
        actionRequest.action = ActionRequest.Action.REPORT_EXTRA_FILES;
        ReportExtraFiles reportExtraFiles = new ReportExtraFiles();
        reportExtraFiles.userId = DataCache.getInstance().getUserId();
        reportExtraFiles.roleId = DataCache.getInstance().getRoleId();
        reportExtraFiles.tagVersion = DataCache.getInstance().getTagVersion();
        reportExtraFiles.hotfixVersion = DataCache.getInstance().getHotfixVersion();
        // The description is cut to 150 characters by DLogUtil.subStringAndAppendEnd before it is
        // stored.
        desc = DLogUtil.subStringAndAppendEnd(desc, 150);
        reportExtraFiles.desc = desc;
        reportExtraFiles.paths = filePaths;
        reportExtraFiles.listener = listener;
        actionRequest.reportExtra = reportExtraFiles;
        return logHandler.processLog(actionRequest);
    }

    public void userException(DLog.UserExceptionCategory category, String exName, String reason, List<String> callStack, Map<String, String> extraInfo, String crashInfo,
                              DLog.UserExceptionPriority priority) {
        // A null priority is reported as Low.
        if (priority == null) {
            priority = DLog.UserExceptionPriority.Low;
        }
        userException(category, exName, reason, callStack, extraInfo, crashInfo, priority.getValue());
    }

    /**
     * Needs the shared task, so in sdk mode, where logHandler stays null, reports are silently
     * ignored. Name, reason and call stack are cut to 200, 500 and 5000 by DLogUtil. The extraInfo
     * map takes precedence, and crashInfo is used only when the map is null.
     */
    public void userException(DLog.UserExceptionCategory category, String exName, String reason, List<String> callStack, Map<String, String> extraInfo, String crashInfo,
                              int priority) {
        if (category == null || TextUtils.isEmpty(exName) || TextUtils.isEmpty(reason)) {
            DebugLogger.warn("userException: invalid params ");
            return;
        }
        if (logHandler == null) {
            DebugLogger.warn("userException: app not init  ");
            return;
        }
        if (logHandler.isUserExceptionDisabled()) {
            DebugLogger.warn("userException: the func is closed ");
            return;
        }
        ActionRequest request = new ActionRequest();
        request.action = ActionRequest.Action.USER_EXCEPTION;
        UserExceptionAction userExceptionAction = new UserExceptionAction();
        userExceptionAction.userId = DataCache.getInstance().getUserId();
        userExceptionAction.roleId = DataCache.getInstance().getRoleId();
        userExceptionAction.tagVersion = DataCache.getInstance().getTagVersion();
        userExceptionAction.hotfixVersion = DataCache.getInstance().getHotfixVersion();
        userExceptionAction.category = String.valueOf(category.getValue());
        userExceptionAction.name = DLogUtil.subStringAndAppendEnd(exName, 200);
        userExceptionAction.reason = DLogUtil.subStringAndAppendEnd(reason, 500);
        userExceptionAction.callStack = DLogUtil.getErrorData(callStack, 5000);
        if (extraInfo != null) {
            userExceptionAction.extraInfo = DLogUtil.getErrorExtraInfo(extraInfo, 20, 200, 10);
        } else {
            userExceptionAction.extraInfo = DLogUtil.getErrorExtraInfo(crashInfo, 20, 200, 10);
        }
        // A non-null cached device token is used in place of looking up the device IP.
        userExceptionAction.deviceIp = SdkConstants.ConfigConstants.cachedDeviceToken == null ? DeviceUtil.getDeviceIp() : SdkConstants.ConfigConstants.cachedDeviceToken;
        // Seconds since the epoch; duration subtracts SdkConstants.ConfigConstants.lastUploadTime
        // from this seconds value.
        userExceptionAction.timestamp = System.currentTimeMillis() / 1000;
        userExceptionAction.duration = userExceptionAction.timestamp - SdkConstants.ConfigConstants.lastUploadTime;
        Thread thread = Thread.currentThread();
        userExceptionAction.threadInfo = thread.getName() + "(id=" + thread.getId() + ",State=" + thread.getState()
                + ")";
        userExceptionAction.uuid = DLogUtil.generateUUID();
        userExceptionAction.priority = priority;
        request.userException = userExceptionAction;
        //向文件里面写一条
        DLog.d(appId, "DebugLog", userExceptionAction.toString());
        logHandler.processLog(request);
    }

    /**
     * 由App调用的异常上传
     */
    public void reportException(Throwable throwable, Map<String, String> extraInfo, String crashInfo) {
        if (!appMode || logHandler == null) {
            //只针对app进行处理
            DebugLogger.warn("userException: not app mode ");
            return;
        }
        if (throwable == null || throwable.getMessage() == null) {
            DebugLogger.warn("userException: invalid params ");
            return;
        }
        if (logHandler.isUserExceptionDisabled()) {
            DebugLogger.warn("userException: the func is closed ");
            return;
        }
        String exName = throwable.getClass().getName();
        String reason = throwable.getMessage();
        //获取最后一层的异常
        Throwable currThrowable = throwable;
        while (currThrowable != null && currThrowable.getCause() != null) {
            currThrowable = currThrowable.getCause();
        }
        List<String> callStack = new ArrayList<>();
        if (currThrowable == throwable) { //就一层
            callStack.add(exName + ":" + reason);
            DLogUtil.getStackTrace(callStack, currThrowable);
        } else { //多层, 使用最后一层
            String lastExName = currThrowable.getClass().getName();
            String lastReason = currThrowable.getMessage();
            callStack.add(exName + ":" + reason);
            callStack.add("Caused by:");
            callStack.add(lastExName + ":" + lastReason);
            DLogUtil.getStackTrace(callStack, currThrowable);
            exName = lastExName;
            reason =  lastReason;
        }
        // Exceptions reported here always use the JAVA category and High priority.
        userException(DLog.UserExceptionCategory.JAVA, exName, reason, callStack, extraInfo, crashInfo, DLog.UserExceptionPriority.High.getValue());
    }

    public void setHotfixVersion(String hotfixVersion) {
        DataCache.getInstance().setHotfixVersion(hotfixVersion);
    }

    /**
     * Picks the entry to drop for a new entry at logLevel: the first entry with the lowest level
     * strictly below logLevel, else the first entry at exactly logLevel, else -1. Entries above
     * logLevel are never chosen. Example: levels [4, 2, 2, 5] with new level 4 give index 1;
     * levels [5, 4, 4] with new level 4 give index 1.
     */
    private int findEvictIndex(List<LogEntry> list, int logLevel) {
        int lowerIdx = -1;
        int lowerLevel = logLevel;
        int sameLevelIdx = -1;
        for (int i = 0; i < list.size(); i++) {
            LogEntry e = list.get(i);
            if (e.logLevel < lowerLevel) {
                lowerLevel = e.logLevel;
                lowerIdx = i;
            }
            if (e.logLevel == logLevel && sameLevelIdx == -1) {
                sameLevelIdx = i;
            }
        }
        if (lowerIdx == -1 && sameLevelIdx == -1) {
            return -1;
        }
        if (lowerIdx == -1) {
            return sameLevelIdx;
        }
        return lowerIdx;
    }

    @Override
    public void flushCachedLogs(DLogConfig processAppId, int processCode, String processMsg) {
        if (processCode != 0
                && processCode != 105) {
            return;
        }
        synchronized (pendingLogs) {
            // The index advances only when an entry is kept, since remove shifts the following
            // entries down into position i.
            for (int i = 0; i < pendingLogs.size(); ) {
                LogEntry log = pendingLogs.get(i);
                if (log == null || log.message == null) {
                    pendingLogs.remove(i);
                    continue;
                }
                boolean needFlush;
                if (appMode) {
                    needFlush = true;
                } else {
                    needFlush = processAppId.getmAppID().equals(log.sourceAppId);
                }
                if (!needFlush) {
                    i++;
                    continue;
                }
                pendingLogs.remove(i);
                // Subtracted before the replay, so writeLog sees the reduced total if it has to
                // cache the entry again.
                pendingSize -= log.message.length();
                if (processCode != 0) {
                    continue;
                }
                writeLog(log.sourceAppId, log.tag, log.message, log.fileName, log.methodName, log.lineNumber, log.logLevel);
            }
        }
    }

    /****************************listener*******************************/
    public synchronized void notifyInit(final IDLogInitListener listener, final int code, final String msg) {
        if (listener == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onInitComplete(code, msg == null ? "" : msg);
            }
        });
    }

    public synchronized void notifyProgress(final IDLogReportFilesListener listener, final float progress, final String nowFileName,
                               final int leftFileNum, final String uploadPath) {
        if (listener == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress, nowFileName == null ? "" : nowFileName, leftFileNum, uploadPath == null ? "" : uploadPath);
            }
        });
    }

    public synchronized void notifyFinish(final IDLogReportFilesListener listener,final int code, final String errMsg, final String uploadPaths) {
        if (listener == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(code, errMsg == null ? "" : errMsg, uploadPaths == null ? "" : uploadPaths);
            }
        });
    }

    /**
     * Runs the task inline when already on the main looper, so a callback can fire before the
     * notify call returns; from other threads it is posted and runs later.
     */
    public synchronized void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Depth-first walk that collects regular files whose names end in ".log"; directories whose
     * listFiles returns null or nothing are skipped.
     */
    private void collectLogFiles(File dir, List<File> result) {
        if (dir == null) {
            return;
        }
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectLogFiles(file, result);
                continue;
            }
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName();
            if (name.endsWith(".log")) {
                result.add(file);
            }
        }
    }

    /**
     * Returns the same list object that cachePendingLog and flushCachedLogs modify, not a copy.
     */
    public List<LogEntry> getPendingLogs() {
        synchronized (pendingLogs) {
            return pendingLogs;
        }
    }

    /**
     * The logs cached while waiting for init, as getPendingLogs gives them.
     */
    public List<LogEntry> getCachedLogs() {
        return getPendingLogs();
    }
}
