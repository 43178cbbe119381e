/*
 * processLog drops null or filtered requests and hands the rest to one of three paths. Lines are
 * appended at once through CLogProtocol. User exceptions are queued and sent as a batch from the
 * main looper. Extra files are checked against the server's manual-report rules and then uploaded
 * one by one through chained callbacks. Progress and the final result go through DLogManager.
 * write fails until prepareTask has set groupDir. The monitor of pendingExceptions guards the
 * queue, reportScheduled and lastExceptionReport.
 */
package com.wellevia.android.library.debugsdk.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.android.library.debugsdk.base.DebugLogger;
import com.wellevia.android.library.debugsdk.model.ActionRequest;
import com.wellevia.android.library.debugsdk.model.CosFileModel;
import com.wellevia.android.library.debugsdk.model.LogEntry;
import com.wellevia.android.library.debugsdk.model.ReportExtraFiles;
import com.wellevia.android.library.debugsdk.net.json.DefaultResponseData;
import com.wellevia.android.library.debugsdk.net.json.ManualConfigData;
import com.wellevia.android.library.debugsdk.net.json.ManualReportData;
import com.wellevia.android.library.debugsdk.net.json.UserExceptionAction;
import com.wellevia.android.library.debugsdk.open.DLog;
import com.wellevia.android.library.debugsdk.open.DLogConfig;
import com.wellevia.android.library.debugsdk.open.DLogResultCode;
import com.wellevia.android.library.debugsdk.open.IDLogReportFilesListener;
import com.wellevia.android.library.debugsdk.protocol.CLogProtocol;
import com.wellevia.android.library.debugsdk.upload.LogUploader;
import com.wellevia.android.library.debugsdk.upload.ResultCallback;
import com.wellevia.android.library.debugsdk.util.DLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The log task that runs requests on the caller's thread: lines go to "<sourceAppId>.log" in this
 * launch's folder <root>/<appId>/Log/<day>/<time>-<groupId>; user exceptions are sent in batches at
 * most once per server interval; extra files are uploaded and reported one after another.
 */
class SimpleLogTask extends BaseLogTask {
    /**
     * Volatile, so a thread that calls write sees the folder that prepareTask set on another
     * thread.
     */
    private volatile File groupDir;
    /**
     * Exceptions waiting for the next batch; emptied by sendUserExceptions.
     */
    private final List<UserExceptionAction> pendingExceptions = new ArrayList<>();
    /**
     * Bound to the main looper, so batches are sent on the main thread whichever thread queued
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a send is posted; exceptions that arrive meanwhile join that batch without a
     * second post.
     */
    private boolean reportScheduled;
    /**
     * elapsedRealtime of the last batch; 0 means none yet, so the first exception is posted with
     * no delay.
     */
    private long lastExceptionReport;
    /**
     * elapsedRealtime of the last manual report that passed the checks; 0 lets the first report
     * through.
     */
    private long lastManualReport;
    private final Runnable sendExceptions = new Runnable() {
        @Override
        public void run() {
            sendUserExceptions();
        }
    };

    SimpleLogTask(DLogConfig config) {
        super(config);
    }

    @Override
    protected boolean prepareTask() {
        // The path is built once per task and reused, so every line of this launch goes to one
        // folder, e.g. root/app1/Log/<day>/1700000000000-g7.
        if (groupDir == null) {
            groupDir = new File(config.getmRootPath() + File.separator + config.getmAppID() + File.separator + "Log"
                    + File.separator + DLogUtil.getCurrentDay(DLogUtil.sDate_Format),
                    System.currentTimeMillis() + "-" + config.getmGroupID());
        }
        // mkdirs returns false when the folder already exists, so isDirectory turns an existing
        // folder into success.
        return groupDir.mkdirs() || groupDir.isDirectory();
    }

    @Override
    public boolean processLog(ActionRequest request) {
        if (request == null || request.action == null || filterLog(request)) {
            return false;
        }
        switch (request.action) {
            case WRITE:
                return write(request.writeInfo);
            case USER_EXCEPTION:
                return queueUserException(request.userException);
            // Reached by REPORT_EXTRA_FILES; returns true at once because the outcome reaches the
            // listener later.
            default:
                reportExtraFiles(request.reportExtra);
                return true;
        }
    }

