/*
 * An immutable download request built through its nested Builder. The caller sets fields on the
 * Builder in any order, and build() copies them once into final fields, which the getters hand
 * back. Builder fields that are never set stay null, and receiveType stays 0, so the bytes are
 * asked for only after setReceiveType(1). A Builder can be reused, because each build() takes a
 * snapshot of the values it holds at that moment.
 */
package com.wellevia.activity.bean.open;

/**
 * A download request: the object's URL (or its name under the path prefix), the business folder, an image cut
 * rule, and the receive type (1 = also hand back the bytes).
 */
public class CosDownloadBean {
    private final String uuid;
    private final String businessType;
    private final String url;
    private final String customFileName;
    private final String pathPrefix;
    private final int receiveType;
    private final String cutRule;

    /**
     * Private, so the Builder is the only way to make one. Every field is copied by value or by
     * immutable reference, so later Builder changes don't reach an instance that is already built.
     */
    private CosDownloadBean(Builder builder) {
        uuid = builder.uuid;
        businessType = builder.businessType;
        url = builder.url;
        customFileName = builder.customFileName;
        pathPrefix = builder.pathPrefix;
        receiveType = builder.receiveType;
        cutRule = builder.cutRule;
    }

    public String getUuid() {
        return uuid;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getUrl() {
        return url;
    }

    public String getCustomFileName() {
        return customFileName;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public String getCutRule() {
        return cutRule;
    }

    public static class Builder {
        String uuid;
        String businessType;
        String url;
        String customFileName;
        String pathPrefix;
        int receiveType;
        String cutRule;

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCustomFileName(String customFileName) {
            this.customFileName = customFileName;
            return this;
        }

        public Builder setPathPrefix(String pathPrefix) {
            this.pathPrefix = pathPrefix;
            return this;
        }

        /**
         * Stored unchanged with no range check, so any int other than 1, including the default 0,
         * reaches the getter as given.
         */
        public Builder setReceiveType(int receiveType) {
            this.receiveType = receiveType;
            return this;
        }

        public Builder setCutRule(String cutRule) {
            this.cutRule = cutRule;
            return this;
        }

        /**
         * Nothing is validated here: a request with neither url nor customFileName is built just
         * the same.
         */
        public CosDownloadBean build() {
            return new CosDownloadBean(this);
        }
    }
}
