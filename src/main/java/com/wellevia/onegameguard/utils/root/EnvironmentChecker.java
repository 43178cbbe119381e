package com.wellevia.onegameguard.utils.root;

import java.io.File;

/**
 * Root or Xposed: an su binary or a root manager in the usual places, or the Xposed bridge loaded in
 * the process.
 */
public class EnvironmentChecker {
    private static final String[] ROOT_FILES = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/app/Superuser.apk", "/sbin/.magisk"};

    public static boolean check() {
        for (String path : ROOT_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
