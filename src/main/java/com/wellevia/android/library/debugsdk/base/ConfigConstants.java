package com.wellevia.android.library.debugsdk.base;

import android.content.Context;

/**
 * The SDK's process-wide values. SdkConstants.ConfigConstants and SdkConstants.Device extend this
 * class, so each value has one field whichever name it is read through.
 */
public class ConfigConstants {
    public static Context appContext;
    /** Seconds since the epoch, set by the first init. */
    public static long lastUploadTime;
    /** The device id from DeviceUtils. */
    public static String cachedUserAgent;
    public static String cachedDeviceToken;
}
