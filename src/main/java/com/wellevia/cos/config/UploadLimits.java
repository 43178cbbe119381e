package com.wellevia.cos.config;

/**
 * 上传配置
 *
 */
public final class UploadLimits {

    /**
     * 分片大小
     */
    public long sliceSize;

    public String baseDir;

    public String tempDir;

    /**
     * 上传文件大小限制
     */
    public long maxFileSize;

    /**
     * 单文件上传 最大值限制:
     */
    public long maxSingleSize;


    /**
     * Sizes are in bytes. For example 10485760 = 10 × 1024 × 1024 and 314572800 = 300 × 1024 ×
     * 1024.
     */
    public UploadLimits() {
        this.sliceSize = 10485760L;     //分片10M
        this.maxFileSize = 314572800L;  //上传文件最大值 300M
        this.maxSingleSize = 314572800L;//单文件上传最大值 300M
    }


}
