/*
 * Keeps the one share in progress and turns a platform's result into calls on that share's
 * callback. Code that starts a share stores its ShareAction with setPendingAction. A result
 * activity later calls a notify method, which takes the action out under the lock, clears it,
 * closes the activity and then calls the callback. Because the first notify clears the action, a
 * later notify for the same share finds null and reports nothing.
 */
package com.brimemex.oneshare.core;

import android.app.Activity;

import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.ShareAction;
import com.brimemex.oneshare.utils.LogUtils;

/**
 * Holds the share in progress and reports its one result to the action's callback.
 */
public enum ShareController {
    INSTANCE;

    private static final String TAG = "ShareController";
    private ShareAction pendingAction;

    public synchronized void setPendingAction(ShareAction action) {
        pendingAction = action;
    }

    public synchronized ShareAction getPendingAction() {
        return pendingAction;
    }

    /**
     * Taking and clearing the action happen in one locked step, so when two results race for one
     * share only one of them gets it.
     */
    private synchronized ShareAction finish(Activity activity) {
        ShareAction action = pendingAction;
        pendingAction = null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        return action;
    }

    public void notifySucceed(Activity activity) {
        ShareAction action = finish(activity);
        if (action != null && action.getCallBack() != null) {
            action.getCallBack().onShareSucceed(action.getPlatformId());
        }
    }

    public void notifyCancelled(Activity activity) {
        ShareAction action = finish(activity);
        if (action != null && action.getCallBack() != null) {
            action.getCallBack().onShareCancelled(action.getPlatformId());
        }
    }

    public void notifyFailed(Activity activity, int code, String msg) {
        LogUtils.log(TAG, "share failed: " + code + " " + msg);
        ShareAction action = finish(activity);
        if (action != null && action.getCallBack() != null) {
            IOneShareCallback callback = action.getCallBack();
            callback.onShareFailed(action.getPlatformId(), msg);
            callback.onShareFailedWithCode(action.getPlatformId(), code, msg);
        }
    }

    public void notifyException(Activity activity, int code, Exception e, String msg) {
        LogUtils.log(TAG, "share exception: " + code + " " + e);
        // Reads the action without clearing it, so notifyFailed below still finds and reports it;
        // in the other order this read would see null.
        ShareAction action = getPendingAction();
        if (action != null && action.getCallBack() != null) {
            action.getCallBack().handleShareException(e);
        }
        notifyFailed(activity, code, msg);
    }
}
