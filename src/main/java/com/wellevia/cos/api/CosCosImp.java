/*
 * Validates every upload, download and file-info request against the SDK's initialization state
 * and size limits, then hands accepted work to a downloader, encoder or uploader object. Each
 * public method first calls CosHelper.checkInitialized, then a chain of private checks that
 * short-circuit: the first failing check reports through callBack.onFail with code 7003 and
 * returns false. initAppConfig stores the AppConfig and a fresh UploadLimits in the SdkState
 * singleton. The upload checks later read maxFileSize, sliceSize or maxSingleSize from that shared
 * serviceConfig. No work object is created unless every check passes.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.upload.CosEncoder;
import com.wellevia.cos.upload.CosUploader;
import com.wellevia.cos.upload.DownloadImp;
import com.wellevia.cos.upload.UploadTask;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.DebugUtils;
import com.wellevia.cos.util.SdkState;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.UploadLimits;
import com.wellevia.cos.media.VideoFormatChecker;

import java.io.File;
import java.util.Date;

/**
 * cos协议上传下载实现类
 */
public class CosCosImp implements ICosCos {
    /**
     * Prefix for the Logger messages written by initAppConfig.
     */
    private static final String TAG = "--CcImp--";

    public CosCosImp() {
    }

    /**
     * 下载公开空间的数据
     *
     * @param downloadRequestParam cosPath 不能为空
     * @param callBack             下载回调
     */
    @Deprecated
    @Override
    public void downloadBytes(final Context context, final DownloadRequestParam downloadRequestParam, final CosTaskCallBack<byte[]> callBack) {
        // Returns before any argument is examined when the SDK is not initialized; the callback is
        // handed to checkInitialized and this method adds no failure report of its own.
        if (!CosHelper.checkInitialized(callBack)) return;
        //检查传入参数
        if (downloadSingleParamCheck(downloadRequestParam, callBack)) {
            // Reached only when the param is non-null with a non-empty cosPath; this path builds
            // the download from the param alone and passes null as the save path, matching the
            // byte[] callback.
            DownloadImp<byte[]> downloadService = new DownloadImp<>(context, callBack);
            downloadService.startDownload(downloadRequestParam, null);
        }
    }

    /**
     * 根据url下载数据
     *
     * @param downloadRequestParam  下载参数
     * @param url                   url
     * @param tempFileSavePathBytes 临时文件地址
     */
    @Override
    public void downloadBytes(final Context context, final DownloadRequestParam downloadRequestParam, final String url, final String tempFileSavePathBytes, final CosTaskCallBack<byte[]> callBack) {
        // Only the url must be non-empty here; downloadRequestParam and tempFileSavePathBytes go
        // to DownloadImp without any check.
        if (!CosHelper.checkInitialized(callBack)) return;
        //检查传入参数
        if (downloadSingleParamCheck(url, callBack)) {
            DownloadImp<byte[]> downloadService = new DownloadImp<>(context, downloadRequestParam, callBack, tempFileSavePathBytes);
            downloadService.download(url, null);
        }
    }

    /**
     * 下载公开空间的数据
     *
     * @param downloadRequestParam cosPath 不能为空
     * @param savePath             本地保存路径
     * @param callBack             下载回调
     */
    @Deprecated
    @Override
    public void downloadFile(final Context context, final DownloadRequestParam downloadRequestParam, final String savePath, final CosTaskCallBack<String> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        if (downloadSingleParamCheck(downloadRequestParam, savePath, callBack)) {
            DownloadImp<String> downloadService = new DownloadImp<>(context, callBack);
            downloadService.startDownload(downloadRequestParam, savePath);
        }
    }

    /**
     * 根据url下载文件
     *
     * @param downloadRequestParam  下载参数
     * @param url                   url
     * @param tempFileSavePathBytes 本地保存路径
     * @param callBack              下载回调
     */
    @Override
    public void downloadFile(final Context context, final DownloadRequestParam downloadRequestParam, final String url, final String tempFileSavePathBytes, final CosTaskCallBack<String> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        if (downloadSingleParamCheck(url, tempFileSavePathBytes, callBack)) {
            // Unlike the byte variant, the path argument becomes the destination given to
            // download(), and the constructor's temporary path is left empty.
            DownloadImp<String> downloadService = new DownloadImp<>(context, downloadRequestParam, callBack, "");
            downloadService.download(url, tempFileSavePathBytes);
        }
    }

