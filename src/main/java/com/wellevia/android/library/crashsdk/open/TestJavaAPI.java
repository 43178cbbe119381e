/*
 * Schedules a deliberate Java crash on the main thread 5000 ms after the call. It is either a
 * plain NullPointerException or the crash that JavaCrashExample.INSTANCE produces for the given
 * JavaCrashType.
 */
package com.wellevia.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.android.library.crashsdk.c.Logger2;
import com.wellevia.android.library.crashsdk.javacrash.test.JavaCrashExample;

public final class TestJavaAPI
{

    private static Logger2 LOG = Logger2.create("TestAPI");

    private static ITestJavaAPI DEFAULT = null;

    public static void crash() {
        LOG.debug("TestJavaAPI.crash()");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run() {
                // Thrown inside the posted runnable with nothing here to catch it, so it escapes
                // the main thread's message loop.
                throw new NullPointerException("Java Thread NPE Exception");
            }
        }, 5000);
    }

    public static void crash(final JavaCrashExample.JavaCrashType type) {
        LOG.debug("TestJavaAPI.crash()");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run() {
                JavaCrashExample.INSTANCE.crash(type);
            }
        }, 5000);
    }

    private interface ITestJavaAPI
    {
        void test();
    }

}
