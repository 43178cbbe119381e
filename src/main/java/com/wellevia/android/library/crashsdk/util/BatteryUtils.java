package com.wellevia.android.library.crashsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Environment;

/**
 * Disk, memory and battery figures of the device. Sizes are in bytes, usage and battery in percent.
 */
public class BatteryUtils {

    public static long getUsableDiskSize() {
        return Environment.getDataDirectory().getUsableSpace();
    }

    public static String getDiskTotal() {
        return String.valueOf(Environment.getDataDirectory().getTotalSpace());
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
        return String.valueOf(info.totalMem <= 0 ? 0 : (info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    public static String getBatteryFree(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? "" : String.valueOf(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }
}
