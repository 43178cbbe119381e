/*
 * Runs the superclass's processLog on a HandlerThread that the constructor starts and names after
 * the task key. Requests are handled in the order they are posted.
 */
package com.wellevia.android.library.debugsdk.cache;

import android.os.Handler;
import android.os.HandlerThread;

import com.wellevia.android.library.debugsdk.model.ActionRequest;
import com.wellevia.android.library.debugsdk.open.DLogConfig;

/** A SimpleLogTask whose requests run on its own thread, named by the task key. */
class ThreadLogTask extends SimpleLogTask {
    private final Handler handler;

    ThreadLogTask(DLogConfig config, String taskKey) {
        super(config);
        HandlerThread thread = new HandlerThread(taskKey);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public boolean processLog(final ActionRequest request) {
        // Returns whether the post was queued, not what processing returned, so a filtered request
        // still gives true.
        return handler.post(new Runnable() {
            @Override
            public void run() {
                ThreadLogTask.super.processLog(request);
            }
        });
    }
}
