/*
 * Gathers names the device owner can set, for DebugConfig to search for its tag. These are
 * bluetooth_name and the device name from the secure, global and system settings tables, plus the
 * lock screen owner text, followed by the model name.
 */
package com.wellevia.component.gcode.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceNameCollector {

    public static List<String> collectDeviceNames(Context context) {
        // Each setting is read twice, once for the emptiness test and once to add it. Null or
        // empty values are skipped, and the same name found in several tables is added more than
        // once.
        List<String> nameList = new ArrayList<>();
        if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"))) {
            nameList.add(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));
        }
        // The version check keeps this read to API 17 and later, where Settings.Global exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && !TextUtils.isEmpty(Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME))) {
            nameList.add(Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME));
        }
        if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "bluetooth_name"))) {
            nameList.add(Settings.System.getString(context.getContentResolver(), "bluetooth_name"));
        }
        if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME))) {
            nameList.add(Settings.System.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME));
        }
        if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info"))) {
            nameList.add(Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info"));
        }
        // Added unconditionally, so the list is never empty even when every setting is blank.
        nameList.add(Build.MODEL);
        return nameList;
    }
}
