package com.wellevia.activity.utils;

import android.content.Context;

/**
 * App and system versions for the pages' user agent (over the redeem component's device info).
 */
public class DeviceInfo2 {

    public static String getAppVersion(Context context) {
        return com.wellevia.component.gcode.utils.DeviceInfo2.getVersionName(context);
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getOsVersion() {
        return com.wellevia.component.gcode.utils.DeviceInfo2.getOsVersion();
    }
}
