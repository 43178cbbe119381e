/*
 * Drives one debug-log task through remote initialisation and then uploads log folders left on
 * disk. startInit asks LogUploader for the remote config; its callback stores the switch, write
 * level, console level and user-exception settings in fields, runs the subclass hook prepareTask,
 * and reports one result to the task listener and to every config waiting in pendingConfigs. After
 * success it scans the root path for day and group folders, deletes expired, illegal, empty or
 * oversized ones, builds CosFileModel batches and uploads them, deleting each folder once sent. A
 * network listener lets a failed config fetch be retried when a connection returns.
 */
package com.wellevia.android.library.debugsdk.cache;

import android.text.TextUtils;

import com.wellevia.android.library.debugsdk.base.DebugLogger;
import com.wellevia.android.library.debugsdk.base.ConfigConstants;
import com.wellevia.android.library.debugsdk.base.UploadState;
import com.wellevia.android.library.debugsdk.model.ActionRequest;
import com.wellevia.android.library.debugsdk.model.CosFileModel;
import com.wellevia.android.library.debugsdk.net.json.InitResponseData;
import com.wellevia.android.library.debugsdk.open.DLog;
import com.wellevia.android.library.debugsdk.open.DLogConfig;
import com.wellevia.android.library.debugsdk.protocol.CLogProtocol;
import com.wellevia.android.library.debugsdk.upload.LogUploader;
import com.wellevia.android.library.debugsdk.upload.ResultCallback;
import com.wellevia.android.library.debugsdk.util.DLogUtil;
import com.wellevia.android.library.debugsdk.util.NetworkUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class BaseLogTask implements DebugTask, NetworkUtil.NetworkChangeListener {
    protected final DLogConfig config;
    protected final boolean isSubApp;
    /**
     * NO until startInit runs; RUNNING blocks a second request; then SUCCESS, SWITCH_OFF or
     * FAILED; close sets it back to NO.
     */
    protected volatile UploadState initState = UploadState.NO;
    /**
     * -1 means no config answer yet, 0 that the server switched the SDK off, 1 that it is enabled;
     * onNetworkChanged retries only while it is -1.
     */
    protected volatile int switchState = -1;
    /**
     * Threshold from the server; while it is 0 shouldWriteLog rejects every level.
     */
    protected int logWriteLevel = 0;
    protected int consoleDebugLevel = 1;
    /**
     * -1 until a config arrives, then 1 or 0; only 1 enables user exceptions.
     */
    protected int userExceptionState = -1;
    protected int uploadIntervalMs = 60000;
    /**
     * Configs keyed by app ID whose init listeners wait for the next result; a later config with
     * the same ID replaces the earlier one, and notifyInitResult empties the map.
     */
    private final ConcurrentHashMap<String, DLogConfig> pendingConfigs = new ConcurrentHashMap<>();
    private TaskListener listener;

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, the size limit for one day folder in scanLogDirectory.
     */
    protected static final long MAX_LOG_DIR_SIZE = 20 * 1024 * 1024;

    public BaseLogTask(DLogConfig config) {
        super();
        this.config = config;
        // Any ID other than the main one marks a sub app, which skips DataCache setup and never
        // deletes sibling folders in listUploadFiles.
        isSubApp = !DLogUtil.isMainID(config.getmAppID());
        // Without auto init the creating config is queued, so its listener hears the first init
        // result.
        if (!this.config.isAutoInit()) {
            pendingConfigs.put(this.config.getmAppID(), config);
        }
        // A configured domain wins, otherwise the net host's URL is used; the host is set on the
        // shared LogUploader singleton.
        String url = config.getDomain();
        if (TextUtils.isEmpty(url)) {
            url = config.getmNetHost().getURL();
        }
        LogUploader.getInstance().setHost(url);
    }

    protected abstract boolean prepareTask();

    @Override
    public void startInit() {
        // The check and the switch to RUNNING happen under one lock so two callers cannot both
        // start a request; a caller that finds RUNNING returns at once and hears the outcome
        // through pendingConfigs.
        synchronized (this) {
            if (initState == UploadState.RUNNING) {
                return;
            }
            initState = UploadState.RUNNING;
        }
        LogUploader.getInstance().initApp(config, new ResultCallback<InitResponseData>() {
            @Override
            public void onSuccess(InitResponseData data) {
                // Switch-off stores state 0 and SWITCH_OFF, prepares nothing and registers no
                // network listener, so onNetworkChanged never retries it.
                if (!data.isEnableSdk()) {
                    switchState = 0;
                    initState = UploadState.SWITCH_OFF;
                    notifyInitResult(105, "Debug switch was turned off.");
                    return;
                }

                logWriteLevel = data.getLogWriteLevel();
                switchState = 1;
                consoleDebugLevel = data.getConsoleDebugLevel();
                // Console debugging is only switched on here: an sDebug already true stays true
                // whatever level arrives.
                if (!DLog.sDebug) {
                    DLog.sDebug = consoleDebugLevel > 0;
                }

                userExceptionState = data.isEnableUserException() ? 1 : 0;
                // The server value is in seconds; for example 30 becomes 30000 ms.
                uploadIntervalMs = data.getUserExceptionRealUploadTimeInterval() * 1000;

                // prepareTask runs after the settings above are stored, so a subclass can read
                // them; on false switchState is already 1, so onNetworkChanged will not retry.
                if (!prepareTask()) {
                    initState = UploadState.FAILED;
                    notifyInitResult(1, "Debug failed to initiate task.");
                    return;
                }

                // Listeners hear success before the DataCache setup and the history upload below
                // run.
                initState = UploadState.SUCCESS;
                notifyInitResult(0, null);

                // 子程序不做信息存储
                if (!isSubApp) {
                    DataCache.getInstance().setup(config.getmAppID(), config.getmGroupID(), config.getmRootPath());
                }
                // 有可能是在切换网络的时候初始化成功，这里会补发一遍本地的日志
                uploadHistoryLogs(data.getLogFileUploadType());
                NetworkUtil.registerNetworkListener(ConfigConstants.appContext, BaseLogTask.this);
            }

            @Override
            public void onFailure(int code, String msg) {
                DebugLogger.error("init result:" + code + "," + msg);
                initState = UploadState.FAILED;
                notifyInitResult(code, "Debug Failed to obtain config," + msg);
                // switchState is still -1 here unless an earlier result set it, so the next
                // connected network event calls startInit again.
                NetworkUtil.registerNetworkListener(ConfigConstants.appContext, BaseLogTask.this);
            }
        });
    }

    @Override
    public void close() {
        DebugLogger.warn("finish: close CLogProtocol!");
        // Resets only the switch, write level and init state; pending configs, the listener, the
        // network registration and the other server settings keep their values.
        switchState = -1;
        logWriteLevel = 0;
        initState = UploadState.NO;
    }

    /**
     * 工厂方法，创建任务执行模式
     */
    public static DebugTask create(DLogConfig config, LogThreadMode threadMode, String taskKey) {
        // THREAD builds a ThreadLogTask bound to taskKey; every other mode gives a SimpleLogTask,
        // and a null mode throws NullPointerException at the switch.
        switch (threadMode) {
            case THREAD:
                return new ThreadLogTask(config, taskKey);
            default:
                return new SimpleLogTask(config);
        }
    }

    /**
     * Walks rootPath/<appID>/Log/<day>/<time-group> and returns upload batches: null when the tree
     * is missing or yields nothing, or when type is 0 or unknown; the newest batch for type 1; all
     * batches for type 2.
     */
    private List<CosFileModel> listUploadFiles(final int type) {
        final List<CosFileModel> list;
        // getmDay is subtracted from getCurrentDayTime, so it is taken in that same unit; day
        // folders dated before this cut are deleted below.
        long cutTime = DLogUtil.getCurrentDayTime() - config.getmDay();
        File rootFile = new File(config.getmRootPath());
        if (rootFile.exists() && rootFile.isDirectory()) {
            File[] appFiles = rootFile.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // For a main app, entries other than its own app folder and Cache are deleted;
                    // in every case only a directory named after the app ID is accepted, so Cache
                    // is kept but never scanned.
                    if (isSubApp || config.getmAppID().equals(pathname.getName()) || "Cache".equals(pathname.getName())) {
                        return pathname.isDirectory() && config.getmAppID().equals(pathname.getName());
                    } else {
                        //主程序下应该只有设置的APPID和Cache目录，否则都是子程序遗留下应该删除的文件
                        DLogUtil.deleteFileOrDir(pathname, "sdk");
                        return false;
                    }
                }
            });
            // Only appFiles[0] is read; at most one entry can carry the app ID name.
            if (appFiles != null && appFiles.length != 0) {
                File[] logFiles = appFiles[0].listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isDirectory() && pathname.getName().equals("Log");
                    }
                });

                if (logFiles != null && logFiles.length != 0) {
                    File[] dayFiles = logFiles[0].listFiles();

                    if (dayFiles != null && dayFiles.length != 0) {
                        list = new ArrayList<CosFileModel>();
                        for (File day : dayFiles) {
                            // A day entry is deleted when it is a plain file, dated before the
                            // cut, unlistable, or empty and not today's folder; an empty folder
                            // for today is kept and scanned.
                            if ((day.isFile()) || (DLogUtil.getDateTime(day.getName(), DLogUtil.sDate_Format) < cutTime) || (day.listFiles() == null)
                                    || ((day.listFiles().length == 0) && !day.getName().equals(DLogUtil.getCurrentDay(DLogUtil.sDate_Format)))) {
                                //删除过期的文件
                                //删除不符合日期规则的目录
                                DLogUtil.deleteFileOrDir(day, "expired");
                                continue;
                            }
                            scanLogDirectory(day,list);
                        }
                        //升序排列
                        Collections.sort(list, new Comparator<CosFileModel>() {
                            @Override
                            public int compare(CosFileModel cosFileModel, CosFileModel t1) {
                                try {
                                    // Batches are ordered by the time prefix of their group folder
                                    // name, compared as strings, which matches numeric order while
                                    // prefixes have equal length; any exception makes the pair
                                    // compare equal.
                                    return cosFileModel.getCurrentFile().getParentFile().getName().split("-")[0].compareTo(t1.getCurrentFile().getParentFile().getName().split("-")[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });

                        List<CosFileModel> newList = null;
                        if (list.size() > 0) {
                            switch (type) {
                                case 0:
                                    //upload disable and return null
                                    break;
                                case 1:
                                    // After the ascending sort the last element is the newest
                                    // batch; with three batches this is the view of index 2 alone,
                                    // backed by list.
                                    newList = list.subList(list.size() - 1, list.size());
                                    break;
                                case 2:
                                    newList = list;
                                    break;
                                default:
                            }
                        }
                        //remove empty if 'logFileUploadType' is not 0
                        if (newList != null) {
                            // Removing through the iterator also changes list when newList is the
                            // type-1 view; a removed batch's current file is deleted from disk.
                            for (Iterator<CosFileModel> iterator = newList.iterator(); iterator.hasNext(); ) {
                                CosFileModel cosFileModel = iterator.next();
                                if (cosFileModel.isSingleUpload()) {
                                    DebugLogger.debug("empty cosfilemodel, remove");
                                    iterator.remove();
                                    try {
                                        DLogUtil.deleteFileOrDir(cosFileModel.getCurrentFile(), "empty_log");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        return newList;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Starts one upload per batch without waiting for the others; each success deletes the group
     * folder holding the batch's current file, while a failure leaves the files for a later pass.
     */
    private void uploadHistoryLogs(int type) {
        final List<CosFileModel> list = listUploadFiles(type);
        if (list == null) {
            return;
        }
        for (final CosFileModel model : list) {
            LogUploader.getInstance().uploadFile(config, model, new ResultCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DebugLogger.debug("history log " + model.getAllRemotePaths() + " send success ");
                    try {
                        DLogUtil.deleteFileOrDir(model.getCurrentFile().getParentFile(), "uploaded");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errCode, String errorMsg) {
                    try {
                        DebugLogger.error("history log " + model.getCurrentFile().getParentFile().getName() + " send err: " + errCode + errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Finished states answer the new config's listener at once, FAILED or NO queue it and start a
     * new request, and RUNNING queues it unless a config with the same app ID already waits.
     */
    @Override
    public void init(DLogConfig config) {
        switch (initState) {
            case SUCCESS:
                DLogManager.getInstance().notifyInit(config.getInitListener(), 0, null);
                break;
            case SWITCH_OFF:
                DLogManager.getInstance().notifyInit(config.getInitListener(), 105, "Debug switch was turned off.");
                break;
            case FAILED:
            case NO:
                // Queueing and starting under the pendingConfigs lock means a result delivered on
                // another thread waits in notifyInitResult until this config is queued, so it is
                // not missed.
                synchronized (pendingConfigs) {
                    pendingConfigs.put(config.getmAppID(), config);
                    startInit();
                }
                break;
            case RUNNING:
                synchronized (pendingConfigs) {
                    if (initState != UploadState.RUNNING) {
                        // The result came in meanwhile and its listeners were told already.
                        init(config);
                    } else if (pendingConfigs.containsKey(config.getmAppID())) {
                        // A second config with an app ID already queued gets code 102 and is not
                        // queued itself.
                        DLogManager.getInstance().notifyInit(config.getInitListener(), 102, "Debug last task is running.");
                    } else {
                        pendingConfigs.put(config.getmAppID(), config);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns the group folders of one day into CosFileModel batches appended to list, oldest first.
     * Folder names are <time>-<group>: a folder named 123-g2 has time key 123 and group g2, and if
     * g2 is the current group ID it is left on disk and not scanned.
     */
    private void scanLogDirectory(File day,List<CosFileModel> list){
        if (null == day || !day.exists()) {
            return;
        }

        // The set orders and de-duplicates by time prefix only, so of two groups with the same
        // prefix only the first added is kept and handled; pollFirst yields the oldest.
        TreeSet<File> logDirs = new TreeSet<File>(new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return o1.getName().split("-")[0].compareTo(o2.getName().split("-")[0]);
            }
        });
        // 先筛选非法目录
        for (File logDir : day.listFiles()) {
            if (logDir != null && !logDir.isFile() && logDir.getName().contains("-")) {
                //跳过当前GroupID的目录
                if(!logDir.getName().split("-")[1].equals(config.getmGroupID())) {
                    logDirs.add(logDir);
                }
            } else {
                // 删除非法的目录
                DLogUtil.deleteFileOrDir(logDir, "illegal_group");
            }
        }

        // 检查日志目录大小，最大20M
        while (DLogUtil.getTotalSizeOfFiles(day) > MAX_LOG_DIR_SIZE) {
            // Deletes the oldest non-current groups until the day folder fits in MAX_LOG_DIR_SIZE;
            // once no candidates remain the loop stops even if the folder is still too large.
            if (logDirs.size() > 0) {
                // 删除最旧的目录
                File olderFile = logDirs.pollFirst();
                DLogUtil.deleteFileOrDir(olderFile, "over_size");
            } else {
                break;
            }
        }

        while (logDirs.size()>0) {
            // 按时间顺序取出最旧的目录
            File logDir = logDirs.pollFirst();
            if (logDir == null || !logDir.isDirectory()) {
                continue;
            }

            File[] mLogFiles = logDir.listFiles();

            // 1.检查当前目录下是否存在文件
            if (mLogFiles == null || mLogFiles.length == 0) {
                //删除空的GroupID目录
                DLogUtil.deleteFileOrDir(logDir, "empty_group");
                continue;
            }

            List<File> fileList = new ArrayList<File>();
            String gid = logDir.getName().split("-")[1];

            String appId = config.getmAppID();
            String appKey = config.getmAppKey();
            // Long.parseLong needs a numeric time prefix; the formatted time becomes the batch's
            // date string.
            String dateString = DLogUtil.getTimeString(Long.parseLong(logDir.getName().split("-")[0]), DLogUtil.sDateFormat);

            int changeNum = 0;
            int totalNum = 0;
            // Only .log files with a positive total count join the batch, their counts summed:
            // files with 3 errors of 10 and 1 of 5 give changeNum 4 and totalNum 15. Other entries
            // are deleted; .log files with no records stay on disk but are left out.
            for (File logFile : mLogFiles) {
                if (logFile != null && logFile.getName().endsWith(".log")) {
                    if (CLogProtocol.getInstance().getTotalCount(logFile.getAbsolutePath()) > 0) {
                        fileList.add(logFile);
                        changeNum += CLogProtocol.getInstance().getErrorCount(logFile.getAbsolutePath());
                        totalNum += CLogProtocol.getInstance().getTotalCount(logFile.getAbsolutePath());
                    }
                } else {
                    DLogUtil.deleteFileOrDir(logFile, "illegal_file");
                }
            }


            String tagVersionName = null;
            String hotfixVersion = null;
            String userID = null;
            String roleID = null;
            // Version and user data cached for the group ID fill the batch metadata; with no
            // cached data they stay null, and optString gives an empty string for an absent key.
            JSONObject adData = DataCache.getInstance().getGroupData(gid);
            if (adData != null) {
                tagVersionName = adData.optString("tagVersion");
                hotfixVersion= adData.optString("hotfixVersion");
                userID = adData.optString("userID");
                roleID = adData.optString("roleID");
            }
            CosFileModel cosFileModel = new CosFileModel(fileList, gid, appId, appKey, appId, dateString,
                    tagVersionName, hotfixVersion, userID, roleID, changeNum, totalNum);

            // A batch failing isValid is dropped without deleting its folder.
            if (cosFileModel.isValid()) {
                list.add(cosFileModel);
            }
        }
    }

    @Override
    public UploadState getInitState() {
        return initState;
    }

    @Override
    public void onNetworkChanged(NetworkUtil.NetworkType type) {
        if (type == null || type == NetworkUtil.NetworkType.NETWORK_NO) {
            return;
        }
        // Retries only a failed config fetch, FAILED with switchState -1; a switch-off or a
        // prepareTask failure does not match.
        if (initState == UploadState.FAILED && this.switchState == -1) {
            startInit();
        }
    }

    /**
     * A level is written only when below the server threshold: with threshold 3 levels 0 to 2 pass
     * and 3 does not, and with threshold 0 nothing passes.
     */
    @Override
    public boolean shouldWriteLog(int level) {
        // 1.服务器返回严重级别
        // 2.如果是0则全部启用
        return logWriteLevel != 0 && level < logWriteLevel;
    }

    @Override
    public abstract boolean processLog(ActionRequest request);

    /**
     * Returns false for every request.
     */
    protected boolean filterLog(ActionRequest request) {
        return false;
    }

    @Override
    public boolean isUserExceptionDisabled() {
        // Also true while no config has arrived, because the state is then -1.
        return userExceptionState != 1;
    }

    /**
     * Reports one result to the task listener and then to each queued config that has an init
     * listener; clearing the queue under the same lock gives each queued config exactly one
     * answer.
     */
    private void notifyInitResult(final int code, final String msg) {
        if (listener != null) {
            listener.onInitResult(config, code, msg);
        }
        synchronized (pendingConfigs) {
            for (Map.Entry<String, DLogConfig> entry : pendingConfigs.entrySet()) {
                if (entry == null || entry.getValue() == null) {
                    continue;
                }
                if (entry.getValue().getInitListener() != null) {
                    DLogManager.getInstance().notifyInit(entry.getValue().getInitListener(), code, msg);
                }
            }
            pendingConfigs.clear();
        }
    }
}
