/*
 * Turns package install and removal broadcasts into analytics events: onReceive matches the action
 * and passes the data string to uploadEvent, which strips it to a bare package name, drops the
 * host app's own package, and reports it with the device id through EventReporter.
 */
package com.wellevia.dfga.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.info.AppIdProvider;
import com.wellevia.dfga.sdk.event.upload.EventReporter;
import com.wellevia.dfga.sdk.utils.CommonUtils;
import com.wellevia.dfga.sdk.utils.IProguard;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class DfgaReceiver extends BroadcastReceiver implements IProguard{
    private static final String TAG = DfgaReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The app id is looked up before the action is checked, so it runs for every broadcast,
        // even ones neither branch handles.
        int appId = AppIdProvider.getAppId(context);
        String action = intent.getAction();
        Logger.d(TAG, "DfgaReceiver------------onReceive action:" + action);
        if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)) {
            uploadEvent(context, appId, "appIns", intent.getDataString());
        } else if (TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, action)) {
            uploadEvent(context, appId, "appUnins", intent.getDataString());
        }
    }

    private void uploadEvent(Context context, int appId, String eventName, String packageName) {
        // The formatted time only goes into the debug log, not into the reported properties.
        String time = CommonUtils.formatCurrentTime("yyyy-MM-dd HH:mm");

        Logger.d(TAG, "-----" + time + "-----" +eventName + "-----" +packageName);
        Map<String, String> props = new HashMap<>();
        if (!TextUtils.isEmpty(packageName)) {
            // Package broadcasts carry a data URI such as "package:com.example.app"; removing the
            // scheme leaves "com.example.app".
            if (packageName.startsWith("package:")) {
                packageName = packageName.replace("package:", "");
            }
            // Broadcasts about the host app's own package report nothing.
            if (!packageName.equals((context.getPackageName()))){
                props.put("app", packageName); // 新增、卸载包名
                props.put("did", CommonUtils.getDeviceId(context));
                EventReporter.getInstance().reportEvent(context, appId, eventName, props, 2, 1);
            }
        } else {
            Logger.e(TAG, eventName + " packageName is null!!!!");
        }
    }
}
