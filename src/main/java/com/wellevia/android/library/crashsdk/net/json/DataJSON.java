/*
 * Final mutable bean for a six-field response: a status flag, the cosCredential, storagePath,
 * region and bucketName strings, and an int msw. The four string field names match the keys
 * declared in CosKeys. Equality and hashCode cover all six fields.
 */
package com.wellevia.android.library.crashsdk.net.json;

import java.util.Objects;

public final class DataJSON {
	private boolean status;

	private String cosCredential;

	private String storagePath;

	private String region;

	private String bucketName;

	private int msw;

	/**
	 * The boolean getter uses the get prefix, not is.
	 */
	public boolean getStatus () {
		return status;
	}

	public String getCosCredential () {
		return cosCredential;
	}

	public String getStoragePath () {
		return storagePath;
	}

	public String getBucketName () {
		return bucketName;
	}

	public String getRegion () {
		return region;
	}

	public int getMsw () {
		return msw;
	}

	public void setStatus (boolean status) {
		this.status = status;
	}

	public void setBucketName (String bucketName) {
		this.bucketName = bucketName;
	}

	public void setRegion (String region) {
		this.region = region;
	}

	public void setMsw (int msw) {
		this.msw = msw;
	}

	public void setCosCredential (String cosCredential) {
		this.cosCredential = cosCredential;
	}

	public void setStoragePath (String storagePath) {
		this.storagePath = storagePath;
	}

	@Override
	public String toString () {
		return "DataJSON{" +
			"status=" + status +
			", cosCredential='" + cosCredential + '\'' +
			", storagePath='" + storagePath + '\'' +
			", region='" + region + '\'' +
			", bucketName='" + bucketName + '\'' +
			", wsm=" + msw +
			'}';
	}

	@Override
	public boolean equals (Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj != null && DataJSON.class == obj.getClass()) {
			final DataJSON that = (DataJSON) obj;

			// Compares the primitives status and msw with == before the null-tolerant string
			// checks. Because the class is final, the exact class check admits only DataJSON
			// itself.
			return status == that.status &&
				msw == that.msw &&
				Objects.equals(cosCredential, that.cosCredential) &&
				Objects.equals(storagePath, that.storagePath) &&
				Objects.equals(region, that.region) &&
				Objects.equals(bucketName, that.bucketName);
		}

		return false;
	}

	@Override
	public int hashCode () {
		return Objects.hash(status, cosCredential, storagePath, region, bucketName, msw);
	}
}
