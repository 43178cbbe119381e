/*
 * Carries one crash report: a numeric crash type, a crash timestamp, the process uptime, a guid, a
 * cosFileUrl string, a logcat string, and two nested sections of types CrashAndroidInfoData and
 * ExtraInfoData. It is a plain mutable bean filled through setters. Primitive fields default to 0
 * and object fields to null until they are set.
 */
package com.wellevia.android.library.crashsdk.net.json;

import java.util.Objects;

public class CrashInfoData implements JsonData {
	private int crashType;

	private long crashTimestamp;

	private String cosFileUrl;

	private String guid;

	private long processUpTime;

	private String logcat;

	private CrashAndroidInfoData crashAndroidInfo;

	private ExtraInfoData extraInfo;

	public int getCrashType () {
		return crashType;
	}

	public long getCrashTimestamp () {
		return crashTimestamp;
	}

	public String getCosFileUrl () {
		return cosFileUrl;
	}

	public String getGuid () {
		return guid;
	}

	public long getProcessUpTime () {
		return processUpTime;
	}

	public String getLogcat () {
		return logcat;
	}

	public CrashAndroidInfoData getCrashAndroidInfo () {
		return crashAndroidInfo;
	}

	public ExtraInfoData getExtraInfo () {
		return extraInfo;
	}

	public void setCrashType (int crashType) {
		this.crashType = crashType;
	}

	public void setCrashTimestamp (long crashTimestamp) {
		this.crashTimestamp = crashTimestamp;
	}

	public void setCosFileUrl (String cosFileUrl) {
		this.cosFileUrl = cosFileUrl;
	}

	public void setGuid (String guid) {
		this.guid = guid;
	}

	public void setProcessUpTime (long processUpTime) {
		this.processUpTime = processUpTime;
	}

	public void setLogcat (String logcat) {
		this.logcat = logcat;
	}

	public void setCrashAndroidInfo (CrashAndroidInfoData crashAndroidInfo) {
		this.crashAndroidInfo = crashAndroidInfo;
	}

	public void setExtraInfo (ExtraInfoData extraInfo) {
		this.extraInfo = extraInfo;
	}

	@Override
	public String toString() {
		return "CrashInfoData{" +
			"crashType=" + crashType +
			", crashTimestamp=" + crashTimestamp +
			", cosFileUrl='" + cosFileUrl + '\'' +
			", guid='" + guid + '\'' +
			", processUpTime=" + processUpTime +
			", logcat='" + logcat + '\'' +
			", crashAndroidInfo=" + crashAndroidInfo +
			", extraInfo=" + extraInfo +
			'}';
	}

	/**
	 * Compares the three primitive fields with == first, then the strings and the two nested
	 * objects with Objects.equals. Nested equality therefore depends on
	 * CrashAndroidInfoData.equals and ExtraInfoData.equals, and null on both sides counts as
	 * equal. The exact class check excludes subclasses.
	 */
	@Override
	public boolean equals (Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj != null && CrashInfoData.class == obj.getClass()) {
			final CrashInfoData that = (CrashInfoData) obj;

			return crashType == that.crashType &&
				crashTimestamp == that.crashTimestamp &&
				processUpTime == that.processUpTime &&
				Objects.equals(cosFileUrl, that.cosFileUrl) &&
				Objects.equals(guid, that.guid) &&
				Objects.equals(logcat, that.logcat) &&
				Objects.equals(crashAndroidInfo, that.crashAndroidInfo) &&
				Objects.equals(extraInfo, that.extraInfo);
		}

		return false;
	}

	/**
	 * Hashes the same eight fields that equals compares, so equal objects keep equal hash codes;
	 * Objects.hash boxes the primitives.
	 */
	@Override
	public int hashCode () {
		return Objects.hash(
			crashType, crashTimestamp, cosFileUrl, guid, processUpTime, logcat, crashAndroidInfo, extraInfo
		);
	}
}
