/*
 * Runs the native memory read/write check on a timer. The singleton's init allocates a native page
 * through CheatingChecker and creates a fresh Timer. start schedules a CheckTask at the configured
 * period. destroy cancels the timer and frees the page. Each detection is reported, and for
 * counter "4" a delayed crash is also scheduled.
 */
package com.wellevia.onegameguard.utils;

import com.wellevia.onegameguard.bean.DetectItem;
import com.wellevia.onegameguard.bean.GuardConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MemoryChecker {
    /**
     * Created eagerly when the class loads. The constructor reads config through AppContext, so
     * the context has to be available before getInstance is first touched.
     */
    private static final MemoryChecker instance = new MemoryChecker();
    private GuardConfig memoryConfig;
    private Timer timer;
    /**
     * Guards against scheduling twice. Only destroy, which init also calls, clears it.
     */
    private boolean scheduled;


    private MemoryChecker() {
        memoryConfig = ConfigLoader.loadGuardConfig(AppContext.getContext());
    }

    public static MemoryChecker getInstance() {
        return instance;
    }

    public void destroy() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            scheduled = false;

            // Frees the native page even when no page was allocated; init relies on this by
            // calling destroy first.
            CheatingChecker.freePage();

            DebugLog.log("Destroy MemoryCheckManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(DetectItem config) {
        try {
            String logMessage;
            // init must have run first so that timer exists. Without it, the call throws inside
            // the try, is only logged, and nothing is scheduled.
            if (!scheduled) {
                // The first check runs immediately, then repeats every getPageFaultPeriodMillis
                // milliseconds, timed from the scheduled start rather than from the end of the
                // previous run.
                timer.scheduleAtFixedRate(
                        new CheckTask(config),
                        0,
                        memoryConfig.getPageFaultPeriodMillis()
                );
                scheduled = true;

                logMessage = "schedule MemoryCheckManager#check";
            } else {
                logMessage = "MemoryCheckManager#check is running";
            }

            DebugLog.log(logMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        try {
            // Cancels any earlier timer and page before making new ones, so calling init again
            // restarts cleanly and lets start schedule again.
            destroy();
            timer = new Timer();

            CheatingChecker.allocPage();

            DebugLog.log("Init MemoryCheckManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class CheckTask extends TimerTask {
        private final DetectItem config;

        CheckTask(DetectItem config) {
            this.config = config;
        }

        @Override
        public void run() {
            try {
                // Only a result of exactly 1 counts as a detection. Any other value is logged as
                // clean.
                int extraCount = CheatingChecker.check();

                if (extraCount == 1) {
                    Map<String, String> context = new HashMap<>();

                    if (config.type != null) {
                        context.put("type", config.type);
                    }
                    if (config.scheme != null) {
                        context.put("scheme", config.scheme);
                    }
                    if (config.counter != null) {
                        context.put("counter", config.counter);
                    }
                    if (config.name != null) {
                        context.put("name", config.name);
                    }

                    DebugLog.log("Detect memory r/w counter=" + config.counter);
                    config.recordBadBehaviorTime();

                    // The reporter adds the user level and ids into this same map, so the crash
                    // context below carries them too.
                    SuspiciousReporter.reportSuspiciousCriteria(context);

                    // Only counter "4" escalates to a crash, scheduled 5000 ms later with reason
                    // "ahe". Other counters are only reported.
                    if ("4".equals(config.counter)) {
                        DebugLog.log("Schedule crash counter=" + config.counter);

                        context.put("reason", "ahe");
                        CrashScheduler.scheduleCrash("Detect config memory r/w", 5000L, context);
                    }
                } else {
                    DebugLog.log("No memory r/w detected");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
