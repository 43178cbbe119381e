package com.wellevia.android.library.crashsdk.javacrash;

import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.sys.AbstractCrashHandler;
import com.wellevia.android.library.crashsdk.sys.CrashType;
import com.wellevia.android.library.crashsdk.util.EnvCollector;
import com.wellevia.android.library.crashsdk.util.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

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
        new File(getCrashDirPath()).mkdirs();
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
            attachExtraFileState(null, thread, throwable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    @Override
    protected void attachExtraFileState(String dumpFilePath, Thread thread, Throwable throwable) {
        LOG.error("======== CrashSDK: Java Error ========");
        dataStore.collect();
        File crashFile = new File(getCrashDirPath(), dataStore.getFileName() + getCrashType2().getCrashSuffix());
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        writer.println("Thread: " + thread.getName());
        throwable.printStackTrace(writer);
        writer.flush();
        if (FileUtils.writeFile(crashFile.getPath(), trace.toString())) {
            super.attachExtraFileState(crashFile.getPath(), thread, throwable);
            String envPath = getEnvironmentDir() + File.separator + FileUtils.getBaseName(crashFile) + ".env";
            if (!FileUtils.writeFile(envPath, EnvCollector.collect(dataStore.getData(), commonStore.getData()).toString())) {
                FileUtils.deleteFile(crashFile);
            }
        }
        LOG.debug("/JavaCrashHandler Trace result: " + NetCoreAPI.INSTANCE.traceCrash(getCrashType2().getCrashType()));
    }
}