    /**
     * 下载私有空间的数据
     *
     * @param downloadRequestParam signResult must be not empty
     * @param url                  not empty
     */
    @Override
    public void downloadPrivateAndSignBytes(final Context context, final DownloadRequestParam downloadRequestParam, String url, final CosTaskCallBack<byte[]> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        // The signature check runs before the url check, so a request missing both reports the
        // null param or empty signResult, and the url is never examined.
        if (!checkSignParam(downloadRequestParam, callBack)) return;
        if (downloadSingleParamCheck(url, callBack)) {
            DownloadImp<byte[]> downloadService = new DownloadImp<>(context, downloadRequestParam, callBack, "");
            downloadService.download(url, null);
        }
    }

    /**
     * 下载私有空间的文件
     *
     * @param downloadRequestParam DownloadRequestParam signResult must be not empty
     * @param url                  not empty
     * @param localPath            本地保存路径
     * @param callBack             下载回调
     */
    @Override
    public void downloadPrivateAndSignFile(final Context context, final DownloadRequestParam downloadRequestParam, final String url, final String localPath, final CosTaskCallBack<String> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        if (!checkSignParam(downloadRequestParam, callBack)) return;
        if (downloadSingleParamCheck(url, localPath, callBack)) {
            // Both url and localPath must be non-empty; localPath is the destination argument to
            // download(), with the constructor's temporary path left empty.
            DownloadImp<String> downloadService = new DownloadImp<>(context, downloadRequestParam, callBack, "");
            downloadService.download(url, localPath);
        }
    }

    /**
     * 上传文件获取加密信息
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param filePath    文件地址，文件必须存在，不能是文件夹
     * @param enableLog   开启日志上报
     * @param callBack    回调接口
     */
    @Override
    public void getFileInfo(final Context context, final UploadRequestParam uploadParam, final String filePath, final CosEncodeCallBack<EncodeResult> callBack, boolean enableLog) {
        if (!CosHelper.checkInitialized(callBack)) return;
        // File info is bounded by the general maxFileSize, not the image or video limits; the path
        // must name an existing, non-empty regular file within that limit.
        if (uploadSingleParamCheck(uploadParam, callBack) && filePathCheck(filePath, SdkState.getInstance().serviceConfig.maxFileSize, callBack)) {
            CosEncoder<EncodeResult> encodeService = new CosEncoder<>(context, filePath, callBack);
            encodeService.encode(uploadParam, enableLog);
        }
    }

    /**
     * 上传数据获取加密信息
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param fileByte    文件byte[]，不能是null或无长度，且不能超过限制的FileMaxSize
     * @param enableLog   开启日志上报
     * @param callBack    回调接口
     */
    @Override
    public void getFileInfo(final Context context, final UploadRequestParam uploadParam, final byte[] fileByte, final CosEncodeCallBack<EncodeResult> callBack, boolean enableLog) {
        if (!CosHelper.checkInitialized(callBack)) return;
        // The byte[] form applies the same maxFileSize bound to data.length instead of a file
        // length.
        if (uploadSingleParamCheck(uploadParam, callBack) && fileDataCheck(fileByte, SdkState.getInstance().serviceConfig.maxFileSize, callBack)) {
            CosEncoder<EncodeResult> encodeService = new CosEncoder<>(context, fileByte, callBack);
            encodeService.encode(uploadParam, enableLog);
        }
    }

    /**
     * 初始化配置
     */
    @Override
    public boolean initAppConfig(Context context, AppConfig config) {
        // Both credentials are validated before any shared state is touched, so a rejected config
        // leaves SdkState as it was.
        if (TextUtils.isEmpty(config.getAppId())) {
            Logger.e(TAG + "initAppConfig error: appId is null");
            return false;
        }

        if (TextUtils.isEmpty(config.getAppKey())) {
            Logger.e(TAG + "initAppConfig error: appKey is null");
            return false;
        }

        Logger.d(TAG + "initAppConfig: " + config.toString());
        DebugUtils.getInstance();
        // This method only ever enables debug output; it never turns it off, so an earlier debug
        // setting survives a later call.
        if (DebugUtils.isDebugModeOn(context)) {
            DebugUtils.debugEnabled = true;
            Logger.init(true);
        }
        SdkState.getInstance().appConfig = config;
        // A new UploadLimits replaces any previous one, so limits changed through the CosManager
        // setters before a repeated call are lost; CosManager calls this only until the first
        // success.
        SdkState.getInstance().serviceConfig = new UploadLimits();
        return true;
    }

