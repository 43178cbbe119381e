/*
 * An immutable upload request put together by its Builder, whose build() copies the Builder's
 * fields into final fields. The content can come as filePath, as data or as both. This class keeps
 * whichever were set and requires neither, so choosing between them is left to whoever reads the
 * bean. CosUploadSignatureBean extends both this class and its Builder to add signature fields.
 */
package com.wellevia.activity.bean.open;

/**
 * An upload request: the caller's uuid, the business folder, the object's name and path prefix on the
 * storage, and the content as a file path or bytes.
 */
public class CosUploadBean {
    private final String uuid;
    private final String businessType;
    private final String customFileName;
    private final String uploadUrl;
    private final String filePath;
    /**
     * Stored by reference and returned as is, so writes to the caller's array after build() show
     * through getData().
     */
    private final byte[] data;

    /**
     * Protected rather than private so that the signature subclass can pass its own Builder up and
     * have these six fields filled the same way.
     */
    protected CosUploadBean(Builder builder) {
        uuid = builder.uuid;
        businessType = builder.businessType;
        customFileName = builder.customFileName;
        uploadUrl = builder.uploadUrl;
        filePath = builder.filePath;
        data = builder.data;
    }

    public String getUuid() {
        return uuid;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCustomFileName() {
        return customFileName;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Its fields are package-private so that the enclosing constructor can read them directly, and
     * each setter returns this so calls can be chained.
     */
    public static class Builder {
        String uuid;
        String businessType;
        String customFileName;
        String uploadUrl;
        String filePath;
        byte[] data;

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setCustomFileName(String customFileName) {
            this.customFileName = customFileName;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public CosUploadBean build() {
            return new CosUploadBean(this);
        }
    }
}
