/*
 * Maps a platform id to its app's package name and reports the app as installed when the package
 * manager can look up that package.
 */
package com.brimemex.oneshare.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a platform's app is installed: 0, 1 WeChat, 2 Weibo, 5 Bilibili.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Ids 0 and 1 share one package; any other id gives null, which isInstalled treats as not
     * installed.
     */
    static String packageOf(int platformId) {
        switch (platformId) {
            case 0:
            case 1:
                return "com.tencent.mm";
            case 2:
                return "com.sina.weibo";
            case 5:
                return "tv.danmaku.bili";
            default:
                return null;
        }
    }

    public static boolean isInstalled(int platformId, Context context) {
        String pkg = packageOf(platformId);
        if (pkg == null || context == null) {
            return false;
        }
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
