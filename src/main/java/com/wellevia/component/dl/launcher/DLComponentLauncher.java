package com.wellevia.component.dl.launcher;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands a link that opened the pass-through activity on to the app's own start: the app's launch
 * intent with the link's data and extras.
 */
public class DLComponentLauncher {

    public static void launch(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return;
        }
        Intent source = activity.getIntent();
        if (source != null) {
            intent.setData(source.getData());
            if (source.getExtras() != null) {
                intent.putExtras(source.getExtras());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
