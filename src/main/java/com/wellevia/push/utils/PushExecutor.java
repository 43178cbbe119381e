/*
 * Runs push tasks on a pool that never queues: it keeps one core thread, grows to five, and hands
 * each task straight to a thread through a SynchronousQueue. When all five are busy, the rejection
 * handler lazily builds a second pool of five threads with a 1024-slot queue. Tasks rejected there
 * are dropped without notice.
 */
package com.wellevia.push.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PushExecutor {

    /**
     * Built on first overflow with double-checked locking; volatile makes the finished pool
     * visible to threads that skip the lock.
     */
    private static volatile ThreadPoolExecutor overflowExecutor;
    private static final Executor executor;
    static  {
        executor = new ThreadPoolExecutor(1, 5, 60l, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new PushCoreThreadFactory(), new OverflowExecutorPolicy());
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private static class OverflowExecutorPolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (overflowExecutor == null) {
                synchronized (OverflowExecutorPolicy.class) {
                    if (overflowExecutor == null) {
                        overflowExecutor = new ThreadPoolExecutor(5, 5, 10l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1024),
                                new PushThreadFactory(), new DiscardPolicy());
                        // Lets even the core threads exit after 10 idle seconds, so the overflow
                        // pool keeps no threads once a burst ends.
                        overflowExecutor.allowCoreThreadTimeOut(true);
                    }
                }
            }
            overflowExecutor.execute(r);
        }
    }

    /**
     * Drops the task silently: execute() returns normally and the runnable never runs.
     */
    private static class DiscardPolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    }

    private static class PushCoreThreadFactory implements ThreadFactory {
        private AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PushThread_" + counter.getAndIncrement());
        }
    }

    private static class PushThreadFactory implements ThreadFactory {
        private AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PushThread_" + counter.getAndIncrement());
        }
    }

}
