/*
 * Declares the storage client's upload, download and file-info operations, which report through
 * callbacks, except initAppConfig, which returns a boolean. Most operations come in pairs taking
 * either a file path or an in-memory byte array. Download forms differ by whether an explicit URL
 * is passed.
 */
package com.wellevia.cos.api;

import android.content.Context;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

/**
 * cos协议上传下载接口
 */
public interface ICosCos {
    /**
     * The downloadBytes forms deliver data as a byte array; the longer one also takes a URL and a
     * temporary file path.
     */
    void downloadBytes(Context context, DownloadRequestParam param, CosTaskCallBack<byte[]> callBack);

    void downloadBytes(Context context, DownloadRequestParam param, String url, String tempFileSavePathBytes, CosTaskCallBack<byte[]> callBack);

    /**
     * The downloadFile forms report a String result to the callback and take the save path from
     * the caller.
     */
    void downloadFile(Context context, DownloadRequestParam param, String savePath, CosTaskCallBack<String> callBack);

    void downloadFile(Context context, DownloadRequestParam param, String url, String savePath, CosTaskCallBack<String> callBack);

    void downloadPrivateAndSignBytes(Context context, DownloadRequestParam param, String url, CosTaskCallBack<byte[]> callBack);

    void downloadPrivateAndSignFile(Context context, DownloadRequestParam param, String url, String localPath, CosTaskCallBack<String> callBack);

    /**
     * The getFileInfo forms fill an EncodeResult for a path or for bytes and report it through a
     * CosEncodeCallBack.
     */
    void getFileInfo(Context context, UploadRequestParam param, String filePath, CosEncodeCallBack<EncodeResult> callBack, boolean enableLog);

    void getFileInfo(Context context, UploadRequestParam param, byte[] fileByte, CosEncodeCallBack<EncodeResult> callBack, boolean enableLog);

    /**
     * Returns its outcome directly instead of through a callback.
     */
    boolean initAppConfig(Context context, AppConfig config);

    /**
     * Takes the offset as a long; the interface does not fix its unit.
     */
    void setTimeOffset(long offset);

    void uploadFile(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> callBack);

    void uploadFile(Context context, UploadRequestParam param, byte[] fileByte, CosTaskCallBack<UploadResult> callBack);

    void uploadImage(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> callBack);

    void uploadImage(Context context, UploadRequestParam param, byte[] fileByte, CosTaskCallBack<UploadResult> callBack);

    /**
     * The uploadOuterConfigFile forms take a CosConfig from the caller in addition to the request
     * parameters.
     */
    void uploadOuterConfigFile(Context context, UploadRequestParam param, String filePath, CosConfig config, CosTaskCallBack<UploadResult> callBack);

    void uploadOuterConfigFile(Context context, UploadRequestParam param, byte[] fileByte, CosConfig config, CosTaskCallBack<UploadResult> callBack);

    /**
     * Only a path form exists for video, and its result type adds a cover address to UploadResult.
     */
    void uploadVideo(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadVideoResult> callBack);
}
