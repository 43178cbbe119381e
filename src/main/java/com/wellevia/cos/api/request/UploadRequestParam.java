/*
 * Holds the parameters for one upload request, built through a nested Builder. The Builder can
 * start from uid and cosPath, or from an existing UploadRequestParam to derive a modified copy.
 * The private constructor copies the Builder's values into this class and the fields it inherits
 * from BaseRequestParam. At copy time it replaces an empty businessFolder or apiType with "0". The
 * Builder's tmpSecret ends up in the inherited signResult field.
 */
package com.wellevia.cos.api.request;

import android.text.TextUtils;

import com.wellevia.cos.config.RuleConfig;

/**
 * 上传请求实体类
 */
public class UploadRequestParam extends BaseRequestParam {

    private int bucketAcl;
    private String uid;

    public int getBucketAcl() {
        return bucketAcl;
    }

    public String getUid() {
        return uid;
    }

    private UploadRequestParam(Builder builder) {
        this.uid = builder.uid;
        this.cosPath = builder.cosPath;
        // Both businessFolder and apiType fall back to "0" when null or empty. This holds even if
        // a setter explicitly passed null or "", so the built object never carries an empty value
        // for either.
        this.businessFolder = TextUtils.isEmpty(builder.businessFolder) ? "0" : builder.businessFolder;
        this.apiType = !TextUtils.isEmpty(builder.apiType) ? builder.apiType : "0";
        this.uniFileName = builder.uniFileName;
        // The temporary secret is stored as signResult. The copy constructor reads it back with
        // getSignResult, so it survives a round trip through a new Builder.
        this.signResult = builder.tmpSecret;
        this.absolutePath = builder.absolutePath;
        this.ruleConfig = builder.ruleConfig;
        this.fileCommonInfo = builder.fileCommonInfo;
        this.bucketAcl = builder.bucketAcl;
    }

    /**
     * 上传请求实体构造类
     */
    public static final class Builder {

        private String uid;
        private String cosPath;
        private String absolutePath;
        private String businessFolder = "0";
        private String apiType = "0";
        private String tmpSecret;
        private String uniFileName;
        private RuleConfig ruleConfig;
        private FileCommonInfo fileCommonInfo;
        private int bucketAcl;

        /**
         * Only uid and cosPath are required here. The remaining values come from the chained
         * setters, or from the template constructor below.
         */
        public Builder(String uid, String cosPath) {
            this.uid = uid;
            this.cosPath = cosPath;
        }

        /**
         * 以UploadRequestParam为模板进行构造新的Builder
         */
        public Builder(UploadRequestParam builder) {
            // Copies every value from an existing request so a caller can override a few fields
            // and build a new one. The source already had its fallbacks applied, so an empty
            // businessFolder or apiType arrives here as "0".
            this.uid = builder.getUid();
            this.businessFolder = builder.getBusinessFolder();
            this.apiType = builder.getApiType();
            this.uniFileName = builder.getUniFileName();
            this.cosPath = builder.getCosPath();
            this.tmpSecret = builder.getSignResult();
            this.absolutePath = builder.getAbsolutePath();
            this.ruleConfig = builder.getRuleConfig();
            this.fileCommonInfo = builder.getFileCommonInfo();
            this.bucketAcl = builder.getBucketAcl();
        }

        public final Builder setBusinessFolder(String businessFolder) {
            this.businessFolder = businessFolder;
            return this;
        }

        public final Builder setApiType(String apiType) {
            this.apiType = apiType;
            return this;
        }

        public final Builder setTmpSecret(String tmpSecret) {
            this.tmpSecret = tmpSecret;
            return this;
        }

        public final Builder setUniFileName(String uniFileName) {
            this.uniFileName = uniFileName;
            return this;
        }

        public final Builder setCosPath(String cosPath) {
            this.cosPath = cosPath;
            return this;
        }

        public final Builder setAbsolutePath(String absolutePath) {
            this.absolutePath = absolutePath;
            return this;
        }

        public final Builder setRuleConfig(RuleConfig ruleConfig) {
            this.ruleConfig = ruleConfig;
            return this;
        }

        public final Builder setFileCommonInfo(FileCommonInfo fileCommonInfo) {
            this.fileCommonInfo = fileCommonInfo;
            return this;
        }

        public final Builder setBucketAcl(int bucketAcl) {
            this.bucketAcl = bucketAcl;
            return this;
        }

        /**
         * Builds a new request each time it is called. Calling it twice on the same Builder gives
         * two separate objects with equal values.
         */
        public final UploadRequestParam build() {
            return new UploadRequestParam(this);
        }
    }

}
