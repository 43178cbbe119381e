/*
 * Gson-mapped bean of upload rules: two int flags, picture, cut and path rules, and bucket
 * location and host strings. All fields are @Expose with plain getters and setters and no checks,
 * so whatever the JSON holds is returned as is.
 */
package com.wellevia.cos.config;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

/**
 * 路由配置信息
 */
public class RuleConfig {

    /**
     * isSpam and isUpload are ints, not booleans; a missing key leaves 0, and any other number is
     * kept exactly as sent.
     */
    @Expose
    @SerializedName("isSpam")
    private int isSpam;

    @Expose
    @SerializedName("isUpload")
    private int isUpload;

    @Expose
    @SerializedName("cutRule")
    private String cutRule;

    @Expose
    @SerializedName("defaultPicture")
    private String defaultPicture;

    @Expose
    @SerializedName("spamPicture")
    private String spamPicture;

    /**
     * Separate from CosConfig's bucket; nothing in this class links the two.
     */
    @Expose
    @SerializedName("bucket")
    private String bucket;

    /**
     * The JSON key is cdnHost but the field and its accessors are spelled cndHost; renaming the
     * field alone keeps the mapping because SerializedName fixes the key.
     */
    @Expose
    @SerializedName("cdnHost")
    private String cndHost;

    @Expose
    @SerializedName("region")
    private String region;


    @Expose
    @SerializedName("pathRule")
    private String pathRule;

    /**
     * Kept as a raw string; no values are checked or mapped to an enum here.
     */
    @Expose
    @SerializedName("bucketAcl")
    private String bucketAcl;

    @Expose
    @SerializedName("uploadHost")
    private String uploadHost;

    public String getBucket() {
        return bucket;
    }

    public String getBucketAcl() {
        return bucketAcl;
    }

    public String getCndHost() {
        return cndHost;
    }

    public String getCutRule() {
        return cutRule;
    }

    public String getDefaultPicture() {
        return defaultPicture;
    }

    public int getIsSpam() {
        return isSpam;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public String getPathRule() {
        return pathRule;
    }

    public String getRegion() {
        return region;
    }

    public String getSpamPicture() {
        return spamPicture;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setBucketAcl(String bucketAcl) {
        this.bucketAcl = bucketAcl;
    }

    public void setCndHost(String cndHost) {
        this.cndHost = cndHost;
    }

    public void setCutRule(String cutRule) {
        this.cutRule = cutRule;
    }

    public void setDefaultPicture(String defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public void setIsSpam(int isSpam) {
        this.isSpam = isSpam;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setPathRule(String pathRule) {
        this.pathRule = pathRule;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSpamPicture(String spamPicture) {
        this.spamPicture = spamPicture;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    @Override
    public String toString() {
        // Lists only isSpam, isUpload, cutRule, defaultPicture, spamPicture and cndHost; bucket,
        // region, pathRule, bucketAcl and uploadHost are not printed.
        return "RuleConfig{" +
                "isSpam=" + isSpam +
                ", isUpload=" + isUpload +
                ", cutRule='" + cutRule + '\'' +
                ", defaultPicture='" + defaultPicture + '\'' +
                ", spamPicture='" + spamPicture + '\'' +
                ", cndHost='" + cndHost + '\'' +
                '}';
    }
}
