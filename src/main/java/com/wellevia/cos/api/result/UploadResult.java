package com.wellevia.cos.api.result;

/**
 * 上传结果
 */
public class UploadResult {
    public String accessUrl;
    public int isUpload;
    /**
     * Image info as {"width","height"} when it was asked for.
     */
    public String jsonInfo;
    public com.wellevia.cos.xml.d.b.b_2 cosXmlResult;

    public UploadResult(String accessUrl, int isUpload) {
        this.accessUrl = accessUrl;
        this.isUpload = isUpload;
    }
}
