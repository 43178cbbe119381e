/*
 * Provokes an application-not-responding condition for testing. crash() posts the current listener
 * to the main looper. Three listeners schedule main-thread work 5000 ms later that sleeps 15
 * seconds, spins forever, or blocks on sMutex, which a LockerThread holds forever. A fourth sends
 * signal 3 to its own process at once. The static initializer selects the deadlock listener, and
 * setListener swaps in another.
 */
package com.wellevia.android.library.crashsdk.open;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.wellevia.android.library.crashsdk.c.Logger2;

public final class TestAnrAPI
{

    private static Logger2 LOG = Logger2.create("TestAPI");

    private static ITestAnrAPIListener DEFAULT;

    public static void setListener(ITestAnrAPIListener l) {
        DEFAULT = l;
    }

    /**
     * Posting through Looper.getMainLooper() makes test() run on the main thread whichever thread
     * calls crash(). This matters because the listeners create new Handler() on the current
     * thread's looper.
     */
    public static void crash() {
        LOG.debug("TestAnrAPI.crash()");
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run() {
                DEFAULT.test();
            }
        });
    }

    public static ITestAnrAPIListener sAnrTestSleepListener = new ITestAnrAPIListener()
    {
        @Override
        public void test() {
            LOG.debug("sAnrTestSleepListener");
            // Handler() binds to the calling thread's looper, which is the main one here, so the
            // 15-second sleep 5000 ms later stalls the main thread.
            new Handler().postDelayed(new Runnable()
            {

                @Override
                public void run() {
                    try {
                        LOG.debug("sAnrTestSleepListener Wait...");
                        Thread.sleep(15 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);
        }
    };

    public static ITestAnrAPIListener sAnrTestInfiniteLoopListener = new ITestAnrAPIListener()
    {
        @Override
        public void test() {
            LOG.debug("sAnrTestInfiniteLoopListener");
            new Handler().postDelayed(new Runnable()
            {

                @Override
                public void run() {
                    LOG.debug("sAnrTestInfiniteLoopListener Wait...");
                    while (true) {
                    }
                }
            }, 5000);
        }
    };

    public static ITestAnrAPIListener sAnrTestDeadLockListener = new ITestAnrAPIListener()
    {
        @Override
        public void test() {
            LOG.debug("sAnrTestDeadLockListener");
            // 在主线程锁对象，如果APP另一个线程也在等待相同的锁对象，将会死锁
            new LockerThread().start();
            // LockerThread is started first and takes sMutex for good, and the 5000 ms delay gives
            // it a head start. The main thread then blocks at synchronized, and the error line is
            // logged only if the lock was still free.
            new Handler().postDelayed(new Runnable()
            {

                @Override
                public void run() {
                    LOG.debug("sAnrTestDeadLockListener Wait...");
                    synchronized (sMutex) {
                        LOG.error("ANR-Failed:There should be a dead lock before this message");
                    }
                }
            }, 5000);
        }
    };

    public static ITestAnrAPIListener sAnrTesSIGQUITListener = new ITestAnrAPIListener()
    {
        @Override
        public void test() {
            // Sends signal number 3 straight to this process, with no delay and no main-thread
            // wait.
            Process.sendSignal(Process.myPid(), 3);
        }
    };

    private interface ITestAnrAPIListener
    {
        void test();
    }

    static {
        // Static initializers run in text order, so the listener fields above already exist here;
        // sMutex is assigned after this block but is only read when the posted runnables run.
        setListener(sAnrTestDeadLockListener);
    }

    private static final Object sMutex = new Object();

    public static class LockerThread extends Thread
    {

        LockerThread() {
            setName("APP: Locker");
        }

        @Override
        public void run() {
            synchronized (sMutex) {
                // noinspection InfiniteLoopStatement
                while (true) {
                    try {
                        LOG.debug("LockerThread-Wait...");
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
