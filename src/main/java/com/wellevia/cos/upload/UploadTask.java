/*
 * Uploads a local file or a byte array to a bucket, using a CosConfig passed to upload. upload
 * checks that the SDK is initialized and the file is readable, then fixes uniqueId and the remote
 * name. startUpload then builds a bucket client and an anonymous task whose hooks attach the
 * progress and result listeners. The put goes to the request's cosPath joined with the remote
 * name, reading from the file path when one is set and from the bytes otherwise. Results reach the
 * callback through CosXmlResultListenerProxy and UploadResultListener.
 */
package com.wellevia.cos.upload;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wp.bolts.Task;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.BaseRequestParam;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.bean.CosXmlResultListenerProxy;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.cos.util.CosBucketService;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.CosServiceFactory;
import com.wellevia.cos.util.service.CosService;
import com.wellevia.cos.xml.CosXmlServiceConfig;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * 将本地文件或字节数据上传到COS
 */
public final class UploadTask<T> extends AbstractCosTask {
    /**
     * A new task object is built on each startUpload call. Its hooks attach the listeners to the
     * request and delete a leftover file.
     */
    private com.wellevia.cos.xml.c.d cosXmlTask;

    /**
     * Object name under cosPath. UploadResultListener also reads it to name the video cover.
     */
    String remoteFileName;

    private String filePath;
    private byte[] fileBytes;
    /**
     * Package-private and read by UploadResultListener, where 1 makes the result carry a cover
     * URL.
     */
    int videoCoverMode;
    /**
     * Set by upload. startTask needs it to be set already, because createUploadClient reads it.
     */
    private CosConfig cosConfig;

    public UploadTask(Context context, String filePath, CosTaskCallBack<T> callback) {
        this.filePath = filePath;
        this.callback = callback;
        this.context = context;
    }

    public UploadTask(Context context, byte[] data, CosTaskCallBack<T> callback) {
        this.fileBytes = data;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Builds a new client on every call rather than taking one from the CosServiceFactory maps.
     * The endpoint host is the bucket name, a dot, and the config's upload host, so bucket b1 and
     * host h give b1.h.
     */
    private CosBucketService createUploadClient(CosConfig config) {
        CosServiceFactory instance = CosServiceFactory.getInstance();
        final Context context1 = this.context;
        com.wellevia.cos.xml.d.g serviceConfig =
            new com.wellevia.cos.xml.d.g.a().a();
        String host = config.getBucket() + "." + config.getUploadHost();
        CosXmlServiceConfig configuration = CosServiceFactory.createXmlServiceConfig(config.getRegion(), host);
        com.wellevia.qcloud.a.a.f provider = CosServiceFactory.createCredentialProvider(config);
        CosService service = new CosService(context1, configuration, provider, config);
        CosBucketService cosClient = new CosBucketService(service, serviceConfig);
        return cosClient;
    }

    private void uploadTo(UploadRequestParam requestParam, CosBucketService cosBucketService, com.wellevia.cos.xml.c.d callBack) {
        // An empty path means the bytes constructor was used, so fileBytes is sent.
        if (TextUtils.isEmpty(filePath)) {
            cosBucketService.putObjectBytes(CosConfigUtils.joinPath(new String[]{requestParam.getCosPath(), remoteFileName}), fileBytes, null, callBack);
        } else {
            cosBucketService.putObject(CosConfigUtils.joinPath(new String[]{requestParam.getCosPath(), remoteFileName}), filePath, null, callBack);
        }
    }

    /**
     * Builds the client and callbacks and starts the transfer. It is reached from upload and from
     * startTask.
     */
    private void startUpload(final UploadRequestParam requestParam, boolean isStartUpload) {
        final CosBucketService bucketService = createUploadClient(cosConfig);
        cosXmlTask = new com.wellevia.cos.xml.c.d() {
            @Override
            public void a() {
                // If d names a file, a job handed to Task.a sets d to null and deletes that file
                // if it exists. Exceptions are printed, not reported.
                if (!TextUtils.isEmpty(d)) {
                    Task.a(new Callable<Object>() {
                        @Override
                        public Object call() {
                            try {
                                Logger.d("--upimp--", "has encrypt file");
                                String fileToDelete = d;
                                d = null;
                                File file = new File(fileToDelete);
                                if (file.exists()) {
                                    Logger.d("--upimp--", "encrypt file to delete:" + file.length());
                                    Logger.d("--upimp--", "encrypt file delete success is:" + file.delete());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return null;
                        }
                    }, com.wellevia.qcloud.a.e.c.c);
                }
            }

            @Override
            public void a(com.wellevia.cos.xml.d.b cosXmlRequest) {
                // Listeners are attached per request. The result listener is wrapped, so its calls
                // are posted through MainExecutor.
                cosXmlRequest.a(new UploadProgressListener(UploadTask.this));
                cosXmlRequest.a(new CosXmlResultListenerProxy(new UploadResultListener(UploadTask.this, bucketService)));
            }

            @Override
            public void a(String emptyElement) {
                // Reports code 7003 with the given text placed into the message.
                callback.onFail(7003, String.format("WP_COS: %s is empty", emptyElement));
            }

        };
        cosXmlTask.e = true;
        uploadTo(requestParam, bucketService, cosXmlTask);
    }

    /**
     * An empty path returns true, since byte uploads have no file to check. A missing file reports
     * 7009 and an unreadable one 7008, and each returns false. An exception while checking is
     * printed, and the check passes.
     */
    private boolean checkFileReadable(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (!file.exists()) {
                    callback.onFail(7009, "file not found");
                    return false;
                }

                if (!file.canRead()) {
                    callback.onFail(7008, "no permission to read file");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    final void startTask(BaseRequestParam requestParam) {
        startUpload((UploadRequestParam) requestParam, false);
    }

    public final void upload(UploadRequestParam requestParam, CosConfig config) {
        // When the SDK is not initialized, the 7001 failure is posted and this returns at once.
        if (!CosHelper.checkInitialized(this.callback)) {
            return;
        }
        this.requestParam = requestParam;
        if (!checkFileReadable(filePath)) {
            return;
        }
        this.cosConfig = config;
        uniqueId = CosConfigUtils.buildUniqueId(((UploadRequestParam)this.requestParam).getApiType(),
                ((UploadRequestParam)this.requestParam).getBusinessFolder());
        // The request's uniFileName is used when set. Otherwise the name comes from the file path
        // or, for bytes, from the data. With neither, an error is logged and remoteFileName keeps
        // the request's empty value.
        if (TextUtils.isEmpty(remoteFileName = requestParam.getUniFileName())) {
            if (!TextUtils.isEmpty(filePath)) {
                remoteFileName = CosConfigUtils.fileNameFromPath(filePath);
            } else if (fileBytes == null) {
                Logger.e("--upimp--", "init unifile name error, filePath and bytes all empty");
            } else
                remoteFileName = CosConfigUtils.fileNameFromBytes(fileBytes);
        }
        startUpload(requestParam, true);
    }
}
