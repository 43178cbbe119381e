/*
 * Reads device resource figures and returns them as decimal strings for the crash report. Disk
 * figures come from the filesystem of CrashCore.sContext's files folder, memory from
 * ActivityManager.MemoryInfo and battery from BatteryManager. The disk methods need
 * CrashCore.sContext set; the others use the given Context.
 */
package com.wellevia.android.library.crashsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;

import com.wellevia.android.library.crashsdk.sys.CrashCore;

/**
 * Disk, memory and battery figures of the device. Sizes are in bytes, usage and battery in percent.
 */
public class BatteryUtils {

    /**
     * Free bytes on the disk of the app's files (where the SDK folder lies).
     */
    public static long getUsableDiskSize() {
        return CrashCore.sContext.getFilesDir().getUsableSpace();
    }

    public static String getDiskTotal() {
        return String.valueOf(CrashCore.sContext.getFilesDir().getTotalSpace());
    }

    public static String getDiskFree() {
        return String.valueOf(getUsableDiskSize());
    }

    public static String getRamTotal(Context context) {
        return String.valueOf(memoryInfo(context).totalMem);
    }

    public static String getRamFree(Context context) {
        return String.valueOf(memoryInfo(context).availMem);
    }

    public static String getRamUsage(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        // Percent of memory in use, rounded down: 4000 total and 1000 available give 3000 * 100 /
        // 4000 = 75. A zero total, as when no ActivityManager filled the info, gives 0 instead of
        // dividing by zero.
        return String.valueOf(info.totalMem <= 0 ? 0 : (info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    public static String getBatteryFree(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // When there is no battery service the method returns "" rather than a number.
        return manager == null ? "" : String.valueOf(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service the MemoryInfo keeps its default zero fields.
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }
}
