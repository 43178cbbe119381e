package com.wellevia.android.library.crashsdk.anr;

import com.wellevia.android.library.crashsdk.anr.monitor.AnrMonitor;
import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.sys.AbstractCrashHandler;
import com.wellevia.android.library.crashsdk.sys.CrashType;
import com.wellevia.android.library.crashsdk.util.EnvCollector;
import com.wellevia.android.library.crashsdk.util.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records a main thread blocked past ANR_TIMEOUT_MS (seen by AnrMonitor) as anrCrash/<name>.anr with
 * its extra file and environment, then a trace.
 */
public final class AnrHandler extends AbstractCrashHandler {

    private static final long ANR_TIMEOUT_MS = 5000;

    private AnrHandler() {
    }

    @Override
    public CrashType getCrashType2() {
        return CrashType.ANRCRASH;
    }

    @Override
    public boolean init() {
        super.init();
        new File(getCrashDirPath()).mkdirs();
        start();
        return true;
    }

    @Override
    public void start() {
        AnrMonitor.getInstance().start(ANR_TIMEOUT_MS, error -> attachExtraFileState(null, null, error));
    }

    @Override
    protected void attachExtraFileState(String dumpFilePath, Thread thread, Throwable error) {
        LOG.error("======== CrashSDK: ANR ========");
        dataStore.collect();
        File anrFile = new File(getCrashDirPath(), dataStore.getFileName() + getCrashType2().getCrashSuffix());
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace, true));
        if (FileUtils.writeFile(anrFile.getPath(), trace.toString())) {
            super.attachExtraFileState(anrFile.getPath(), thread, error);
            String envPath = getEnvironmentDir() + File.separator + FileUtils.getBaseName(anrFile) + ".env";
            if (!FileUtils.writeFile(envPath, EnvCollector.collect(dataStore.getData(), commonStore.getData()).toString())) {
                FileUtils.deleteFile(anrFile);
            }
        }
        LOG.debug("/AnrHandler Trace result: " + NetCoreAPI.INSTANCE.traceCrash(getCrashType2().getCrashType()));
    }
}
