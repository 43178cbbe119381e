/*
 * Downloads a COS object on a background task and reports through the callback on the main thread.
 * startDownload builds a public URL from a routing rule and hands it to download, which queues a
 * cache-pruning pass and then the fetch. fetch adds auth query parameters for private buckets and
 * runs the request synchronously. It then returns the bytes, or writes a temp file that is renamed
 * to savePath, and decrypts first when the response carries the encryption-rule header.
 * requestParam is shared state: startDownload replaces it, and fetch reads it to choose the auth
 * mode.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wp.bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.config.ConfigCache;
import com.wellevia.cos.config.ConfigManager;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.interceptor.CosDynamicInterceptor;
import com.wellevia.cos.net.service.CosImageInfoService;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.cos.tools.CosCrypto;
import com.wellevia.cos.tools.MainExecutor;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.FileUtils;
import com.wellevia.cos.util.SdkState;
import com.wellevia.okhttp3.ResponseBody;
import com.wellevia.retrofit2.Response;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 下载任务：公开空间按cosPath，或按url；私有空间带签名(COSuniqueAuth)或临时密钥(COSuniqueID)，
 * 由CosDynamicInterceptor加上Authorization。加密存储的对象按对象头里的"uid/objectType/businessType"取密钥解密。
 */
public final class DownloadImp<T> extends DownloadBranch<T> {
    private static final String TAG = "--DownloadImp--";

    /**
     * Null after the two-argument constructor, and then fetch adds no auth parameters.
     */
    private DownloadRequestParam requestParam;
    /**
     * Empty means savePath plus ".tmp" is used as the temp file.
     */
    private final String tempSavePath;

    public DownloadImp(Context context, CosTaskCallBack<T> callback) {
        this(context, null, callback, "");
    }

    public DownloadImp(Context context, DownloadRequestParam requestParam, CosTaskCallBack<T> callback, String tempSavePath) {
        super(context, callback);
        this.requestParam = requestParam;
        this.tempSavePath = tempSavePath;
    }

    /**
     * 公开空间：地址由路由配置(参数里的或已缓存的)的CDN域名或上传域名拼出，savePath为空时返回数据
     */
    public void startDownload(DownloadRequestParam param, String savePath) {
        this.requestParam = param;
        // A rule passed in the parameter wins over the cached rule keyed
        // "objectType/businessType".
        RuleConfig rule = param.getRuleConfig() != null ? param.getRuleConfig()
                : SdkState.getInstance().getRuleConfig(CosConfigUtils.buildUniqueId(param.getApiType(), param.getBusinessFolder()));
        // Without a bucket no URL can be built, so the method fails with 7019 before any request
        // is made.
        if (rule == null || TextUtils.isEmpty(rule.getBucket())) {
            callback.onFail(7019, "WP_COS: rule config of the download is empty");
            return;
        }
        // Host order is the CDN host, then the upload host, then the standard regional endpoint.
        // For example, bucket "b-1" in region "r" with neither host set gives
        // "b-1.cos.r.myqcloud.com".
        String host = rule.getCndHost();
        if (TextUtils.isEmpty(host)) {
            host = TextUtils.isEmpty(rule.getUploadHost()) ? "cos." + rule.getRegion() + ".myqcloud.com" : rule.getUploadHost();
        }
        // The bucket is prefixed only when it is missing, so a host that already starts with
        // "b-1." is not doubled.
        if (!host.startsWith(rule.getBucket() + ".")) {
            host = rule.getBucket() + "." + host;
        }
        download("https://" + host + "/" + CosConfigUtils.joinPath(new String[]{param.getCosPath(), param.getUniFileName()}), savePath);
    }

    /**
     * 按url下载，savePath为空时返回数据
     */
    public void download(final String url, final String savePath) {
        // Pruning is queued as its own task and neither task waits on the other, so a slow prune
        // does not hold up the fetch.
        Task.call(new DownloadCachePruner(this), com.wellevia.qcloud.a.e.c.c);
        Task.call(() -> {
            // The lambda returns null only because Task.call needs a Callable.
            fetch(url, savePath);
            return null;
        }, com.wellevia.qcloud.a.e.c.e);
    }

