package com.wellevia.cos.api;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.InitConfig;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.interceptor.CosDynamicInterceptor;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.DebugUtils;
import com.wellevia.cos.util.SdkState;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CosSdk对外访问入口
 */
public class CosManager {
    /**
     * Public entry point. Every operation is forwarded unchanged to a single CosCosImp, which does
     * the initialization and parameter checks. This class adds one-time initialization and the
     * limit setters.
     */
    private static final String TAG = "--CosManager--";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CosManager cosManager = new CosManager();
    private ICosCos cosCos;
    private AtomicBoolean isInited = new AtomicBoolean(false);

    private CosManager() {
        cosCos = new CosCosImp();
    }

    public static CosManager getInstance() {
        return cosManager;
    }

    /**
     * 初始化网络库ApiService
     */
    private void initNetMoudle(Context context) {
        // DebugUtils is read after initAppConfig has run, so debug mode switched on there also
        // reaches the network library.
        InitConfig.Builder builder = new InitConfig.Builder().setDebugMode(DebugUtils.isDebugEnabled());
        ApiServiceManager servicemanger = ApiServiceManager.getInstance();
        // The application context is passed so the network manager keeps no reference to a
        // shorter-lived context such as an Activity.
        servicemanger.init(context.getApplicationContext(), builder.build());
        // Signs the object-storage GETs that carry the COSunique* markers (private downloads, imageInfo).
        servicemanger.addInterceptor(new CosDynamicInterceptor());
    }

    /**
     * 是否可以设置配置
     */
    private boolean isValidConfig(String tag) {
        String error;
        // Setters need both the init flag and serviceConfig, which initAppConfig creates. Failures
        // are only logged; the caller gets no error.
        if (!CosHelper.isInitialized() || SdkState.getInstance().serviceConfig == null) {
            error = "setCustomConfig failed because sdk has not been initialized";
        } else if (TextUtils.isEmpty(tag)) {
            error = "setCustomConfig failed customConfig is empty";
        } else {
            return true;
        }
        Logger.e(TAG, error);
        return false;
    }

    /**
     * 下载公开空间的数据
     *
     * @param downloadRequestParam cosPath 不能为空
     * @param callBack             下载回调
     */
    public void downloadBytes(final Context context, final DownloadRequestParam downloadRequestParam, final CosTaskCallBack<byte[]> callBack) {
        cosCos.downloadBytes(context, downloadRequestParam, callBack);
    }

    /**
     * 根据url下载数据
     *
     * @param downloadRequestParam  下载参数
     * @param url                   url
     * @param tempFileSavePathBytes 临时文件地址
     * @param callBack              下载回调
     */
    public void downloadBytes(final Context context, final DownloadRequestParam downloadRequestParam, final String url, final String tempFileSavePathBytes,
                              final CosTaskCallBack<byte[]> callBack) {
        cosCos.downloadBytes(context, downloadRequestParam, url, tempFileSavePathBytes, callBack);
    }

    /**
     * 下载公开空间的数据
     *
     * @param downloadRequestParam cosPath 不能为空
     * @param savePath             本地保存路径
     * @param callBack             下载回调
     */
    public void downloadFile(final Context context, final DownloadRequestParam downloadRequestParam, final String savePath, final CosTaskCallBack<String> callBack) {
        cosCos.downloadFile(context, downloadRequestParam, savePath, callBack);
    }

    /**
     * 根据url下载文件
     *
     * @param downloadRequestParam  下载参数
     * @param url                   url
     * @param tempFileSavePathBytes 本地保存路径
     * @param callBack              下载回调
     */
    public void downloadFile(final Context context, final DownloadRequestParam downloadRequestParam, final String url, final String tempFileSavePathBytes,
                             final CosTaskCallBack<String> callBack) {
        cosCos.downloadFile(context, downloadRequestParam, url, tempFileSavePathBytes, callBack);
    }

