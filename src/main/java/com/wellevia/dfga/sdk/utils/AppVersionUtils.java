/*
 * Reads the host app's version from its own PackageInfo, with getVersionInfo joining name and
 * code, plus a helper that snapshots all live threads; every method swallows exceptions and
 * returns an empty or zero value.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppVersionUtils {
    /**
     * 获取APP版本号 versionName
     * @return app版本号
     */
    public static String getVersionName(Context context) {
        String ret = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ret = packageInfo.versionName;
            // Both a missing or empty versionName and a failed lookup give "", so this never
            // returns null.
            if (ret == null || ret.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * 获取所有线程
     */
    public static Set<Thread> getAllThreads() {
        Set<Thread> set = new HashSet<>();
        try {
            Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
            // An exception leaves the empty set created above.
            set = map.keySet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return set;
    }
    public static long getVersionCode(Context context) {
        long ret = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // From API 28 the long version code is read; older releases only offer the int
                // versionCode.
                if (Build.VERSION.SDK_INT >= 28) {
                    ret = packageInfo.getLongVersionCode();
                } else {
                    ret = packageInfo.versionCode;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    public static String getVersionInfo(Context context){
        StringBuilder sb = new StringBuilder();
        // For versionName "1.2.3" and code 45 this gives "1.2.3_45"; if both lookups fail it gives
        // "_0".
        sb.append(getVersionName(context))
                .append("_")
                .append(getVersionCode(context));
        return sb.toString();
    }
}