    private void fetch(String url, String savePath) {
        try {
            String target = url;
            // A sign result takes precedence over the bucket ACL. It is Base64-encoded URL-safe
            // and without line wraps, then URL-encoded again by addQuery.
            if (requestParam != null && !TextUtils.isEmpty(requestParam.getSignResult())) {
                target = addQuery(target, CosDynamicInterceptor.UNIQUE_AUTH, Base64.encodeToString(
                        requestParam.getSignResult().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
                // A token is added only alongside a sign result.
                if (!TextUtils.isEmpty(requestParam.getToken())) {
                    target = addQuery(target, CosDynamicInterceptor.UNIQUE_TOKEN, requestParam.getToken());
                }
            } else if (requestParam != null && requestParam.getBucketAcl() == 1) {
                String key = CosConfigUtils.buildConfigKey(requestParam.getApiType(), requestParam.getBusinessFolder(), requestParam.getUid());
                CosConfig config = ConfigCache.getInstance().getCosConfig(key);
                if (config != null && CosHelper.isConfigValid(config)) {
                    // A valid cached secret is copied into ConfigManager under the same key, so no
                    // new secret is requested.
                    ConfigManager.getInstance().putCosConfig(key, config);
                } else if (!requestTmpSecret(key, requestParam.getUid(), requestParam.getBusinessFolder(),
                        CosConfigUtils.toObjectType(requestParam.getApiType()))) {
                    // When requestTmpSecret returns false, fetch stops without posting a callback
                    // of its own.
                    return;
                }
                // The key travels as a query parameter, named by CosDynamicInterceptor.UNIQUE_KEY.
                target = addQuery(target, CosDynamicInterceptor.UNIQUE_KEY, key);
            }
            Response<ResponseBody> response = ApiServiceManager.getInstance().obtainService(CosImageInfoService.class)
                    .download(target).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-2xx reply or a missing body fails with the HTTP status itself as the error
                // code. It is copied into a final local so the lambda can capture it.
                final int code = response.code();
                MainExecutor.post(() -> callback.onFail(code, "WP_COS: download failed, statusCode is " + code));
                return;
            }
            // the header that the transfer manager writes on an encrypted object at upload
            String rule = response.headers().get(com.wellevia.cos.xml.d.h.META_ENCRYPT_RULE);
            Logger.d(TAG, "download " + url + " encrypted=" + (rule != null));
            final Object result;
            // A null savePath means the caller gets a byte array. Otherwise the caller gets the
            // savePath string.
            if (savePath == null) {
                // decryptResponse reports its own failures
                result = rule != null ? decryptResponse(rule, body) : body.bytes();
            } else {
                // Writing to a temp path and renaming afterwards keeps a half-written download out
                // of savePath.
                String tmpPath = TextUtils.isEmpty(tempSavePath) ? savePath + ".tmp" : tempSavePath;
                FileUtils.prepareFile(tmpPath, false);
                if (rule != null) {
                    if (!decryptFile(rule, body, tmpPath)) {
                        // decryptFile has already posted 7003, so returning here only skips the
                        // success callback.
                        return;
                    }
                } else {
                    FileUtils.copyStreamToFile(body.byteStream(), tmpPath);
                }
                FileUtils.renameFile(tmpPath, savePath);
                result = savePath;
            }
            // Unchecked cast: T must match byte[] when savePath is null, and String otherwise.
            MainExecutor.post(() -> callback.onSuccess((T) result));
        } catch (final Exception e) {
            Logger.d(TAG, "download " + e);
            // getMessage() may be null, and String.valueOf turns that into "null". Errors whose
            // message mentions "empty_cos_config" get no callback here, and every other error is
            // reported as 7005.
            if (!String.valueOf(e.getMessage()).contains("empty_cos_config")) {
                MainExecutor.post(() -> callback.onFail(7005, "WP_COS: " + e));
            }
        }
    }

    /**
     * 解密到文件，失败时回调7003
     */
    private boolean decryptFile(String headerValue, ResponseBody body, String targetPath) throws IOException {
        // The key is looked up from the header value first. An empty key counts as a failure
        // without attempting decryption.
        fetchEncryptKey(headerValue);
        // The whole response body is read into memory, because decryptBytes works on a complete
        // array.
        byte[] data = TextUtils.isEmpty(encryptKey) ? null : CosCrypto.decryptBytes(body.bytes(), encryptKey);
        if (data == null) {
            // The body is closed on failure. On success, bytes() has already consumed it.
            body.close();
            MainExecutor.post(new DecryptFileFailure(this));
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(targetPath)) {
            out.write(data);
        }
        return true;
    }

    private static String addQuery(String url, String name, String value) throws IOException {
        return url + (url.contains("?") ? "&" : "?") + name + "=" + URLEncoder.encode(value, "UTF-8");
    }
}