    /**
     * 下载私有空间的数据
     *
     * @param downloadRequestParam signResult must be not empty
     * @param url                  not empty
     * @param callBack             下载回调
     */
    public void downloadPrivateAndSignBytes(final Context context, final DownloadRequestParam downloadRequestParam, String url, final CosTaskCallBack<byte[]> callBack) {
        cosCos.downloadPrivateAndSignBytes(context, downloadRequestParam, url, callBack);
    }

    /**
     * 下载私有空间的文件
     *
     * @param downloadRequestParam DownloadRequestParam signResult must be not empty
     * @param url                  not empty
     * @param localPath            本地保存路径
     * @param callBack             下载回调
     */
    public void downloadPrivateAndSignFile(
            final Context context,
            final DownloadRequestParam downloadRequestParam,
            final String url,
            final String localPath,
            final CosTaskCallBack<String> callBack) {
        cosCos.downloadPrivateAndSignFile(context, downloadRequestParam, url, localPath, callBack);
    }

    /**
     * 上传文件获取加密信息
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param filePath    文件地址，文件必须存在，不能是文件夹
     * @param enableLog   开启日志上报
     * @param callBack    回调接口
     */
    public void getFileInfo(final Context context, final UploadRequestParam uploadParam, final String filePath, final CosEncodeCallBack<EncodeResult> callBack, boolean enableLog) {
        cosCos.getFileInfo(context, uploadParam, filePath, callBack, enableLog);
    }

    /**
     * 上传数据获取加密信息
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param fileByte    文件byte[]，不能是null或无长度，且不能超过限制的FileMaxSize
     * @param enableLog   开启日志上报
     * @param callBack    回调接口
     */
    public void getFileInfo(final Context context, final UploadRequestParam uploadParam, final byte[] fileByte, final CosEncodeCallBack<EncodeResult> callBack, boolean enableLog) {
        cosCos.getFileInfo(context, uploadParam, fileByte, callBack, enableLog);
    }

    /**
     * 初始化配置，只有首次成功初始化返回true
     */
    public boolean initAppConfig(Context context, AppConfig config) {
        // Only the first successful call takes effect. A failed call leaves the flag false so it
        // can be retried; after success, every call returns false without touching the config.
        if (!isInited.get()) {
            boolean isSuc = cosCos.initAppConfig(context, config);
            if (isSuc) {
                // The network module is started only after the config is accepted, and the flag is
                // set last.
                initNetMoudle(context);
                Logger.d(TAG, "CosManager initialized suc first time");
                isInited.set(true);
            } else {
                Logger.d(TAG, "CosManager initialized failed first time");
            }
            return isSuc;
        }
        Logger.d(TAG, "CosManager has been initialized suc return false");
        return false;
    }

    /**
     * sdk 是否已经初始化
     */
    public boolean isInitSDK() {
        return isInited.get();
    }

    /**
     * 设置检测域名
     */
    public void setCheckDomain(String customConfig) {
        if (isValidConfig(customConfig)) {
            // The value is stored in tempDir.
            SdkState.getInstance().serviceConfig.tempDir = customConfig;
        }
    }

    /**
     * 设置域名
     */
    public void setDomain(String customConfig) {
        if (isValidConfig(customConfig)) {
            SdkState.getInstance().serviceConfig.baseDir = customConfig;
        }
    }

    /**
     * 设置文件最大限制
     *
     * @param size MB 单位
     */
    public void setFileMaxSize(int size) {
        if (!CosHelper.isInitialized() || SdkState.getInstance().serviceConfig == null) {
            String info = "setFileMaxSize failed because sdk has not been initialized";
            Logger.e(TAG, info);
            return;
        }
        // The size is given in MB and multiplied in int arithmetic before being stored; for
        // example, 10 gives 10485760 bytes. size must stay below 2048 for the product to fit in an
        // int.
        SdkState.getInstance().serviceConfig.maxFileSize = size * 1024 * 1024;
    }

