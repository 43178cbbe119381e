package com.wellevia.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The device id of the maker's base framework: one random id per install, kept in SharedPreferences. */
public class DeviceUtils {
	private static final String PREFS = "base_framework_device";
	private static final String KEY_UUID = "device_uuid";

	public static synchronized String getDeviceUUID(Context context) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(KEY_UUID, uuid).apply();
		}
		return uuid;
	}

	/** The id for the given access type ({@code BaseframeworkAccessType}), delivered to the listener. */
	public static void getDeviceUUID(Context context, String accessType, MiitSDKListener listener) {
		String uuid = getDeviceUUID(context);
		if (listener != null) {
			listener.onMiitSDKFinishValidation(uuid);
		}
	}

	public static String getDeviceUUID_v2(Context context) {
		return getDeviceUUID(context);
	}

	/** The analytics udid: the device id without dashes. */
	public static String getDfgaUdid(Context context) {
		return getDeviceUUID(context).replace("-", "");
	}
}
