package com.wellevia.android.library.crashsdk.javacrash;

import com.wellevia.android.library.crashsdk.sys.AbstractCrashHandler;
import com.wellevia.android.library.crashsdk.sys.CrashType;

/**
 * Records uncaught Java exceptions: the stack trace as javaCrash/<name>.crash, the extra file and
 * the environment, then a trace; the handler installed before it still runs.
 */
public final class JavaCrashHandler extends AbstractCrashHandler implements Thread.UncaughtExceptionHandler {

    private static volatile JavaCrashHandler instance;

    private Thread.UncaughtExceptionHandler previousHandler;

    private JavaCrashHandler() {
        instance = this;
    }

    /**
     * The handler the SDK created last, or null before any.
     */
    public static JavaCrashHandler getInstance() {
        return instance;
    }

    @Override
    public CrashType getCrashType2() {
        return CrashType.JAVACRASH;
    }

    @Override
    public boolean init() {
        super.init();
        start();
        return true;
    }

    @Override
    public void start() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Writes out what was printed before the process goes down.
     */
    public void flush() {
        System.out.flush();
        System.err.flush();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            LOG.error("======== CrashSDK: Java Error ========");
            recordCrash(thread, throwable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
