/*
 * Runs work on the Android main thread, which is where SDK callbacks are delivered.
 */
package com.wellevia.cos.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到主线程执行
 */
public final class MainExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainExecutor() {
    }

    public static void post(Runnable runnable) {
        // Queues the runnable rather than running it at once, even when already on the main
        // thread. Runnables run in the order posted.
        HANDLER.post(runnable);
    }
}
