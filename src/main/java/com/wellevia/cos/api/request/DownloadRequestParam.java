/*
 * Holds the parameters for one download request and fills them in through a nested Builder. The
 * Builder takes cosPath and uniFileName up front, and each of its setters returns the Builder so
 * calls can be chained. build() passes the Builder to the private constructor, which copies every
 * value into this class and the fields it inherits from BaseRequestParam. apiType is the only
 * value given a fallback at copy time.
 */
package com.wellevia.cos.api.request;

import android.text.TextUtils;

import com.wellevia.cos.config.RuleConfig;

/**
 * 下载请求实体类
 *
 */
public class DownloadRequestParam extends BaseRequestParam {

    private int bucketAcl;
    private String token;
    private String cutRule;
    private String uid;

    public int getBucketAcl() {
        return bucketAcl;
    }

    public String getCutRule() {
        return cutRule;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    private DownloadRequestParam(Builder builder) {
        this.cosPath = builder.cosPath;
        this.businessFolder = builder.businessFolder;
        // A null or empty apiType becomes "0" here. businessFolder gets no such fallback, so
        // passing null to setBusinessFolder leaves it null in the built request.
        this.apiType = TextUtils.isEmpty(builder.apiType) ? "0" : builder.apiType;
        this.uniFileName = builder.uniFileName;
        this.cutRule = builder.cutRule;
        this.ruleConfig = builder.ruleConfig;
        this.uid = builder.uid;
        this.bucketAcl = builder.bucketAcl;
        this.signResult = builder.signResult;
        this.token = builder.token;
    }

    /**
     * 下载请求实体构造类
     *
     */
    public static final class Builder {

        private String cosPath;
        private String uniFileName;
        /**
         * These "0" defaults apply only when the matching setter is never called. An explicit null
         * passed later replaces them.
         */
        private String businessFolder = "0";
        private String apiType = "0";
        private String cutRule;
        private RuleConfig ruleConfig;
        private String uid;
        /**
         * Stays 0 when setBucketAcl is not called.
         */
        private int bucketAcl;
        private String signResult;
        private String token;

        /**
         * cosPath and uniFileName are the only values taken at construction. Every other value is
         * optional and set through the chained setters before build().
         */
        public Builder(String cosPath, String uniFileName) {
            this.cosPath = cosPath;
            this.uniFileName = uniFileName;
        }

        public final Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public final Builder setBusinessFolder(String businessFolder) {
            this.businessFolder = businessFolder;
            return this;
        }

        public final Builder setApiType(String apiType) {
            this.apiType = apiType;
            return this;
        }

        public final Builder setCutRule(String cutRule) {
            this.cutRule = cutRule;
            return this;
        }

        public final Builder setRuleConfig(RuleConfig ruleConfig) {
            this.ruleConfig = ruleConfig;
            return this;
        }

        public final Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public final Builder setBucketAcl(int bucketAcl) {
            this.bucketAcl = bucketAcl;
            return this;
        }

        public final Builder setSignResult(String signResult) {
            this.signResult = signResult;
            return this;
        }

        public final DownloadRequestParam build() {
            return new DownloadRequestParam(this);
        }

    }

}
