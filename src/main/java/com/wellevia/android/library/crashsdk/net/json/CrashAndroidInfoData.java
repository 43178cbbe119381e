/*
 * Copies twenty crash-time values out of one environment JSON object into a bean that
 * generatePostUploadJSON attaches as the crash's Android block. Each string key falls back to null
 * when absent, unlike the "" that JSONAPI's own optString calls give, and orientation falls back
 * to 0.
 */
package com.wellevia.android.library.crashsdk.net.json;

import org.json.JSONObject;

/**
 * Android state at crash time, read from the crash's environment file.
 */
public class CrashAndroidInfoData implements JsonData {
	private String diskTotal;
	private String diskFree;
	private String ramTotal;
	private String ramFree;
	private String ramUsage;
	private String batteryFree;
	private int orientation;
	private String language;
	private String country;
	private String netType;
	private String deviceIp;
	private String extraFileName;
	private String groupId;
	private String userId;
	private String roleId;
	private String tagVersion;
	private String hotfixVersion;
	private String sdkVersion;
	private String appVersion;
	private String deviceSystem;

	public static CrashAndroidInfoData generate(JSONObject env) {
		CrashAndroidInfoData data = new CrashAndroidInfoData();
		// Passing null as the fallback keeps a missing key as null, so it can be told apart from a
		// recorded empty value.
		data.diskTotal = env.optString("diskTotal", null);
		data.diskFree = env.optString("diskFree", null);
		data.ramTotal = env.optString("ramTotal", null);
		data.ramFree = env.optString("ramFree", null);
		data.ramUsage = env.optString("ramUsage", null);
		data.batteryFree = env.optString("batteryFree", null);
		data.orientation = env.optInt("orientation");
		data.language = env.optString("language", null);
		data.country = env.optString("country", null);
		data.netType = env.optString("netType", null);
		data.deviceIp = env.optString("deviceIp", null);
		data.extraFileName = env.optString("extraFileName", null);
		data.groupId = env.optString("groupId", null);
		// The file's keys here are "userID" and "roleID", spelled differently from the fields;
		// renaming either side alone leaves the value null.
		data.userId = env.optString("userID", null);
		data.roleId = env.optString("roleID", null);
		data.tagVersion = env.optString("tagVersion", null);
		data.hotfixVersion = env.optString("hotfixVersion", null);
		data.sdkVersion = env.optString("sdkVersion", null);
		data.appVersion = env.optString("appVersion", null);
		data.deviceSystem = env.optString("deviceSystem", null);
		return data;
	}
}