    /**
     * 设置时间校准偏移量
     */
    @Override
    public void setTimeOffset(final long offset) {
        com.wellevia.qcloud.a.c.d.a(offset, new Date(), 0);
    }

    /**
     * 根据文件路径上传文件
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param filePath    文件地址，文件必须存在，不能是文件夹
     * @param callBack    回调接口
     */
    @Override
    public void uploadFile(final Context context, final UploadRequestParam uploadParam, final String filePath,
                           final CosTaskCallBack<UploadResult> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        if (uploadSingleParamCheck(uploadParam, callBack)
                && filePathCheck(filePath, SdkState.getInstance().serviceConfig.maxFileSize, callBack)) {
            CosUploader<UploadResult> uploadService = new CosUploader<>(context, filePath, callBack);
            // The false flag is what separates a general file upload from uploadImage, which
            // passes true; general files are bounded by maxFileSize.
            uploadService.start(uploadParam, false);
        }
    }

    /**
     * 根据文件byte[]上传文件
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param fileByte    文件byte[]，不能是null或无长度，且不能超过限制的FileMaxSize
     * @param callBack    回调接口
     */
    @Override
    public void uploadFile(final Context context, final UploadRequestParam uploadParam, final byte[] fileByte,
                           final CosTaskCallBack<UploadResult> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        if (uploadSingleParamCheck(uploadParam, callBack)
                && fileDataCheck(fileByte, SdkState.getInstance().serviceConfig.maxFileSize, callBack)) {
            CosUploader<UploadResult> uploadService = new CosUploader<>(context, fileByte, callBack);
            uploadService.start(uploadParam, false);
        }
    }

    /**
     * 根据文件路径上传资源类型为图片
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param filePath    文件地址，文件必须存在，不能是文件夹
     * @param callBack    回调接口
     */
    @Override
    public void uploadImage(final Context context, final UploadRequestParam uploadParam, final String filePath,
                            final CosTaskCallBack<UploadResult> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        // Images are bounded by sliceSize instead of maxFileSize. CosManager.setImageMaxSize
        // stores megabytes times 1024*1024 there, so a value of 2 gives 2097152 bytes and a 3 MB
        // image fails here with 7003.
        if (uploadSingleParamCheck(uploadParam, callBack)
                && filePathCheck(filePath, SdkState.getInstance().serviceConfig.sliceSize, callBack)) {
            CosUploader<UploadResult> uploadService = new CosUploader<>(context, filePath, callBack);
            uploadService.start(uploadParam, true);
        }
    }

    /**
     * 根据文件byte[]上传资源类型为图片
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param fileByte    文件byte[]，不能是null或无长度，且不能超过图片大小限制
     * @param callBack    回调接口
     */
    @Override
    public void uploadImage(final Context context, final UploadRequestParam uploadParam, final byte[] fileByte,
                            final CosTaskCallBack<UploadResult> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        // The byte[] image form uses the same sliceSize bound on data.length.
        if (uploadSingleParamCheck(uploadParam, callBack)
                && fileDataCheck(fileByte, SdkState.getInstance().serviceConfig.sliceSize, callBack)) {
            CosUploader<UploadResult> uploadService = new CosUploader<>(context, fileByte, callBack);
            uploadService.start(uploadParam, true);
        }
    }

    /**
     * 暴露外部配置的接口
     *
     * @param uploadParam Upload parameters passed externally
     * @param filePath    Local file path
     * @param config      External configuration
     * @param callBack    上传回调
     */
    @Override
    public void uploadOuterConfigFile(final Context context, final UploadRequestParam uploadParam, final String filePath,
                                      final CosConfig config, final CosTaskCallBack<UploadResult> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        // The checks match uploadFile, but the accepted work goes to UploadTask with the caller's
        // CosConfig instead of CosUploader.
        if (!(uploadSingleParamCheck(uploadParam, callBack) && filePathCheck(filePath, SdkState.getInstance().serviceConfig.maxFileSize, callBack)))
            return;
        UploadTask<UploadResult> uploadService = new UploadTask<>(context, filePath, callBack);
        uploadService.upload(uploadParam, config);

    }