    private boolean write(LogEntry entry) {
        // Returns false until prepareTask has set the folder.
        if (groupDir == null || entry == null) {
            return false;
        }
        if (DLog.sDebug) {
            // Maps level 1..4 onto Android priorities 3..6 (DEBUG to ERROR), e.g. level 4 prints
            // as ERROR.
            Log.println(Log.DEBUG + entry.logLevel - 1, entry.sourceAppId + "/" + entry.tag, entry.message);
        }
        // Recreates the folder in case it was deleted after prepareTask ran.
        groupDir.mkdirs();
        // Every character except letters, digits, '_', '.' and '-' becomes '_', so "com.app/sub"
        // writes to "com.app_sub.log" and cannot open a subfolder.
        String name = entry.sourceAppId.replaceAll("[^A-Za-z0-9_.-]", "_") + ".log";
        return CLogProtocol.getInstance().write(new File(groupDir, name), entry);
    }

    private boolean queueUserException(UserExceptionAction action) {
        if (action == null || !action.isValid()) {
            return false;
        }
        synchronized (pendingExceptions) {
            // contains uses equals, so an equal exception that is still queued is dropped and the
            // call returns false.
            if (pendingExceptions.contains(action)) {
                return false;
            }
            pendingExceptions.add(action);
            if (!reportScheduled) {
                reportScheduled = true;
                // Waits until one interval has passed since the last batch. For example, last
                // batch at 10000 ms, interval 30000 ms and now 25000 ms gives 15000 ms. A past due
                // time gives a negative wait, which is clamped to 0.
                long wait = lastExceptionReport == 0 ? 0
                        : lastExceptionReport + uploadIntervalMs - SystemClock.elapsedRealtime();
                handler.postDelayed(sendExceptions, Math.max(0, wait));
            }
        }
        return true;
    }

    private void sendUserExceptions() {
        final List<UserExceptionAction> batch;
        synchronized (pendingExceptions) {
            // Copies and clears under the lock, so exceptions queued during the network call start
            // a fresh batch and a new post.
            batch = new ArrayList<>(pendingExceptions);
            pendingExceptions.clear();
            reportScheduled = false;
            // Stamped when the batch is taken, so the next wait counts from this send whether or
            // not it succeeds.
            lastExceptionReport = SystemClock.elapsedRealtime();
        }
        if (batch.isEmpty()) {
            return;
        }
        // The result is only logged; the batch is not put back in the queue.
        LogUploader.getInstance().reportUserException(config, batch, new ResultCallback<DefaultResponseData>() {
            @Override
            public void onFailure(int code, String msg) {
                DebugLogger.error("userException report failed: " + code + "," + msg);
            }

            @Override
            public void onSuccess(DefaultResponseData result) {
                DebugLogger.debug("userException report sent: " + batch.size());
            }
        });
    }

