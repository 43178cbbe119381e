/*
 * An immutable pair of image bytes and file path, made only through its Builder. Both may be set,
 * and neither is required or checked.
 */
package com.wellevia.activity.bean.open;

/**
 * The image to share to the social forum: its bytes, or a file path.
 */
public class SocialForumShareImgInfo {
    /**
     * Stored by reference, so the caller's later writes to the array are visible through
     * getFileBytes().
     */
    private final byte[] fileBytes;
    private final String filePath;

    private SocialForumShareImgInfo(Builder builder) {
        fileBytes = builder.fileBytes;
        filePath = builder.filePath;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public static class Builder {
        private byte[] fileBytes;
        private String filePath;

        public Builder setFileBytes(byte[] fileBytes) {
            this.fileBytes = fileBytes;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public SocialForumShareImgInfo build() {
            return new SocialForumShareImgInfo(this);
        }
    }
}
