/*
 * Static helpers that inspect the running app's own package: how many dex entries its APK holds,
 * how many files sit in its native library folder, and whether another package is installed,
 * looked up through AppContext.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkInfo {

    /**
     * 获取当前应用安装包中dex文件个数
     */
    public static int countDexFiles(Context context) {
        int dexCount = 0;

        // sourceDir is the path of the installed base APK. Split APKs are not opened here.
        String apkSourcePath = context.getApplicationInfo().sourceDir;
        try (ZipFile zipFile = new ZipFile(apkSourcePath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Any entry whose name ends in ".dex" counts, including ones in subfolders. An APK
                // with classes.dex and classes2.dex gives 2.
                if (name.endsWith(".dex")) {
                    dexCount++;
                }
            }
        } catch (IOException e) {
            // If the archive cannot be opened, or reading fails part way, the count reached so far
            // is returned, which is 0 when opening fails.
            e.printStackTrace();
        }

        return dexCount;
    }

    public static boolean isPackageInstalled(String pkg) {
        Context context = AppContext.getContext();

        if (context == null || pkg == null) {
            return false;
        }

        PackageManager manager = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            // A NameNotFoundException leaves pkgInfo null, so a missing package gives false rather
            // than an exception.
            pkgInfo = manager.getPackageInfo(pkg, 16384);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkgInfo != null;
    }

    public static int countNativeLibs(Context context) {
        int count = 0;

        if (context == null) {
            return 0;
        }

        ApplicationInfo appInfo = context.getApplicationInfo();

        String nativeLibPath = appInfo.nativeLibraryDir;

        File nativeLibsDir = new File(nativeLibPath);

        // Every entry in the folder is counted, directories included. listFiles returns null when
        // the folder is missing or unreadable, and the result is then 0.
        File[] nativeLibs = nativeLibsDir.listFiles();
        if (nativeLibs != null) {
            count = nativeLibs.length;
        }

        return count;
    }
}
