/*
 * Immutable holder for the Base64 content MD5; the value is fixed at construction and may be null.
 */
package com.wellevia.cos.api.request;

/**
 * 签名上传的文件信息：内容MD5(Base64)
 */
public class FileCommonInfo {
    private final String fileBase64;

    public FileCommonInfo(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public String getFileBase64() {
        return fileBase64;
    }
}
