/*
 * Extends UploadResult with the cover's address, set once in the constructor next to the video's
 * accessUrl and isUpload.
 */
package com.wellevia.cos.api.result;

/**
 * 视频上传结果：视频地址和封面地址
 */
public class UploadVideoResult extends UploadResult {
    public String videoCover;

    public UploadVideoResult(String accessUrl, int isUpload, String videoCover) {
        super(accessUrl, isUpload);
        this.videoCover = videoCover;
    }
}