    /**
     * 设置图片最大限制
     *
     * @param size MB 单位
     */
    public void setImageMaxSize(int size) {
        if (!CosHelper.isInitialized() || SdkState.getInstance().serviceConfig == null) {
            String info = "setImageMaxSize failed because sdk has not been initialized";
            Logger.e(TAG, info);
            return;
        }
        // Same MB conversion as setFileMaxSize; this is the limit uploadImage checks.
        SdkState.getInstance().serviceConfig.sliceSize = size * 1024 * 1024;
    }

    /**
     * 设置是否输出日志
     */
    public void setLogDebug(boolean isSet) {
        // There is no initialization check, so logging can be switched before initAppConfig.
        DebugUtils.setDebugEnabled(isSet);
    }

    /**
     * 设置时间校准偏移量
     */
    public void setTimeOffset(Long offset) {
        // offset must not be null, because it is unboxed to long for the call.
        cosCos.setTimeOffset(offset);
    }

    /**
     * 设置视频最大文件限制
     *
     * @param size MB 单位
     */
    public void setVideoMaxSize(int size) {
        if (!CosHelper.isInitialized() || SdkState.getInstance().serviceConfig == null) {
            String info = "setVideoMaxSize failed because sdk has not been initialized";
            Logger.e(TAG, info);
            return;
        }
        // Same MB conversion as setFileMaxSize; this is the limit uploadVideo checks.
        SdkState.getInstance().serviceConfig.maxSingleSize = size * 1024 * 1024;
    }

    /**
     * 根据文件路径上传文件
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param filePath    文件地址，文件必须存在，不能是文件夹
     * @param callBack    回调接口
     */
    public void uploadFile(final Context context, final UploadRequestParam uploadParam, final String filePath,
                           final CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadFile(context, uploadParam, filePath, callBack);
    }

    /**
     * 根据文件byte[]上传文件
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param fileByte    文件byte[]，不能是null或无长度，且不能超过限制的FileMaxSize
     * @param callBack    回调接口
     */
    public void uploadFile(final Context context, final UploadRequestParam uploadParam, final byte[] fileByte,
                           final CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadFile(context, uploadParam, fileByte, callBack);
    }

    /**
     * 根据文件路径上传资源类型为图片
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param filePath    文件地址，文件必须存在，不能是文件夹
     * @param callBack    回调接口
     */
    public void uploadImage(final Context context, final UploadRequestParam uploadParam, final String filePath,
                            final CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadImage(context, uploadParam, filePath, callBack);
    }

    /**
     * 根据文件byte[]上传资源类型为图片
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param fileByte    文件byte[]，不能是null或无长度，且不能超过图片大小限制
     * @param callBack    回调接口
     */
    public void uploadImage(final Context context, final UploadRequestParam uploadParam, final byte[] fileByte,
                            final CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadImage(context, uploadParam, fileByte, callBack);
    }

    /**
     * 暴露外部配置的接口
     *
     * @param uploadParam Upload parameters passed externally
     * @param filePath    Local file path
     * @param config      External configuration
     * @param callBack    上传回调
     */
    public void uploadOuterConfigFile(final Context context, final UploadRequestParam uploadParam, final String filePath,
                                      final CosConfig config, final CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadOuterConfigFile(context, uploadParam, filePath, config, callBack);
    }

    /**
     * 暴露外部配置的接口
     *
     * @param uploadParam Upload parameters passed externally
     * @param fileByte    文件数据
     * @param config      External configuration
     * @param callBack    上传回调
     */
    public void uploadOuterConfigFile(final Context context, final UploadRequestParam uploadParam, final byte[] fileByte,
                                      final CosConfig config, final CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadOuterConfigFile(context, uploadParam, fileByte, config, callBack);
    }

    /**
     * 根据视频文件路径上传资源类型为视频
     *
     * @param uploadParam UploadRequestParam uid must be not empty
     * @param filePath    文件地址，文件必须存在，不能是文件夹
     * @param callBack    回调接口
     */
    public void uploadVideo(final Context context, final UploadRequestParam uploadParam, final String filePath,
                            final CosTaskCallBack<UploadVideoResult> callBack) {
        cosCos.uploadVideo(context, uploadParam, filePath, callBack);
    }
}
