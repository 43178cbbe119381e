/*
 * Helpers that format the current time as text and fetch the analytics device id from the base
 * framework.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import com.wellevia.framework.base.device.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

    /**
     * Locale.US keeps digits and month names ASCII whatever the device locale is.
     */
    public static String formatCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * The analytics device id (the base framework's udid).
     */
    public static String getDeviceId(Context context) {
        return DeviceUtils.getDfgaUdid(context);
    }
}
