/*
 * Reads the app's label through the package manager and returns it as a String.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;

public class AppUtil {
    /**
     * 应用在桌面上的名称
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
