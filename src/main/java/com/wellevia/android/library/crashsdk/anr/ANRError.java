package com.wellevia.android.library.crashsdk.anr;

import android.os.Looper;

import java.util.Map;

/**
 * An application-not-responding report: the main thread's stack at the time, and with allThreads
 * the stacks of the other threads whose names start with prefix, as suppressed entries.
 */
public final class ANRError extends Error {

    private ANRError(String message) {
        super(message);
    }

    public static ANRError New(String message, String prefix, boolean allThreads) {
        Thread main = Looper.getMainLooper().getThread();
        ANRError error = new ANRError(message + " (thread " + main.getName() + ")");
        error.setStackTrace(main.getStackTrace());
        if (allThreads) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                if (entry.getKey() != main && entry.getKey().getName().startsWith(prefix)) {
                    Error other = new Error("thread " + entry.getKey().getName());
                    other.setStackTrace(entry.getValue());
                    error.addSuppressed(other);
                }
            }
        }
        return error;
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
