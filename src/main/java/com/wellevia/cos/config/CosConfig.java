/*
 * Gson-mapped bean holding a temporary secret id, key and session token, three time values and
 * bucket, region, host and rule strings, with a getter and setter per field. Every field carries
 * @Expose, so a Gson built to skip unannotated fields still maps it, and each JSON key equals the
 * Java field name. ConfigCache reads currentTime when storing a config, and CosBucketService takes
 * the bucket for every upload.
 */
package com.wellevia.cos.config;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

/**
 * 腾讯云 cos配置信息
 *
 */
public class CosConfig {

    /**
     * String fields stay null when absent from the JSON, and getters return them unchanged, so
     * callers must check before use.
     */
    @Expose
    @SerializedName("tmpSecretId")
    private String tmpSecretId;

    @Expose
    @SerializedName("tmpSecretKey")
    private String tmpSecretKey;

    @Expose
    @SerializedName("sessionToken")
    private String sessionToken;

    /**
     * The three time fields are primitive longs, so a JSON reply that lacks one leaves it at 0
     * rather than null; no unit conversion happens in this class.
     */
    @Expose
    @SerializedName("startTime")
    private long startTime;

    @Expose
    @SerializedName("expiredTime")
    private long expiredTime;

    /**
     * Read by ConfigCache.putCosConfig, which passes it to d.a together with the device's current
     * Date.
     */
    @Expose
    @SerializedName("currentTime")
    private long currentTime;

    @Expose
    @SerializedName("thumbnailRule")
    private String thumbnailRule;

    /**
     * CosBucketService reads this on each putObject and putObjectBytes call as the target bucket.
     */
    @Expose
    @SerializedName("bucket")
    private String bucket;

    @Expose
    @SerializedName("region")
    private String region;

    @Expose
    @SerializedName("uploadHost")
    private String uploadHost;

    /**
     * The JSON key and field are encryptKey, but the accessors are getEncryptkey and setEncryptkey
     * and toString labels it encryptkey.
     */
    @Expose
    @SerializedName("encryptKey")
    private String encryptKey;

    @Expose
    @SerializedName("cdnHost")
    private String cdnHost;

    @Expose
    @SerializedName("host")
    private String host;

    public String getBucket() {
        return bucket;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public String getEncryptkey() {
        return encryptKey;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getHost() {
        return host;
    }

    public String getRegion() {
        return region;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getThumbnailRule() {
        return thumbnailRule;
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

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setEncryptkey(String encryptkey) {
        this.encryptKey = encryptkey;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setThumbnailRule(String thumbnailRule) {
        this.thumbnailRule = thumbnailRule;
    }

    public void setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
    }

    public void setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    @Override
    public String toString() {
        // Prints all thirteen fields with their raw values, tmpSecretKey and sessionToken
        // included.
        return "CosConfig{" +
                "tmpSecretId='" + tmpSecretId + '\'' +
                ", tmpSecretKey='" + tmpSecretKey + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", startTime=" + startTime +
                ", expiredTime=" + expiredTime +
                ", currentTime=" + currentTime +
                ", thumbnailRule='" + thumbnailRule + '\'' +
                ", bucket='" + bucket + '\'' +
                ", region='" + region + '\'' +
                ", uploadHost='" + uploadHost + '\'' +
                ", encryptkey='" + encryptKey + '\'' +
                ", cdnHost='" + cdnHost + '\'' +
                ", host='" + host + '\'' +
                '}';
    }
}
