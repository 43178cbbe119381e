/*
 * Collects the host app's identity for crash reports: generateCore reads the package name and a
 * "versionName(versionCode)" string from PackageManager, and generate builds on that result by
 * adding channel and sub-channel from CrashCore.sUserStrategy. Both read CrashCore static state,
 * so CrashCore.sContext, and for generate also sUserStrategy, must be set before either is called.
 * userId, roleId, tagVersion and hotfixVersion are filled only through their setters.
 */
package com.wellevia.android.library.crashsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.util.Objects;

public class AppInfoData implements JsonData {
	private String appVersion;

	private String packageName;

	private String userId;

	private String roleId;

	private String tagVersion;

	private String hotfixVersion;

	private String channel;

	private String subChannel;

	public String getAppVersion() {
		return appVersion;
	}

	public String getChannel() {
		return channel;
	}

	public String getHotfixVersion() {
		return hotfixVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getSubChannel() {
		return subChannel;
	}

	public String getTagVersion() {
		return tagVersion;
	}

	public String getUserId() {
		return userId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setHotfixVersion(String hotfixVersion) {
		this.hotfixVersion = hotfixVersion;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setSubChannel(String subChannel) {
		this.subChannel = subChannel;
	}

	public void setTagVersion(String tagVersion) {
		this.tagVersion = tagVersion;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "AppInfoData{" +
			"appVersion='" + appVersion + '\'' +
			", packageName='" + packageName + '\'' +
			", channel='" + channel + '\'' +
			", subChannel='" + subChannel + '\'' +
			'}';
	}

	/**
	 * Equality uses only appVersion, packageName, channel and subChannel, so two instances that
	 * differ only in userId, roleId, tagVersion or hotfixVersion compare equal. The exact class
	 * check means a subclass instance never equals an AppInfoData.
	 */
	@Override
	public boolean equals (Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj != null && AppInfoData.class == obj.getClass()) {
			final AppInfoData that = (AppInfoData) obj;

			return Objects.equals(appVersion, that.appVersion) &&
				Objects.equals(packageName, that.packageName) &&
				Objects.equals(channel, that.channel) &&
				Objects.equals(subChannel, that.subChannel);
		}

		return false;
	}

	@Override
	public int hashCode () {
		return Objects.hash(appVersion, packageName, channel, subChannel);
	}

	/**
	 * Runs generateCore first so the package lookup happens, then sets the channel fields, which
	 * generateCore never touches, so nothing it filled is overwritten.
	 */
	public static AppInfoData generate () {
		final AppInfoData data = generateCore();

		data.channel = CrashCore.sUserStrategy.getAppChannel();
		data.subChannel = CrashCore.sUserStrategy.getAppSubChannel();

		return data;
	}

	public static AppInfoData generateCore () {
		final AppInfoData data = new AppInfoData();

		final Context context = CrashCore.sContext;
		final PackageManager packageManager = context.getPackageManager();

		PackageInfo info;

		try {
			info = packageManager.getPackageInfo(context.getPackageName(), 0);

			data.packageName = info.packageName;
			// For versionName "1.4.2" and versionCode 57 this gives "1.4.2(57)"; a null
			// versionName yields "null(57)".
			data.appVersion = info.versionName + "(" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the stack trace is printed and packageName and appVersion stay
			// null, but the object is still returned to the caller.
			e.printStackTrace();
		}

		return data;
	}
}
