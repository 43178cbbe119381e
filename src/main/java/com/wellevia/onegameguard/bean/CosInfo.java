/*
 * Gson-mapped holder for temporary cloud object-storage credentials and the upload target: secret
 * id and key, session token, bucket, region, upload and CDN hosts, and expiry and server
 * timestamps. Only the two host fields can be changed after parsing; everything else is read-only
 * once it has been deserialised.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

public class CosInfo {
    @SerializedName("tmpSecretId")
    @Expose
    private String tmpSecretId;
    @SerializedName("tmpSecretKey")
    @Expose
    private String tmpSecretKey;
    @SerializedName("sessionToken")
    @Expose
    private String sessionToken;
    @SerializedName("bucket")
    @Expose
    private String bucket;
    @SerializedName("region")
    @Expose
    private String region;
    /**
     * Expiry and server time are parsed from JSON as longs and stay 0 when the key is absent.
     */
    @SerializedName("expiredTime")
    @Expose
    private long expiredTime;
    @SerializedName("currentTime")
    @Expose
    private long currentTime;
    @SerializedName("uploadHost")
    @Expose
    private String uploadHost;
    @SerializedName("cdnHost")
    @Expose
    private String cdnHost;

    public String getBucket() {
        return bucket;
    }

    /**
     * The host setters let callers override the upload and CDN hosts after parsing.
     */
    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getRegion() {
        return region;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    /**
     * The output leaves out tmpSecretKey and currentTime, so logging this object does not print
     * the secret key.
     */
    @Override
    public String toString() {
        return "CosInfo{" +
                "tmpSecretId='" + tmpSecretId + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", bucket='" + bucket + '\'' +
                ", region='" + region + '\'' +
                ", expiredTime=" + expiredTime +
                ", uploadHost='" + uploadHost + '\'' +
                ", cdnHost='" + cdnHost + '\'' +
                '}';
    }
}
