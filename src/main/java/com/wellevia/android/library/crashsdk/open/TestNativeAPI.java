/*
 * Schedules a native crash through NativeCrashExample.INSTANCE on the main thread 5000 ms after
 * the call. The no-argument crash() uses the GRAMMAR_CRASH type.
 */
package com.wellevia.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.android.library.crashsdk.c.Logger2;
import com.wellevia.android.library.crashsdk.nativecrash.NativeCrashExample;

public final class TestNativeAPI
{

    private static Logger2 LOG = Logger2.create("TestAPI");

    private static ITestNativeAPI DEFAULT = null;

    public static void crash() {
        LOG.debug("TestNativeAPI.crash()");
        // The debug line is logged twice: once here and again in the overload this delegates to.
        crash(NativeCrashExample.NativeCrashType.GRAMMAR_CRASH);
    }

    public static void crash(final NativeCrashExample.NativeCrashType type) {
        LOG.debug("TestNativeAPI.crash()");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run() {
                NativeCrashExample.INSTANCE.crash(type);
            }
        }, 5000);
    }

    private interface ITestNativeAPI
    {
        void test();
    }
}
