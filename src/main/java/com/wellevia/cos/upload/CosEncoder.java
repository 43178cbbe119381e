/*
 * Prepares a file or a byte array for upload and reports the prepared data through a
 * CosEncodeCallBack. encode first checks that the SDK is initialised and, for a path, that the
 * file exists and can be read. It then derives the config key and names, and hands control to
 * startEncode. Without encryption the input goes straight to deliverResult. With encryption,
 * CosHelper.isUploadAllowed decides whether requestTmpSecret must fetch and cache a new CosConfig;
 * that config's encrypt key then encrypts the file into the cache directory, or the bytes in
 * memory, before deliverResult wraps the output as an EncodeResult. encode writes the shared
 * fields and the task callbacks read them, so requestParam and configKey must be set before
 * startEncode runs.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wp.bolts.Continuation;
import com.wp.bolts.Task;
import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.common.CosUtils;
import com.wellevia.cos.common.FileDataSource;
import com.wellevia.cos.tools.MainExecutor;
import com.wellevia.cos.config.ConfigCache;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.CosServiceFactory;
import com.wellevia.cos.util.FileUtils;
import com.wellevia.cos.util.SdkState;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * One instance serves one input: a path or a byte array, fixed by the constructor chosen. Each
 * encode call reuses the same callback.
 */
public final class CosEncoder<T> {
    /**
     * Each constructor sets only one of filePath and fileBytes and leaves the other null. Wherever
     * both are checked, a non-empty filePath takes precedence.
     */
    String filePath;
    byte[] fileBytes;
    CosEncodeCallBack callback;
    Context context;
    /**
     * Passed as it stands to CosHelper.isUploadAllowed; nothing in this class assigns it.
     */
    boolean needRefresh;
    UploadRequestParam requestParam;
    /**
     * Set by initNames from apiType, businessFolder and uid. It keys every ConfigCache lookup and
     * client removal in this class.
     */
    String configKey;
    private String businessPath;
    private String uniFileName;
    boolean encrypted;
    /**
     * Whole megabytes from integer division. For example, 3,500,000 bytes / 1024 = 3417, and 3417
     * / 1024 = 3. Files under 1 MiB give 0, and byte-array input leaves it at 0.
     */
    long fileSizeMb;

    public CosEncoder(Context context, String filePath, CosEncodeCallBack<T> callback) {
        this.filePath = filePath;
        this.callback = callback;
        this.context = context;
    }

