/*
 * Uploads a local file or an in-memory byte array to a COS bucket and reports failures through a
 * CosTaskCallBack. start checks the file and parameters on the calling thread, then
 * SecretCheckCallable fetches temporary credentials when needed and UploadContinuation either runs
 * an image content check or calls uploadFile directly. uploadFile builds a CosService and
 * CosBucketService, or reuses the ones cached per config key in CosServiceFactory, then puts the
 * object at cosPath joined with uniFileName. State is shared through the ConfigCache, SdkState and
 * CosServiceFactory singletons, keyed by configKey and uniqueId, so prepareParams must run before
 * any later step.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wp.bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.BaseRequestParam;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.bean.CosXmlResultListenerProxy;
import com.wellevia.cos.bean.as.AsImageLabel;
import com.wellevia.cos.bean.as.AsImageResult;
import com.wellevia.cos.bean.as.FileLocalCheckException;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.cos.util.FileUtils;
import com.wellevia.cos.tools.MainExecutor;
import com.wellevia.cos.config.ConfigCache;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.util.CosBucketService;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.CosServiceFactory;
import com.wellevia.cos.util.EmptyResponseFailure;
import com.wellevia.cos.util.SdkState;
import com.wellevia.cos.util.service.CosService;
import com.wellevia.cos.xml.CosXmlServiceConfig;
import com.wellevia.retrofit2.Call;
import com.wellevia.retrofit2.Callback;
import com.wellevia.retrofit2.Response;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

// 上传文件到COS
public final class CosUploader<T> extends AbstractCosTask {

    private static final String TAG = "--upimp--";

    /**
     * Object name appended to cosPath; taken from the request, or derived from filePath or
     * fileBytes in prepareParams when the request leaves it empty.
     */
    String uniFileName;
    /**
     * Listener built in uploadFile for the current upload; kept on the instance so it can be read
     * after uploadFile returns.
     */
    com.wellevia.cos.xml.c.d listener;
    /**
     * Set only when the request carries a sign result; it stops video cover generation and is
     * passed to CosHelper.isUploadAllowed.
     */
    boolean encrypted;
    /**
     * Path returned by FileUtils.createVideoCover for video uploads without an encrypt key.
     */
    String localCoverPath;
    /**
     * Whole megabytes from integer division in checkLocalFile, so 5,500,000 bytes gives 5; stays 0
     * for byte-array uploads.
     */
    long fileSizeMb;
    /**
     * Key into ConfigCache and the CosServiceFactory maps; replaced by its signed form in
     * prepareParams when a sign result is present.
     */
    String configKey;
    String filePath;
    /**
     * A value of 1 triggers video cover generation in uploadFile and sets the listener flag; no
     * other value is checked here.
     */
    public int mediaType;
    byte[] fileBytes;
    /**
     * Passed to UploadContinuation, where it decides together with the rule's isSpam whether the
     * image check runs first.
     */
    boolean needImageInfo;
    /**
     * Fixed at construction from the path's extension; always false for byte-array uploads.
     */
    private boolean archive;

    public CosUploader(Context context, String filePath, final CosTaskCallBack<T> callBack) {
        this.filePath = filePath;
        // isArchive is only applied here, so a CosUploader built from bytes never counts as an
        // archive.
        archive = isArchive(filePath);
        this.callback = callBack;
        this.context = context;
    }

    /**
     * filePath stays null, so later steps take the byte branches: fileNameFromBytes, checkData2
     * and putObjectBytes.
     */
    public CosUploader(Context context, byte[] fileBytes, final CosTaskCallBack<T> callBack) {
        this.fileBytes = fileBytes;
        this.callback = callBack;
        this.context = context;
    }

    // 按扩展名判断是否为压缩包，没有扩展名时用整个路径比较
    private static boolean isArchive(String path) {
        // The comparison is case sensitive: "a.zip" matches but "a.ZIP" does not. A bare "zip"
        // with no dot matches, and a path ending in "." is compared whole. A null path returns
        // false.
        String extension = path;
        if (path != null && path.length() > 0) {
            int lastIndexOf = path.lastIndexOf('.');
            if (lastIndexOf >= 0 && lastIndexOf < path.length() - 1) {
                extension = path.substring(lastIndexOf + 1);
            }
        }
        return "zip".equals(extension) || "rar".equals(extension) || "7z".equals(extension);
    }

    // 准备参数：兼容旧参数absolutePath，签名上传时写入默认配置，并生成上传文件名
    private boolean prepareParams() {

        // uniqueId keys the rule config in SdkState, while configKey also includes the uid and
        // keys the credentials in ConfigCache.
        uniqueId = CosConfigUtils.buildUniqueId(
                ((UploadRequestParam) requestParam).getApiType(),
                ((UploadRequestParam) requestParam).getBusinessFolder());
        this.configKey =
                CosConfigUtils.buildConfigKey(((UploadRequestParam) requestParam).getApiType(),
                        ((UploadRequestParam) requestParam).getBusinessFolder(),
                        ((UploadRequestParam) requestParam).getUid());
        uniFileName = ((UploadRequestParam) requestParam).getUniFileName();

        if (!TextUtils.isEmpty(((UploadRequestParam) requestParam).getAbsolutePath())) {
            URI uri;
            try {
                uri = new URI(((UploadRequestParam) requestParam).getAbsolutePath());
                String path = uri.getPath();
                if (TextUtils.isEmpty(path)) {
                    path = "/";
                }

                // 以斜杠开头时去掉第一个字符
                if ((path != null) && path.startsWith("/") && (path.length() >= 2)) {
                    path = path.substring(1, path.length());
                }

                // Rebuilds the request with the derived cosPath; later steps read cosPath from
                // this replaced requestParam.
                requestParam = new UploadRequestParam.Builder((UploadRequestParam) requestParam).setCosPath(path).build();
            } catch (URISyntaxException e) {
                callback.onFail(7003, "WP_COS: " + String.format("WP_COS: %s", "absoulute is invalid"));
                e.printStackTrace();
                return false;
            }

            if (!TextUtils.isEmpty(((UploadRequestParam) requestParam).getSignResult())) {

                int openEncrypt = 0;
                // 检查是否要做替换
                ConfigCache configCache = ConfigCache.getInstance();
                // The cachedKeys check has to run before configKey is replaced by its signed form
                // on the next lines.
                if (configCache.cachedKeys.contains(configKey)) {
                    Logger.e(TAG, "encrypt businessType=" + this.configKey);
                    openEncrypt = 1;
                }

                this.encrypted = true;
                // Later steps read the signed key, so the default config stored below is the one
                // uploadFile looks up.
                this.configKey = CosConfigUtils.signConfigKey(this.configKey);

                if (((UploadRequestParam) requestParam).getRuleConfig() == null) {
                    callback.onFail(7003, "WP_COS: " + String.format("WP_COS: %s is empty", "rule config"));
                    return false;
                }
                if (TextUtils.isEmpty(((UploadRequestParam) requestParam).getRuleConfig().getRegion())) {
                    callback.onFail(7003, "WP_COS: " + String.format("WP_COS: %s is empty", "region"));
                    return false;
                } else {
                    // Stores the caller's rule config under uniqueId, so SecretCheckCallable finds
                    // it and does not fetch one.
                    SdkState.getInstance().putRuleConfig(uniqueId, ((UploadRequestParam) requestParam).getRuleConfig());
                }

                UploadRequestParam extra = (UploadRequestParam) requestParam;
                CosConfig defaultConfig = new CosConfig();
                // Signed uploads get empty temporary credentials because the sign result is passed
                // with each put request instead.
                defaultConfig.setSessionToken("");
                defaultConfig.setTmpSecretId("");
                defaultConfig.setTmpSecretKey("");

                String host = extra.getRuleConfig().getUploadHost();
                String bucket = extra.getRuleConfig().getBucket();
                // 去掉host中的桶名前缀
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bucket) && host.contains(bucket + ".")) {
                    // uploadFile builds the domain as bucket + "." + uploadHost. With bucket "b1"
                    // and host "b1.cos.x.com", this gives "cos.x.com", which avoids
                    // "b1.b1.cos.x.com".
                    host = host.replace(bucket + ".", "");
                }
                if (TextUtils.isEmpty(host) && !TextUtils.isEmpty(extra.getRuleConfig().getRegion())) {
                    // With no host, the host comes from the region: region "r1" gives
                    // "cos.r1.myqcloud.com".
                    host = "cos.${region}.myqcloud.com".replace("${region}", extra.getRuleConfig().getRegion());
                }

                defaultConfig.setUploadHost(host);
                defaultConfig.setBucket(bucket);
                defaultConfig.setCdnHost(extra.getRuleConfig().getCndHost());
                defaultConfig.setRegion((extra.getRuleConfig().getRegion() == null) ? "" :
                        extra.getRuleConfig().getRegion());
                if (openEncrypt == 1) {
                    defaultConfig.setEncryptkey("no_encrypt_string");
                    Logger.e(TAG, "set default encrypt");
                }

                // A forced put, so a config already cached under the signed key is replaced by
                // this one.
                ConfigCache.getInstance().forcePutCosConfig(this.configKey, defaultConfig);
            }
        }

        if (TextUtils.isEmpty(uniFileName)) {
            if (!TextUtils.isEmpty(filePath)) {
                this.uniFileName = CosConfigUtils.fileNameFromPath(filePath);
            } else if (fileBytes != null) {
                this.uniFileName = CosConfigUtils.fileNameFromBytes(fileBytes);
            } else {
                Logger.e(TAG, "init unifile name error, filePath and bytes all empty");
                // Returns true even with no file name, so the upload still goes ahead with
                // uniFileName unset.
                return true;
            }
        }
        return true;
    }

    private boolean checkLocalFile(String filePath) {

        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    callback.onFail(7009, "WP_COS:file not found");
                    return false;
                }

                if (!file.canRead()) {
                    callback.onFail(7008, "WP_COS:no permission to read file");
                    return false;
                }
                fileSizeMb = file.length() / 1024L / 1024L;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * allowRetry is passed through to UploadResultListener. It is false when the upload comes from
     * startTask and true when it comes from UploadContinuation or ImageCheckCallback.
     */
    final void uploadFile(UploadRequestParam requestParam, boolean allowRetry) {
        CosServiceFactory instance = CosServiceFactory.getInstance();
        Context appContext = context;
        String businessType = this.configKey;

        // A CosBucketService is created once per config key and then reused. Its encrypt key is
        // set only at creation, from whatever config is cached at that moment.
        if (instance.uploaders.get(businessType) == null) {
            com.wellevia.cos.xml.d.g cosConfig = new com.wellevia.cos.xml.d.g.a().a();
            CosService cosService = instance.clients.get(businessType);
            if (cosService == null) {
                CosConfig config = ConfigCache.getInstance().getCosConfig(businessType);
                if (config == null) {
                    // Reached when neither prepareParams nor requestTmpSecret stored a config
                    // under this key; the exception goes to the caller.
                    throw new IllegalStateException("uniqueID:[" + businessType + "] match to empty config");
                }

                String domain = config.getBucket() + "." + config.getUploadHost();
                CosXmlServiceConfig serviceConfig = CosServiceFactory.createXmlServiceConfig(config.getRegion(),
                        domain);
                com.wellevia.qcloud.a.a.f credentialProvider = CosServiceFactory.createCredentialProvider(config);
                cosService = new CosService(appContext, serviceConfig, credentialProvider, config);
                // The client is cached separately from the bucket service; requestTmpSecret drops
                // it through removeClient when new credentials arrive.
                instance.clients.put(businessType, cosService);
            }

            CosBucketService cosBucketService = new CosBucketService(cosService, cosConfig);
            CosConfig config = ConfigCache.getInstance().getCosConfig(businessType);
            cosBucketService.setConfigKey(businessType);
            cosBucketService.setEncryptKey(config.getEncryptkey(), new EncryptActionImpl());
            instance.uploaders.put(businessType, cosBucketService);
        }

        final CosBucketService uploader = instance.uploaders.get(businessType);
        listener = new com.wellevia.cos.xml.c.d() {

            public final void a(String localPath) {
                // Receives a local path but ignores it, and reports code 7020.
                callback.onFail(7020, "WM_COS: The encrypt key is nil");
            }

            public final void a() {
                // Deletes the file path held in the listener's d in a background Task. d is copied
                // and set to null first, so a second call finds it empty and skips the deletion.
                if (!TextUtils.isEmpty(d)) {
                    Task.call(
                            new Callable<Object>() {
                                public final Object call() {
                                    try {
                                        File file;
                                        Logger.d(TAG, "has encrypt file");
                                        String filePath = d;
                                        d = null;

                                        file = new File(filePath);
                                        if (file.exists()) {
                                            Logger.d(TAG, "encrypt file to delete:" + file.length());
                                            Logger.d(TAG, "encrypt file delete success is:" + file.delete());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            }, com.wellevia.qcloud.a.e.c.c);
                }
            }

            public final void a(com.wellevia.cos.xml.d.b mCosXmlRequest) {
                // Attaches the progress and result listeners to each request; the result listener
                // gets the bucket service and allowRetry so it can act on this upload's outcome.
                mCosXmlRequest.a(new UploadProgressListener(CosUploader.this));
                mCosXmlRequest.a(new CosXmlResultListenerProxy(
                        new UploadResultListener(CosUploader.this, uploader, allowRetry)));
            }
        };

        // 视频或压缩包格式
        if ((mediaType == 1) || archive) {
            listener.e = true;
        }

        // 没有加密key时，视频需要先生成封面
        if ((mediaType == 1) && (!encrypted) && TextUtils.isEmpty(uploader.config
                .getEncryptkey())) {
            localCoverPath = FileUtils.createVideoCover(context, filePath);
            Logger.d(TAG, "localVideoCover=" + localCoverPath);
            if (TextUtils.isEmpty(localCoverPath)) {
                callback.onFail(7018, "WM_COS: The cover of video get failed");
                return;
            }
        }

        com.wellevia.cos.xml.c.d cb = listener;

        // Four branches: signed or unsigned, bytes or path. Signed puts also pass the sign result
        // and the file's base64, which is null when no common info is present. The object key is
        // always cosPath joined with uniFileName.
        if (!TextUtils.isEmpty(requestParam.getSignResult())) {
            if (TextUtils.isEmpty(filePath)) {
                uploader.putObjectBytes(CosConfigUtils.joinPath(new String[]{requestParam.getCosPath(), uniFileName}),
                        fileBytes, new
                                String[]{requestParam.getSignResult(),
                                (requestParam.getFileCommonInfo() == null) ? null : requestParam.getFileCommonInfo()
                                        .getFileBase64()},
                        cb);
            } else {
                uploader.putObject(CosConfigUtils.joinPath(new String[]{requestParam.getCosPath(), uniFileName}),
                        filePath,
                        new String[]{requestParam.getSignResult(),
                                (requestParam.getFileCommonInfo() == null) ? null : requestParam.getFileCommonInfo()
                                        .getFileBase64()},
                        cb);
            }
        } else {
            if (TextUtils.isEmpty(filePath)) {
                uploader.putObjectBytes(CosConfigUtils.joinPath(new String[]{requestParam.getCosPath(), uniFileName}),
                        fileBytes, null, cb);
            } else {
                uploader.putObject(CosConfigUtils.joinPath(new String[]{requestParam.getCosPath(), uniFileName}),
                        filePath, null, cb);
            }
        }
    }

    final boolean requestTmpSecret() {
        // The query carries the encoded uid, the business folder and the object type derived from
        // the api type, plus the common parameters added by CosHelper.
        Map<String, String> map = new HashMap<>(6);
        map.put("uid", CosConfigUtils.encodeUid(((UploadRequestParam) requestParam).getUid()));
        map.put("businessType", ((UploadRequestParam) requestParam).getBusinessFolder());
        map.put("objectType", CosConfigUtils.toObjectType(((UploadRequestParam) requestParam).getApiType()));
        CosHelper.addCommonParams(map);

        try {
            // execute() blocks the current thread until the credential request completes.
            Response response = ApiServiceManager.getInstance()
                    .obtainService(CosApiService.class)
                    .getTmpSecret(CosConfigUtils.tmpSecretUrl(SdkState.getInstance().serviceConfig.baseDir), map)
                    .execute();
            BaseHttpResponse resp = (BaseHttpResponse) response.body();
            Logger.d(TAG, "callGetTmpSync onResponse");
            // Failure codes: a null body gives 7002 with "httpCode:httpMessage". Otherwise the
            // server's own code and message are used, which may be code 0 when only the result is
            // null. Callbacks are posted through MainExecutor.
            if ((resp == null) || (resp.getCode() != 0) || (resp.getResult() == null)) {
                int code;
                String message;
                if (resp == null) {
                    code = 7002;
                } else {
                    code = resp.getCode();
                }

                if (resp == null) {
                    message = response.code() + ":" + response.message();
                } else {
                    message = resp.getMessage();
                }

                Logger.d(TAG, "callGetTmpSync onFailure");
                MainExecutor.post(
                        new Runnable() {
                            public final void run() {
                                callback.onFail(code, "WP_COS: " + message);
                            }
                        });
                return false;
            } else {
                if (ConfigCache.getInstance().getCosConfig(configKey) != null) {
                    // Dropping the old client makes the next uploadFile build a CosService from
                    // the new credentials instead of reusing the cached one.
                    CosServiceFactory.getInstance().removeClient(configKey);
                }
                ConfigCache.getInstance().defaultKey = ((UploadRequestParam) requestParam).getUid();
                ConfigCache.getInstance().putCosConfig(configKey, (CosConfig) resp.getResult());

                Logger.d(TAG, "callGetTmpSync onResponse success");
                return true;
            }
        } catch (Exception e) {
            Logger.d(TAG, "callGetTmpSync" + e);
            MainExecutor.post(
                    new Runnable() {
                        public final void run() {
                            // Any exception thrown during the request or parsing is reported as
                            // 7005 with the exception's text.
                            callback.onFail(7005, "WP_COS: " + String.valueOf(e));
                        }
                    });
            return false;
        }
    }

    // 上传封面后删除本地封面文件
    void deleteCoverFile() {
        // Acts only once the callback has a lastAccessUrl, and deletes whatever file is at
        // filePath at that point.
        if (callback != null && !TextUtils.isEmpty(callback.lastAccessUrl)) {
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        FileUtils.deleteFile(file, false);
                        Logger.d("delete video image success:=" + filePath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    final void startTask(BaseRequestParam param) {
        // Skips the credential check, the image check and the retry flag, and goes straight to
        // uploadFile with allowRetry false.
        uploadFile((UploadRequestParam) param, false);
    }

    /**
     * 上传文件
     *
     * @param needImageInfo 是否需要获取图片信息
     */

    public final void start(UploadRequestParam requestParam, boolean needImageInfo) {
        // Order matters: checkLocalFile sets fileSizeMb, and prepareParams sets configKey,
        // uniqueId and encrypted, which SecretCheckCallable and UploadContinuation read. The
        // credential step runs on one executor and the continuation on another.
        if (!CosHelper.checkInitialized(callback)) {
            return;
        }

        this.requestParam = requestParam;
        this.needImageInfo = needImageInfo;
        // 前置参数校验
        if (!checkLocalFile(filePath)) {
            return;
        }

        if (!prepareParams()) {
            return;
        }

        Task.call(new SecretCheckCallable(this), com.wellevia.qcloud.a.e.c.e)
                .a(new UploadContinuation(this, needImageInfo), com.wellevia.qcloud.a.e.c.d);
    }

    /**
     * Handles the content check response; only the first result decides whether uploadFile runs
     * with allowRetry true.
     */
    final class ImageCheckCallback implements Callback<BaseHttpResponse<List<AsImageResult>>> {

        public final void onFailure(Call<BaseHttpResponse<List<AsImageResult>>> call, Throwable throwable) {
            // A null call with a FileLocalCheckException passes that exception's own code and
            // message; every other failure becomes 7005.
            if ((call == null) && (throwable instanceof FileLocalCheckException)) {
                FileLocalCheckException fileCheckException = (FileLocalCheckException) throwable;
                callback.onFail(fileCheckException.getCode(), fileCheckException.getMessage());
                Logger.e(TAG, "FileLocalCheckException = " + fileCheckException.getMessage());
            } else {
                callback.onFail(7005, "WP_COS: " + throwable.getMessage());
            }
        }

        public final void onResponse(Call<BaseHttpResponse<List<AsImageResult>>> call,
                                     Response<BaseHttpResponse<List<AsImageResult>>> response) {
            CosTaskCallBack<T> taskCallBack = callback;
            if (response.body() == null) {
                Logger.e("--CosHelper--", "ResponseBody is null ");
                MainExecutor.post(new EmptyResponseFailure(taskCallBack));
                return;
            }

            List<AsImageResult> asResults = response.body().getResult();
            if ((asResults != null) && (asResults.size() > 0)) {
                if (asResults.get(0).getCheckResult() == 0) {
                    uploadFile((UploadRequestParam) requestParam, true);
                } else {
                    // With labels "a" and "b" the message is "WP_COS: file check failed. The
                    // reason is: a;b;" and is reported as 7004.
                    StringBuilder builder = new StringBuilder();
                    builder.append("WP_COS: ");

                    List<AsImageLabel> labels = asResults.get(0).getLabels();
                    builder.append("file check failed. The reason is: ");
                    for (AsImageLabel lable : labels) {
                        builder.append(lable.getLabel()).append(";");
                    }
                    String message = builder.toString();
                    Logger.e(TAG, message);

                    callback.onFail(7004, message);
                }
            } else {
                // A null or empty result list passes the server's code and message to the
                // callback, even when that code is 0.
                callback.onFail(response.body().getCode(), response.body().getMessage());
            }
        }
    }
}
