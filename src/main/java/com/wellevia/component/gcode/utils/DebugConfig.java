/*
 * Holds a debug switch that turns on when one of the device's names equals the fixed tag
 * wpactivitysdkdebugtrue. Turning it on also enables Logger2 output.
 */
package com.wellevia.component.gcode.utils;

import android.content.Context;

import java.util.List;

public class DebugConfig {

    /**
     * Only ever set to true and never reset here, so once the tag is seen, debugging stays on for
     * the process.
     */
    private boolean debugEnabled;

    private static class InstanceHolder {
        private static final DebugConfig instance = new DebugConfig();
    }

    public static DebugConfig getInstance() {
        return InstanceHolder.instance;
    }

    private DebugConfig() {
    }

    public void applyDebugTag(Context context) {
        if (hasDebugTag(context)) {
            debugEnabled = true;
            Logger2.setEnabled(debugEnabled);
        }
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean hasDebugTag(Context context) {
        if (context == null) {
            return false;
        }
        // The collector always appends Build.MODEL, so the list has at least one entry; the check
        // below still covers null.
        List<String> names = DeviceNameCollector.collectDeviceNames(context.getApplicationContext());
        if (names == null || names.isEmpty()) {
            return false;
        }
        for (String name : names) {
            // Exact, case-sensitive match against each collected name.
            if ("wpactivitysdkdebugtrue".equals(name)) {
                return true;
            }
        }
        return false;
    }
}
