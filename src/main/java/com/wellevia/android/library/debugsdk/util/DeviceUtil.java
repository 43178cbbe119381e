package com.wellevia.android.library.debugsdk.util;

import com.wellevia.android.library.crashsdk.util.DeviceUtils2;

/** Device facts for reports. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The first IPv4 address of an interface other than loopback, or "" when there is none. */
    public static String getDeviceIp() {
        return DeviceUtils2.getDeviceIp();
    }
}