    /**
     * 暴露外部配置的接口
     *
     * @param uploadParam Upload parameters passed externally
     * @param fileByte    文件数据
     * @param config      External configuration
     * @param callBack    上传回调
     */
    @Override
    public void uploadOuterConfigFile(final Context context, final UploadRequestParam uploadParam, final byte[] fileByte,
                                      final CosConfig config, final CosTaskCallBack<UploadResult> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        if (!(uploadSingleParamCheck(uploadParam, callBack) && fileDataCheck(fileByte, SdkState.getInstance().serviceConfig.maxFileSize, callBack)))
            return;
        UploadTask<UploadResult> uploadService = new UploadTask<>(context, fileByte, callBack);
        uploadService.upload(uploadParam, config);
    }

    /**
     * 根据视频文件路径上传资源类型为视频
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param filePath    文件地址，文件必须存在，不能是文件夹
     * @param callBack    回调接口
     */
    @Override
    public void uploadVideo(final Context context, final UploadRequestParam uploadParam, final String filePath,
                            final CosTaskCallBack<UploadVideoResult> callBack) {
        if (!CosHelper.checkInitialized(callBack)) return;
        // Videos must pass VideoFormatChecker and are bounded by maxSingleSize, which
        // CosManager.setVideoMaxSize sets in megabytes.
        if (uploadSingleParamCheck(uploadParam, callBack)
                && videoPathCheck(filePath, SdkState.getInstance().serviceConfig.maxSingleSize, callBack)) {
            CosUploader<UploadVideoResult> uploadService = new CosUploader<>(context, filePath, callBack);
            // 1 表示视频上传
            uploadService.mediaType = 1;
            uploadService.start(uploadParam, false);
        }
    }

    /**
     * 上传参数有效判断
     */
    private boolean uploadSingleParamCheck(UploadRequestParam param, CosCallback callBack) {
        // A null param is reported before uid is read, so getUid is only called on a non-null
        // param.
        String info;
        if (param == null) {
            info = String.format("WP_COS: %s is empty", "UploadRequestParam");
        } else if (TextUtils.isEmpty(param.getUid())) {
            info = String.format("WP_COS: %s is empty", "uid in UploadRequestParam");
        } else {
            return true;
        }
        callBack.onFail(7003, info);
        return false;
    }

    /**
     * 下载参数有效判断
     */
    private boolean downloadSingleParamCheck(DownloadRequestParam param, CosCallback callBack) {
        // The same message is built up front and used for both a null param and an empty cosPath.
        String info = String.format("WP_COS: %s is empty", "DownloadRequestParam or it's cosPath or uniFileName");
        if (param == null) {
            callBack.onFail(7003, info);
            return false;
        }
        if (TextUtils.isEmpty(param.getCosPath())) {
            callBack.onFail(7003, info);
            return false;
        }
        return true;
    }

    /**
     * 下载参数有效判断
     */
    private boolean downloadSingleParamCheck(DownloadRequestParam downloadRequestParam, String savePath, CosCallback callBack) {
        // savePath is checked before delegating, so for downloadFile an empty savePath is reported
        // ahead of any param problem.
        if (TextUtils.isEmpty(savePath)) {
            callBack.onFail(7003, String.format("WP_COS: %s is empty", "savaPath"));
            return false;
        }
        return downloadSingleParamCheck(downloadRequestParam, callBack);
    }

    /**
     * 下载参数有效判断
     */
    private boolean downloadSingleParamCheck(String accessUrl, String savePath, CosCallback callBack) {
        String info;
        // accessUrl is checked before savePath; the first empty one is the only failure reported.
        if (TextUtils.isEmpty(accessUrl)) {
            info = String.format("WP_COS: %s is empty", "accessUrl");
        } else if (TextUtils.isEmpty(savePath)) {
            info = String.format("WP_COS: %s is empty", "savaPath");
        } else {
            return true;
        }
        callBack.onFail(7003, info);
        return false;
    }

