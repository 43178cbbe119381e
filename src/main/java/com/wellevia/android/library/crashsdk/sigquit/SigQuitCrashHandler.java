/*
 * Turns a SIGQUIT reaching this handler through the native bridge into an ANR report file. init
 * creates the crash directory, posts native registration of this handler to the main thread, and
 * fetches the ActivityManager. ensureDiskSpace, which logs an ANR catch, gates each event through
 * initEnvironmentDir: one in flight, process not crashing, at least 5 s since the last accepted
 * one. A background task then waits for the system to confirm NOT_RESPONDING, after which
 * attachExtraFileState writes the stack trace and an .env file and sends a trace call. handlingAnr
 * and lastAnrTimeMs are volatile because the executor thread clears the flag.
 */
package com.wellevia.android.library.crashsdk.sigquit;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.wellevia.android.library.crashsdk.anr.ANRError;
import com.wellevia.android.library.crashsdk.jni.CrashJniBridge;
import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.sys.AbstractCrashHandler;
import com.wellevia.android.library.crashsdk.sys.CrashCore;
import com.wellevia.android.library.crashsdk.sys.CrashType;
import com.wellevia.android.library.crashsdk.util.EnvCollector;
import com.wellevia.android.library.crashsdk.util.FileUtils;
import com.wellevia.android.library.crashsdk.util.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class SigQuitCrashHandler extends AbstractCrashHandler {
    private final long waitTimeoutMs = 10000;
    /**
     * Minimum gap between accepted events, compared against elapsedRealtime.
     */
    private final long anrIntervalMs = 5000;

    private ActivityManager activityManager;

    /**
     * True from acceptance of an event until its background confirmation ends, so overlapping
     * signals are dropped.
     */
    private volatile boolean handlingAnr = false;
    private File anrFile;
    private volatile long lastAnrTimeMs = 0;

    //使SigQuitCrashHandler不能外部创建
    private SigQuitCrashHandler() {
        // Native setup runs on construction, before init registers the handler.
        CrashJniBridge.initJNI();
    }

    @Override
    public CrashType getCrashType2() {
        return CrashType.SIGQUITCRASH;
    }

    @Override
    public boolean init() {
        super.init();

        File file = new File(getCrashDirPath());
        if (!file.exists()) {
            //创建目录
            file.mkdirs();
        }

        try {
            // Registration is posted to the main looper, so it runs after init returns; a missing
            // native method must be caught inside the task because the outer catch has already
            // exited.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    initExtraFileDir();
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                    LOG.warn("/SigQuitCrashHandler call native method failed!", e);
                }
            });
            LOG.debug("======== CrashSDK: SigQuitCrashHandler registerSigQuit Start ========");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            LOG.warn("/SigQuitCrashHandler call native method failed!", e);
        }
        // Until this runs activityManager is null, and AnrDetector treats null as crashing, which
        // blocks all ANR handling.
        activityManager = (ActivityManager) CrashCore.sContext.getSystemService(Context.ACTIVITY_SERVICE);
        return true;
    }

    private boolean initEnvironmentDir() {
        if (handlingAnr) {
            return false;
        }

        if (AnrDetector.isProcessCrashing(activityManager)) {
            LOG.debug("/isANR Process is Crashing");
            return false;
        }

        // Example: an event 3000 ms after the last accepted one gives 3000 < 5000 and is dropped.
        if (SystemClock.elapsedRealtime() - lastAnrTimeMs < anrIntervalMs) {
            LOG.debug("/checkANR ANR is too often");
            return false;
        }

        // The timestamp and flag are set only once every check passes, so rejected events don't
        // restart the 5 s window.
        lastAnrTimeMs = SystemClock.elapsedRealtime();
        handlingAnr = true;
        return true;
    }

    private void initExtraFileDir() {
        CrashJniBridge.registerSigQuitHandler(this);
    }

    @Override
    public void start() {

    }

    public void ensureDiskSpace() {
        LOG.warn("/SigQuitCrashHandler onANRCatch ");
        if (initEnvironmentDir()) {
            // Refreshed first because attachExtraFileState later reads its file name and data.
            dataStore.refresh();
            reportAnr(
                    ANRError.New("ANR at least 5000 ms.", "", false)
            );
        }
    }

    private void reportAnr(final ANRError anr) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This poll can block for about 20 s, so it runs on the executor; handlingAnr is
                // cleared whatever the outcome so the next signal can be accepted.
                ActivityManager.ProcessErrorStateInfo processErrorStateInfo = AnrDetector.getProcessErrorState(activityManager);
                handlingAnr = false;
                // No NOT_RESPONDING entry for this pid means the signal is not reported and no
                // file is written.
                if (processErrorStateInfo == null) {
                    LOG.debug("/checkANR this is not a ANR!");
                    return;
                }
                attachExtraFileState(null, null, anr);
            }
        });
    }

    /**
     * Opens in append mode; close runs in finally even when writing fails.
     */
    private void writeToFile(File file, String errMsg) {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileOutputStream(file, true));
            writer.append(errMsg);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }


    @Override
    protected void attachExtraFileState(String crashLogPath, Thread thread, Throwable error) {
        LOG.debug("========  CrashSDK: SigQuitCrashHandler Error ========");

        boolean result = false;
        StringBuilder delFilePath = new StringBuilder();
        try {
            delFilePath.append(getCrashDirPath());
            // The report path is the crash directory plus the data store file name plus ".anr".
            delFilePath.append(File.separator).append(dataStore.getFileName());
            delFilePath.append(getCrashType2().getCrashSuffix());
            anrFile = new File(delFilePath.toString());

            if (!anrFile.exists()) {
                result = anrFile.createNewFile();
                LOG.debug("/SigQuitCrashHandler.record.createAnrCrashFile result: " + result);
            }

            result = false;
            // This stream truncates, so an existing file of the same name is overwritten with this
            // trace; result becomes true only after the write completes.
            try (PrintWriter pw = new PrintWriter((new FileOutputStream(anrFile)))) {
                error.printStackTrace(pw);
                pw.flush();
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        LOG.debug("/SigQuitCrashHandler crashFile record result: " + result);

        // The base-class record and environment file are written only when the trace file
        // succeeded and both stores are available.
        if (result && dataStore.isAvailable() && commonStore.isAvailable()) {
            super.attachExtraFileState(delFilePath.toString(), thread, error);
            //收集环境信息
            String path = getEnvironmentDir() + File.separator + FileUtils.getBaseName(anrFile) + ".env";
            String env = EnvCollector.collect(dataStore.getData(), commonStore.getData()).toString();
            result = FileUtils.writeFile(path,
                    env);
            if (result) {
                LOG.debug("/SigQuitCrashHandler.record.environment.result：succeed.");
                LOG.debug("/SigQuitCrashHandler.record.environment.data：" + env);
            } else {
                //如果存在 则删除
                FileUtils.deleteFile(anrFile);
                LOG.debug("/SigQuitCrashHandler.record.environment.result：failure.");
            }
        }

        // The trace call runs on every path, even when writing failed, with code 10 for
        // SIGQUITCRASH.
        LOG.debug("/SigQuitCrashHandler Trace result: "
                + NetCoreAPI.INSTANCE.traceCrash(getCrashType2().getCrashType()));
    }
}
