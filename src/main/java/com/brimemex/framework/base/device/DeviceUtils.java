/*
 * Forwards each of the three static device-id getters, with the same Context, to the com.wellevia
 * DeviceUtils class, and returns whatever that class returns, so both package names give identical
 * results.
 */
package com.brimemex.framework.base.device;

import android.content.Context;

/** The same device-id library under the maker's other package name. */
public class DeviceUtils {
	public static String getDeviceUUID(Context context) {
		return com.wellevia.framework.base.device.DeviceUtils.getDeviceUUID(context);
	}

	public static String getDeviceUUID_v2(Context context) {
		return com.wellevia.framework.base.device.DeviceUtils.getDeviceUUID_v2(context);
	}

	public static String getDfgaUdid(Context context) {
		return com.wellevia.framework.base.device.DeviceUtils.getDfgaUdid(context);
	}
}
