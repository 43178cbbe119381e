package com.wellevia.android.library.crashsdk.anr;

import com.wellevia.android.library.crashsdk.anr.monitor.AnrMonitor;
import com.wellevia.android.library.crashsdk.sys.AbstractCrashHandler;
import com.wellevia.android.library.crashsdk.sys.CrashType;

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
        start();
        return true;
    }

    @Override
    public void start() {
        AnrMonitor.getInstance().start(ANR_TIMEOUT_MS, error -> {
            LOG.error("======== CrashSDK: ANR ========");
            recordCrash(null, error);
        });
    }
}
