/*
 * Looks up this app's own package info with no flags and returns its int versionCode field.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {
    /**
     * 应用的versionCode；取不到时为0
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
