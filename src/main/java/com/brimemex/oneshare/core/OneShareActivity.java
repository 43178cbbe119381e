/*
 * Takes the pending ShareAction from ShareController and finds its platform handler through
 * ShareManager. It then sets the app label on the action and calls the handler's init with the
 * share config, followed by share. A missing handler is reported as platform unsupported, and an
 * exception from init or share is reported as a share exception. After the handler runs, the
 * activity finishes unless it is already finishing.
 */
package com.brimemex.oneshare.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brimemex.oneshare.open.ShareAction;
import com.brimemex.oneshare.utils.ErrorInfo;
import com.brimemex.oneshare.utils.LogUtils;

/**
 * Transparent activity that runs the pending share through its platform's handler. The result
 * comes later (e.g. WeChat's reply to the app's WXEntryActivity) through ShareController.
 */
public class OneShareActivity extends Activity {
    private static final String TAG = "OneShareActivity";

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OneShareActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareAction action = ShareController.INSTANCE.getPendingAction();
        if (action == null) {
            LogUtils.log(TAG, "no pending share");
            finish();
            return;
        }
        ShareManager.ShareHandler handler = ShareManager.createHandler(action.getPlatformId());
        if (handler == null) {
            ShareController.INSTANCE.notifyFailed(this, ErrorInfo.CODE_PLATFORM_UNSUPPORTED, ErrorInfo.MSG_PLATFORM_UNSUPPORTED);
            return;
        }
        // Set before the handler runs, from the app's label as read through the package manager.
        action.setAppName(String.valueOf(getApplicationInfo().loadLabel(getPackageManager())));
        try {
            handler.init(this, ShareManager.getConfig());
            handler.share(action);
        } catch (Exception e) {
            ShareController.INSTANCE.notifyException(this, ErrorInfo.CODE_SHARE_EXCEPTION, e, ErrorInfo.MSG_SHARE_EXCEPTION);
        }
        if (!isFinishing()) {
            finish();
        }
    }
}