    public CosEncoder(Context context, byte[] fileBytes, CosEncodeCallBack<T> callback) {
        this.fileBytes = fileBytes;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Returns false only after reporting 7009 (missing) or 7008 (unreadable) to the callback. An
     * empty path, as in the byte-array case, passes straight through. An exception raised while
     * probing the file is printed and still yields true.
     */
    private boolean checkFile(String filePath) {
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
                fileSizeMb = file.length() / 1024 / 1024;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * A non-empty path selects the file-backed source and anything else the byte-backed one. This
     * matches startEncode, which produces either an encrypted path or encrypted bytes, never both.
     */
    private static FileDataSource buildFileSource(String filePath, byte[] fileBytes) {
        return !TextUtils.isEmpty(filePath) ? new FileDataSource(new File(filePath)) : new FileDataSource(fileBytes);
    }


    /**
     * Only the encrypted branch involves tasks and the temporary secret. The plain branch delivers
     * the original path or bytes at once.
     */
    private void startEncode() {
        if (encrypted) {
            // make sure a temporary secret is available before encrypting
            Task.a(new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            // The config key is passed to isUploadAllowed only when the request
                            // carries a sign result; otherwise null is passed in its place.
                            String temp = TextUtils.isEmpty(requestParam.getSignResult()) ? null : configKey;
                            boolean sign = CosHelper.isUploadAllowed(requestParam.getUid(),
                                    requestParam.getApiType(),
                                    requestParam.getBusinessFolder(),
                                    temp, needRefresh, fileSizeMb);
                            if (!sign) {
                                // requestTmpSecret runs synchronously inside this callable. When
                                // it returns false, it has already posted its own failure to the
                                // callback.
                                sign = requestTmpSecret();
                            } else {
                                Logger.d("--upimp--", "isInitCosService is true");
                            }
                            return sign;
                        }

                    }, com.wellevia.qcloud.a.e.c.e
            ).a(new Continuation<Boolean, Object>() {
                @Override
                public Object a(Task<Boolean> task) {
                    // When task.c() is true, the text of task.e() is reported as 7005 and nothing
                    // is encrypted.
                    if (task.c()) {
                        callback.onFail(7005, "WP_COS: " + task.e().toString());
                    } else {
                        // Encryption continues only when task.d() is true. Otherwise just a log
                        // line is written here, since requestTmpSecret reports its own failures.
                        if (task.d()) {
                            final CosConfig cosConfig = ConfigCache.getInstance().getCosConfig(configKey);
                            if (cosConfig == null) {
                                MainExecutor.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onFail(7003,
                                                        "WP_COS: CosConfig is null in encodeCos method");
                                            }
                                        }
                                );
                            } else {
                                // Encryption was requested but the cached config has no encrypt
                                // key, so the request is rejected with 7003 instead of encrypting
                                // with an empty secret.
                                if (encrypted && TextUtils.isEmpty(cosConfig.getEncryptkey())) {
                                    MainExecutor.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    callback.onFail(7003,
                                                            "WP_COS: businessis sign,but param is encrypt.method in encodeCos");
                                                }
                                            }
                                    );
                                } else {
                                    if (encrypted && !TextUtils.isEmpty(cosConfig.getEncryptkey())) {
                                        // Records the key in cachedKeys once a config with an
                                        // encrypt key has been confirmed for it.
                                        ConfigCache.getInstance().cachedKeys.add(configKey);
                                    }
                                    Task.a(new Callable<Object>() {
                                        @Override
                                        public Object call() {
                                            EncryptActionImpl encryptAction = new EncryptActionImpl();
                                            // Re-reads the config from ConfigCache by key inside
                                            // the inner task instead of reusing the cosConfig
                                            // captured above.
                                            String secret = ConfigCache.getInstance().getCosConfig(configKey).getEncryptkey();

                                            String encodePath = null;
                                            byte[] encodeBytes = null;
                                            if (!TextUtils.isEmpty(filePath)) {
                                                // A file input is encrypted into a new file under
                                                // the app cache path, and that returned path becomes
                                                // the upload path. A null return is reported as 7003
                                                // and stops the task.
                                                encodePath = encryptAction.encryptFile(FileUtils.getCachePath(context), filePath, secret);
                                                if (encodePath == null) {
                                                    MainExecutor.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            callback.onFail(7003,
                                                                    String.format("WP_COS: %s is empty", "target file empty,when encodeImpl"));
                                                        }
                                                    });
                                                    return null;
                                                }
                                            } else {
                                                // A byte input is encrypted in memory. A null result
                                                // is reported as 7003 in the same way.
                                                encodeBytes = encryptAction.encryptBytes(fileBytes, secret);
                                                if (encodeBytes == null) {
                                                    MainExecutor.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            callback.onFail(7003,
                                                                    String.format("WP_COS: %s is empty", "target bytes empty,when encodeImpl"));
                                                        }
                                                    });
                                                    return null;
                                                }
                                            }
                                            // Exactly one of encodePath and encodeBytes is
                                            // non-null here, which buildFileSource relies on.
                                            deliverResult(encodePath, encodeBytes);
                                            return null;
                                        }
                                    }, com.wellevia.qcloud.a.e.c.c);
                                }
                            }
                        } else {
                            Logger.d("--upimp--", "requestTmpSecret return false!");
                        }
                    }
                    return null;
                }
            }, com.wellevia.qcloud.a.e.c.d);
        } else {
            deliverResult(filePath, fileBytes);
        }
    }


    /**
     * The unique name comes from requestParam when it is given, else from the file path, else from
     * the bytes. If neither a path nor bytes exist, it logs and returns with uniFileName unset,
     * although businessPath and configKey are already assigned.
     */
    private void initNames() {
        businessPath = CosUtils.getBusinessPath(requestParam.getApiType(), requestParam.getBusinessFolder());

        configKey = CosUtils.getConfigKey(requestParam.getApiType(), requestParam.getBusinessFolder(), requestParam.getUid());

        uniFileName = requestParam.getUniFileName();

        if (TextUtils.isEmpty(uniFileName)) {
            if (!TextUtils.isEmpty(filePath)) {
                uniFileName = CosUtils.getFileUniName(filePath);
            } else {
                if (fileBytes == null) {
                    Logger.e("--upimp--", "init unifile name error, filePath and bytes all empty");
                    return;
                }
                uniFileName = CosUtils.getBytesUniName(fileBytes);
            }
        }
    }


    /**
     * The order matters: the init check, then storing requestParam and encrypted, then the file
     * check, then initNames. initNames and startEncode read requestParam, and startEncode needs
     * configKey.
     */
    public final void encode(UploadRequestParam requestParam, boolean encrypted) {
        if (!CosHelper.checkInitialized(callback)) {
            return;
        }

        this.requestParam = requestParam;
        this.encrypted = encrypted;

        if (!checkFile(filePath)) {
            return;
        }

        initNames();

        startEncode();
    }


    /**
     * Builds the result from whichever input is present: base64 and length come from the data
     * source, and path and bytes are copied as given, so one of them stays null. Success is posted
     * through MainExecutor. An IOException from the source is reported as 7003.
     */
    final void deliverResult(String encodePath, byte[] encodeBytes) {
        try {
            FileDataSource dataSource = buildFileSource(encodePath, encodeBytes);
            final EncodeResult result = new EncodeResult();
            result.setFileBase64(dataSource.getBase64());
            result.setFileBytes(encodeBytes);
            result.setFilePath(encodePath);
            result.setFileLength(dataSource.getLength());
            MainExecutor.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (IOException e) {
            MainExecutor.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(7003,
                                    "error when get md5 in EncodeImp");
                        }
                    }
            );
            e.printStackTrace();
        }
    }


    /**
     * Blocks on execute(), so it must run off the calling thread, as startEncode does. It returns
     * true only after a valid config has been cached under configKey. Every false return first
     * posts a failure to the callback.
     */
    final boolean requestTmpSecret() {
        // Three parameters are set here; CosHelper.addCommonParams adds the rest to the same map.
        Map<String, String> params = new HashMap<>(6);
        params.put("uid", CosUtils.formatUid(requestParam.getUid()));
        params.put("businessType", requestParam.getBusinessFolder());
        params.put("objectType", CosUtils.getObjectType(requestParam.getApiType()));
        CosHelper.addCommonParams(params);

        try {
            Response<BaseHttpResponse<CosConfig>> response = ApiServiceManager.getInstance().obtainService(CosApiService.class).
                    getTmpSecret(CosUtils.getTmpSecretUrl(SdkState.getInstance().serviceConfig.baseDir), params).execute();
            BaseHttpResponse<CosConfig> baseResponse = response.body();

            Logger.d("--upimp--", "callGetTmpSync onResponse");
            // Success requires a body, a business code of 0 and a non-null CosConfig. Anything
            // else falls to the failure branch.
            if (baseResponse != null && baseResponse.getCode() == 0 && baseResponse.getResult() != null) {
                // Even a valid response is rejected when encryption is requested and the returned
                // config has no encrypt key.
                if (encrypted && TextUtils.isEmpty(baseResponse.getResult().getEncryptkey())) {
                    MainExecutor.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(7003,
                                            "WP_COS: businessis sign,but param is encrypt");
                                }
                            }
                    );
                    return false;
                }
                // When a config is already cached under this key, the client registered for it is
                // removed before the new config replaces it.
                if (ConfigCache.getInstance().getCosConfig(configKey) != null) {
                    CosServiceFactory.getInstance().removeClient(configKey);
                }
                // The request's uid becomes the cache's defaultKey whenever a config is stored.
                ConfigCache.getInstance().defaultKey = requestParam.getUid();
                ConfigCache.getInstance().putCosConfig(configKey, baseResponse.getResult());
                Logger.d("--upimp--", "callGetTmpSync onResponse: config cached");
            } else {
                // A missing body is reported as 7002 with the HTTP status and reason, such as
                // "404:Not Found". Otherwise the server's own code and message are passed through.
                final int code = baseResponse == null ? 7002 : baseResponse.getCode();
                final String message = baseResponse == null ? response.code() + ":" + response.message() : baseResponse.getMessage();
                Logger.d("--upimp--", "callGetTmpSync onFailure");
                MainExecutor.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(code, "WP_COS: " + message);
                            }
                        }
                );
                return false;
            }
        } catch (final Exception e) {
            Logger.d("--upimp--", "callGetTmpSync" + e);
            MainExecutor.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(7005, "WP_COS: " + e);
                        }
                    }
            );
            return false;
        }
        return true;
    }
}
