/*
 * Carries the start request body. JSONAPI.fill sets every field through these setters, taking the
 * timestamp and the sign from one clock reading, and PostUploadJSON inherits the same fields
 * before adding its crash.
 */
package com.wellevia.android.library.crashsdk.net.json;

/**
 * Body of the start request: the signed request fields of TraceJSON, then the app, device, SDK and
 * engine blocks.
 */
public class PostInitJSON {
	private String appId;

	private long timestamp;

	private String devMsg;

	/**
	 * Hex MD5 of appId + timestamp + app key from JSONAPI.sign; it is valid only together with the
	 * timestamp field beside it.
	 */
	private String sign;

	private String groupId;

	private AppInfoData appInfo;

	private DeviceInfoData deviceInfo;

	private SDKInfoData sdkInfo;

	private EngineInfoData engineInfo;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setDevMsg(String devMsg) {
		this.devMsg = devMsg;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setAppInfo(AppInfoData appInfo) {
		this.appInfo = appInfo;
	}

	public void setDeviceInfo(DeviceInfoData deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setSdkInfo(SDKInfoData sdkInfo) {
		this.sdkInfo = sdkInfo;
	}

	public void setEngineInfo(EngineInfoData engineInfo) {
		this.engineInfo = engineInfo;
	}
}
