/*
 * Counts onStart calls not yet matched by onStop, so isBackground is true whenever that count is
 * zero. On the first onStart it also stores CheatingChecker.isLaunchFromAssist() under
 * is_launch_from_other, and UploadScheduler.hasUploadQuota reads isBackground.
 */
package com.wellevia.onegameguard.core;

import android.content.Context;

import com.wellevia.onegameguard.utils.AppContext;
import com.wellevia.onegameguard.utils.CheatingChecker;
import com.wellevia.onegameguard.utils.ConfigLoader;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 跟踪应用是否在前后台
 */
public class ForegroundTracker {
    // incremented in onStart, decremented in onStop
    private final AtomicInteger activeCount = new AtomicInteger(0);
    private final AtomicBoolean firstLaunch = new AtomicBoolean(true);

    private static class InstanceHolder {
        private static ForegroundTracker INSTANCE = new ForegroundTracker();
    }

    public static ForegroundTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isBackground() {
        return this.activeCount.get() == 0;
    }

    public void onStart() {
        this.activeCount.getAndIncrement();
        // compareAndSet lets only one onStart ever take this branch. If the context is still null
        // at that moment, the flag is used up and the launch source is never stored.
        if (firstLaunch.compareAndSet(true, false)) {
            Context context = AppContext.getContext();
            if (context == null) {
                return;
            }
            ConfigLoader.put(AppContext.getContext(), "is_launch_from_other", Boolean.valueOf(CheatingChecker.isLaunchFromAssist()));
        }
    }

    public void onStop() {
        this.activeCount.getAndDecrement();
    }

}
