/*
 * Detects a blocked main thread with a single daemon watchdog thread. Each round posts a task to
 * the main looper that sets a flag, then sleeps for the timeout. If the flag is still unset, the
 * main thread did not run the task in time, and the listener gets an ANRError with the main
 * thread's stack. Reporting stops after the first report until a later round sees the flag set.
 * start replaces any running watchdog, and stop interrupts it.
 */
package com.wellevia.android.library.crashsdk.anr.monitor;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.android.library.crashsdk.anr.ANRError;

/**
 * Main-thread watchdog: posts a tick to the main thread every timeout; a tick not run by then
 * means the main thread is blocked, reported once per block.
 */
public final class AnrMonitor {

    public interface AnrListener {
        void onAnr(ANRError error);
    }

    private static final AnrMonitor INSTANCE = new AnrMonitor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread watchdog;

    private AnrMonitor() {
    }

    public static AnrMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start(final long timeoutMs, final AnrListener listener) {
        // Stopping first keeps at most one watchdog per monitor. The start and stop methods are
        // synchronized so the field swaps do not interleave.
        stop();
        watchdog = new Thread("CrashSDK-AnrMonitor") {
            // The flag is written on the main thread and read on the watchdog, hence volatile.
            private volatile boolean ticked;

            @Override
            public void run() {
                boolean reported = false;
                while (!isInterrupted()) {
                    ticked = false;
                    mainHandler.post(() -> ticked = true);
                    try {
                        Thread.sleep(timeoutMs);
                    } catch (InterruptedException e) {
                        // stop's interrupt ends the watchdog here if it comes during sleep, or at
                        // the loop test otherwise.
                        return;
                    }
                    if (ticked) {
                        reported = false;
                    } else if (!reported) {
                        // With a 5000 ms timeout and a main thread blocked for 12 s, the check at
                        // 5 s reports, the check at 10 s stays silent, and the first round after
                        // the block clears reporting.
                        reported = true;
                        listener.onAnr(ANRError.New("ANR at least " + timeoutMs + " ms.", "", false));
                    }
                }
            }
        };
        // As a daemon, the watchdog does not keep the process alive.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    public synchronized void stop() {
        if (watchdog != null) {
            watchdog.interrupt();
            watchdog = null;
        }
    }
}