    private boolean downloadSingleParamCheck(String savePath, CosCallback callBack) {
        // Used on the url itself by the url-based byte downloads and both private downloads; only
        // emptiness is tested, not the form of the value.
        if (TextUtils.isEmpty(savePath)) {
            callBack.onFail(7003, String.format("WP_COS: %s is empty", "savaPath"));
            return false;
        }

        return true;
    }

    /**
     * 检验签名是否存在
     */
    private boolean checkSignParam(DownloadRequestParam downloadRequestParam, CosCallback callBack) {
        String info;
        // A null param is reported before signResult is read, so getSignResult is only called on a
        // non-null param.
        if (downloadRequestParam == null) {
            info = String.format("WP_COS: %s is empty", "UploadRequestParam");
        } else if (TextUtils.isEmpty(downloadRequestParam.getSignResult())) {
            info = String.format("WP_COS: %s is empty", "signResult");
        } else {
            return true;
        }
        callBack.onFail(7003, info);
        return false;
    }

    /**
     * 校验本地上传路径是否合法
     * path不能为null或者无长度
     * 且path要对应一个存在且不是文件夹的非空文件
     * 并且文件的长度不能超过maxSize
     *
     * @param path    本地路径
     * @param maxSize 文件大小限制
     * @return 校验结果
     */
    private boolean filePathCheck(final String path, final long maxSize, final CosCallback callBack) {
        String info;
        if (TextUtils.isEmpty(path)) {
            info = String.format("WP_COS: %s is empty", "filePath");
        } else {
            File localFile = new File(path);
            // File.length() is 0 for a missing path as well as for an empty file, and directories
            // fail isFile, so all three cases share this message and never reach the size
            // comparison.
            if (!(localFile.exists() && localFile.isFile()) || localFile.length() == 0) {
                info = String.format("WP_COS: %s", path + " is not exit or is dir or empty");
            } else if (localFile.length() <= maxSize) {
                return true;
            } else {
                info = String.format("WP_COS: %s", path + " size " + localFile.length() + " more than maxSize " + maxSize);
            }
        }
        callBack.onFail(7003, info);
        return false;
    }

    /**
     * 上传参数byte[]检查
     *
     * @param data    源数据
     * @param maxSize 数据大小限制
     * @param callBack 回调
     * @return 校验结果
     */
    private boolean fileDataCheck(byte[] data, long maxSize, CosCallback callBack) {
        String info;
        // Null and zero-length data are both rejected as empty before the size comparison.
        if (data == null || data.length == 0) {
            info = String.format("WP_COS: %s is empty", "byte[] data");
        } else if (data.length <= maxSize) {
            return true;
        } else {
            info = String.format("WP_COS: %s", "data size " + data.length + " more than maxSize " + maxSize);
        }

        callBack.onFail(7003, info);
        return false;
    }

    /**
     * 校验视频上传路径是否合法
     */
    private boolean videoPathCheck(String videoPath, long maxSize, CosCallback callBack) {
        String error;
        // Checks run as empty path, then supported format, then existence and non-emptiness, then
        // size; the format test runs before the file system is consulted.
        if (TextUtils.isEmpty(videoPath)) {
            error = String.format("WP_COS: %s is empty", "videoPath");
        } else if (!VideoFormatChecker.isSupportedVideo(videoPath)) {
            error = String.format("WP_COS: %s", "not support this type video");
        } else {
            File file = new File(videoPath);
            // A missing, directory or zero-length file goes to the else branch; only an existing
            // non-empty regular file is compared against maxSize, again inclusively.
            if ((file.exists() && file.isFile()) && file.length() != 0) {
                if (file.length() <= maxSize) {
                    return true;
                }
                error = String.format("WP_COS: %s", videoPath + " size " + file.length() + " more than maxSize " + maxSize);
            } else {
                error = String.format("WP_COS: %s", videoPath + " is not exit or is dir or is empty");
            }
        }
        // Every rejected branch falls through to this single onFail call, so exactly one failure
        // is reported per rejected call.
        callBack.onFail(7003, error);
        return false;
    }
}
