package com.wellevia.android.library.crashsdk.net.json;

/**
 * Body of the attach request: the start request's fields plus one crash.
 */
public class PostUploadJSON extends PostInitJSON {
	private CrashInfoData crashInfo;

	public void setCrashInfo(CrashInfoData crashInfo) {
		this.crashInfo = crashInfo;
	}
}
