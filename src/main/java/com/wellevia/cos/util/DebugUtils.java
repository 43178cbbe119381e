/*
 * Keeps a static debug flag mirrored into Logger, and detects a debug switch set on the device
 * itself. isDebugModeOn gathers several device name settings plus Build.MODEL and returns true
 * only when one equals the exact string wpcossdkdebugtrue, compared case-sensitively and without
 * trimming.
 */
package com.wellevia.cos.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * debug 模式工具类
 * 默认情况下：debugEnabled = false
 *
 */
public final class DebugUtils {

    public static boolean debugEnabled = false;

    /**
     * Setting the field directly would skip Logger.setDebug, so this setter keeps the two in step.
     */
    public static void setDebugEnabled(boolean bool) {
        DebugUtils.debugEnabled = bool;
        Logger.setDebug(debugEnabled);
    }

    public static boolean isDebugEnabled() {
        return DebugUtils.debugEnabled;
    }

    public static boolean isDebugModeOn(Context mContext) {

        if (mContext == null) {
            return false;
        }

        mContext = mContext.getApplicationContext();

        List<String> deviceNameList = new ArrayList<>();
        // Each setting is read twice, once to test for empty and once to add; empty or null values
        // are left out.
        if (!TextUtils.isEmpty(Settings.Secure.getString(mContext.getContentResolver(), "bluetooth_name"))) {
            deviceNameList.add(Settings.Secure.getString(mContext.getContentResolver(), "bluetooth_name"));
        }

        // Settings.Global exists only from API 17, hence the version check before reading
        // device_name there.
        if (Build.VERSION.SDK_INT >= 17 && !TextUtils.isEmpty(Settings.Global.getString(mContext.getContentResolver(), "device_name"))) {
            deviceNameList.add(Settings.Global.getString(mContext.getContentResolver(), "device_name"));
        }

        if (!TextUtils.isEmpty(Settings.System.getString(mContext.getContentResolver(), "bluetooth_name"))) {
            deviceNameList.add(Settings.System.getString(mContext.getContentResolver(), "bluetooth_name"));
        }

        if (!TextUtils.isEmpty(Settings.System.getString(mContext.getContentResolver(), "device_name"))) {
            deviceNameList.add(Settings.System.getString(mContext.getContentResolver(), "device_name"));
        }

        if (!TextUtils.isEmpty(Settings.Secure.getString(mContext.getContentResolver(), "lock_screen_owner_info"))) {
            deviceNameList.add(Settings.Secure.getString(mContext.getContentResolver(), "lock_screen_owner_info"));
        }
        // Added unconditionally, so a device whose model name is wpcossdkdebugtrue also turns
        // debug on.
        deviceNameList.add(Build.MODEL);


        if (deviceNameList.isEmpty()) {
            return false;
        } else {
            String switchStr = "wpcossdkdebugtrue";
            for (String deviceName : deviceNameList) {
                if (switchStr.equals(deviceName)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static DebugUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class defers creating the instance until getInstance first runs; the instance
     * itself has no state.
     */
    static final class InstanceHolder {
        private static final DebugUtils instance = new DebugUtils();
    }

    private DebugUtils() {

    }
}
