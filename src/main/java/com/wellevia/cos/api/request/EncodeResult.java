/*
 * Mutable result of getFileInfo: a file given either by its path or by its bytes, together with
 * its Base64 content digest and its length.
 */
package com.wellevia.cos.api.request;

/**
 * 加密结果：文件路径或数据、内容MD5(Base64)和长度
 */
public class EncodeResult {
    private String fileBase64;
    /**
     * The array is stored and returned by reference, so a caller's later changes to it show
     * through.
     */
    private byte[] fileBytes;
    private String filePath;
    /**
     * Stays 0 until set.
     */
    private long fileLength;

    public String getFileBase64() {
        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