    private void reportExtraFiles(final ReportExtraFiles extra) {
        final IDLogReportFilesListener listener = extra.listener;
        // A null or empty list finishes with RESULT_FILES_LIST_EMPTY and the server is not
        // contacted.
        if (extra.paths == null || extra.paths.isEmpty()) {
            DLogManager.getInstance().notifyFinish(listener, DLogResultCode.RESULT_FILES_LIST_EMPTY, "files list is empty", "");
            return;
        }
        // Fetched for every report; its taskId, size limit and minimum interval govern this report
        // only.
        LogUploader.getInstance().getManualConfig(config, new ResultCallback<ManualConfigData>() {
            @Override
            public void onFailure(int code, String msg) {
                DLogManager.getInstance().notifyFinish(listener, code, msg, "");
            }

            @Override
            public void onSuccess(ManualConfigData data) {
                long now = SystemClock.elapsedRealtime();
                // minInterval is in seconds. For example, 60 s, last report at 100000 ms and now
                // 130000 ms gives 30000 < 60000, so the report is refused.
                if (lastManualReport != 0 && now - lastManualReport < data.getMinInterval() * 1000L) {
                    DLogManager.getInstance().notifyFinish(listener, DLogResultCode.RESULT_INTERVAL_SHORT, "report interval too short", "");
                    return;
                }
                long total = 0;
                List<CosFileModel> models = new ArrayList<>();
                for (String path : extra.paths) {
                    File file = new File(path == null ? "" : path);
                    // Only regular files add to the total; missing paths and directories add 0,
                    // and a null path became "".
                    total += file.isFile() ? file.length() : 0;
                    CosFileModel model = CosFileModel.forReport(file, config.getmGroupID(), config.getmAppID(),
                            config.getmAppKey(), extra, data.getTaskId());
                    // A failed check is stored on the model before any upload, so the final result
                    // can show it.
                    int check = checkFile(path, file);
                    if (check != 0) {
                        model.setPendingResult(check, "file check failed: " + path);
                    }
                    models.add(model);
                }
                // A limit of 0 or less means no limit. A refusal here returns before
                // lastManualReport is stamped, so it does not start an interval.
                if (data.getMaxTotalSize() > 0 && total > data.getMaxTotalSize()) {
                    DLogManager.getInstance().notifyFinish(listener, DLogResultCode.RESULT_FILES_SIZE_OVER_LIMIT, "files over " + data.getMaxTotalSize() + " bytes", "");
                    return;
                }
                lastManualReport = now;
                uploadNext(models, 0, listener);
            }
        });
    }

    /**
     * The checks run in order and the first failure wins: empty path or directory, missing file,
     * zero length, unreadable. 0 means the file passed.
     */
    private static int checkFile(String path, File file) {
        if (TextUtils.isEmpty(path) || file.isDirectory()) {
            return DLogResultCode.RESULT_FILE_PATH_INVALID;
        }
        if (!file.exists()) {
            return DLogResultCode.RESULT_FILE_NO_EXITS;
        }
        if (file.length() == 0) {
            return DLogResultCode.RESULT_FILE_EMPTY;
        }
        return file.canRead() ? 0 : DLogResultCode.RESULT_FILE_BAD_ACCESS;
    }

    /** Uploads and reports models[i], then the next; the finish carries the first failure and the stored keys. */
    private void uploadNext(final List<CosFileModel> models, final int i, final IDLogReportFilesListener listener) {
        // All models are done. The finish carries the mapped code and reason of the first failed
        // model, and the keys of the others joined by commas; e.g. with three files where the
        // second fails, the keys are "k1,k3".
        if (i == models.size()) {
            int code = 0;
            String reason = "";
            List<String> uploaded = new ArrayList<>();
            for (CosFileModel model : models) {
                if (!model.isCurrentFailed()) {
                    uploaded.add(model.getCurrentRemotePath());
                } else if (code == 0) {
                    code = DLogUtil.mapFileResultCode(model.getCurrentErrorCode());
                    reason = model.getCurrentReason();
                }
            }
            DLogManager.getInstance().notifyFinish(listener, code, reason, TextUtils.join(",", uploaded));
            return;
        }
        // The next upload starts only from this callback, so the files go strictly in list order
        // with one request at a time.
        final CosFileModel model = models.get(i);
        LogUploader.getInstance().uploadAndReport(config, model, new ResultCallback<ManualReportData>() {
            @Override
            public void onFailure(int code, String msg) {
                // Records the failure on the model, then reuses onSuccess so progress and
                // advancing work the same way on both outcomes.
                model.setPendingResult(code, "Failed to report," + msg);
                onSuccess(null);
            }

            @Override
            public void onSuccess(ManualReportData result) {
                // The fraction counts finished files, e.g. i = 1 of 4 gives 0.5 and count 2; a
                // failed file reports an empty key.
                DLogManager.getInstance().notifyProgress(listener, (i + 1) / (float) models.size(),
                        model.getCurrentFile().getName(), i + 1, model.isCurrentFailed() ? "" : model.getCurrentRemotePath());
                uploadNext(models, i + 1, listener);
            }
        });
    }
}
