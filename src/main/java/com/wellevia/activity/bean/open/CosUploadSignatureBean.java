/*
 * An upload request that also carries the content's MD5 and length. Its Builder extends the base
 * Builder. The constructor hands its Builder to CosUploadBean's protected constructor for the
 * shared fields, then copies the two extra ones. build() is overridden so that the chain yields
 * this subclass.
 */
package com.wellevia.activity.bean.open;

/**
 * An upload with the caller's own signature: the upload request plus the content's MD5 and length, which the
 * signature covers.
 */
public class CosUploadSignatureBean extends CosUploadBean {
    private final String contentMD5;
    /**
     * An unset length stays 0, and an unset MD5 stays null. Nothing here compares either with the
     * actual file or data.
     */
    private final int contentLength;

    /**
     * super(builder) works because this Builder is a CosUploadBean.Builder, so the base fields
     * come from the same object.
     */
    private CosUploadSignatureBean(Builder builder) {
        super(builder);
        contentMD5 = builder.contentMD5;
        contentLength = builder.contentLength;
    }

    public String getContentMD5() {
        return contentMD5;
    }

    public int getContentLength() {
        return contentLength;
    }

    /**
     * Each inherited setter is overridden only to narrow its return type, so a chain such as
     * setUuid(..).setContentMD5(..) still compiles after a base setter.
     */
    public static class Builder extends CosUploadBean.Builder {
        String contentMD5;
        int contentLength;

        @Override
        public Builder setUuid(String uuid) {
            super.setUuid(uuid);
            return this;
        }

        @Override
        public Builder setBusinessType(String businessType) {
            super.setBusinessType(businessType);
            return this;
        }

        @Override
        public Builder setCustomFileName(String customFileName) {
            super.setCustomFileName(customFileName);
            return this;
        }

        @Override
        public Builder setUploadUrl(String uploadUrl) {
            super.setUploadUrl(uploadUrl);
            return this;
        }

        @Override
        public Builder setFilePath(String filePath) {
            super.setFilePath(filePath);
            return this;
        }

        @Override
        public Builder setData(byte[] data) {
            super.setData(data);
            return this;
        }

        public Builder setContentMD5(String contentMD5) {
            this.contentMD5 = contentMD5;
            return this;
        }

        public Builder setContentLength(int contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        /**
         * The covariant return lets callers get a CosUploadSignatureBean from the chain without a
         * cast.
         */
        @Override
        public CosUploadSignatureBean build() {
            return new CosUploadSignatureBean(this);
        }
    }
}
