/*
 * Turns the outcome of one put into calls on the caller's callback, for either an UploadTask or a
 * CosUploader. The constructor used decides which, since onSuccess and onFail dispatch on whether
 * uploader is null. On success it reads isUpload from the RuleConfig, builds an UploadResult or an
 * UploadVideoResult, and swaps the upload host in the URL for the CDN host from the bucket config.
 * For a CosUploader with a local cover, success starts a second upload for the cover, and the
 * callback's lastAccessUrl carries the first URL into the handling of that result. On failure, a
 * CosUploader may request a new temporary secret instead of reporting an expired request.
 */
package com.wellevia.cos.upload;

import android.text.TextUtils;
import android.util.Log;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.ConfigCache;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.cos.util.CosBucketService;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.CosServiceFactory;
import com.wellevia.cos.util.SdkState;
import com.wellevia.cos.util.TmpSecretCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the result of one put, for either task type. For an UploadTask (outer config) the COS
 * result becomes an UploadResult reported on the task callback. For a CosUploader, a cover upload
 * shares the caller's callback, and lastAccessUrl links the two tasks.
 */
final class UploadResultListener implements com.wellevia.cos.xml.c.c {
    /**
     * Set only by the UploadTask constructor; it is null on the CosUploader path.
     */
    final UploadTask uploadTask;
    /**
     * Set only by the CosUploader constructor; when it is non-null, onSuccess and onFail go to the
     * uploader methods.
     */
    final CosUploader uploader;
    final CosBucketService bucketService;
    /**
     * Only the CosUploader constructor can make this true; it gates the expired-request retry in
     * onUploaderFail.
     */
    final boolean allowRetry;

    /**
     * Used by UploadTask. Retry stays off on this path.
     */
    UploadResultListener(UploadTask task, CosBucketService bucketService) {
        this.uploadTask = task;
        this.uploader = null;
        this.bucketService = bucketService;
        this.allowRetry = false;
    }

    /**
     * A service exception takes precedence over a client exception. When both are null, no failure
     * is reported at all.
     */
    private void onTaskFail(com.wellevia.cos.xml.model.a_2 cosXmlRequest, com.wellevia.cos.xml.b.a clientException,
                       com.wellevia.cos.xml.b.b serviceException) {
        // Reports the service exception's d value and its message as the code and text.
        if (serviceException != null) {
            uploadTask.callback.onFail(serviceException.d, serviceException.getMessage());
        } else if (clientException != null) {
            clientException.printStackTrace();
            uploadTask.callback.onFail(clientException.a, clientException.getMessage());
        }
    }

    private void onTaskSuccess(com.wellevia.cos.xml.model.a_2 cosXmlRequest, com.wellevia.cos.xml.model.b cosXmlResult) {
        Log.d("cosXmlResult", cosXmlResult.d);
        Logger.d("cosXmlResult.accessUrl = " + cosXmlResult.d);
        int pickType;
        // Rule configs are keyed by the uniqueId that upload() built from the API type and
        // business folder. When none is stored, the value defaults to 1.
        RuleConfig ruleConfig = SdkState.getInstance().getRuleConfig(uploadTask.uniqueId);
        if (ruleConfig != null) {
            pickType = ruleConfig.getIsUpload();
        } else {
            pickType = 1;
        }
        UploadResult uploadResult;
        if (uploadTask.videoCoverMode == 1) {
            // The cover name is the remote file name up to its last dot, plus "_1.jpg". So
            // "clip.mp4" gives "clip_1.jpg", and a name without a dot, such as "clip", also gives
            // "clip_1.jpg".
            int lastIndexOf = uploadTask.remoteFileName.lastIndexOf(".");
            String coverFileName = uploadTask.remoteFileName.substring(0, lastIndexOf == -1 ? uploadTask.remoteFileName.length() : lastIndexOf)
                    + "_1.jpg";
            String cdnHost = bucketService.config.getCdnHost();
            String coverUrl;
            // There are three host choices. With no CDN host, the scheme and host of the result
            // URL are kept through originOf. A CDN host that already contains the bucket name is
            // used as is. Otherwise the bucket is put in front, so bucket b1 and CDN host h give
            // host b1.h. The path is always the request's cosPath joined with the cover name.
            if (TextUtils.isEmpty(cdnHost)) {
                coverUrl = originOf(cosXmlResult.d) + "/" + CosConfigUtils.joinPath(new String[]{((UploadRequestParam) uploadTask.requestParam).getCosPath(), coverFileName});
            } else if (cdnHost.contains(bucketService.config.getBucket())) {
                coverUrl = "https://"
                        + cdnHost + "/" + CosConfigUtils.joinPath(new String[]{((UploadRequestParam) uploadTask.requestParam).getCosPath(), coverFileName});
            } else {
                coverUrl = "https://" + bucketService.config.getBucket() + "."
                        + cdnHost + "/" + CosConfigUtils.joinPath(new String[]{((UploadRequestParam) uploadTask.requestParam).getCosPath(), coverFileName});
            }
            Logger.d("videoCover = " + coverUrl);
            // The uploaded file's URL is the first argument and the cover URL the third.
            uploadResult = new UploadVideoResult(cosXmlResult.d, pickType, coverUrl);
        } else {
            // A non-empty lastAccessUrl on the shared callback means an earlier upload left its
            // URL there. This result then pairs that URL with this upload's URL, which fills the
            // cover slot.
            if (!TextUtils.isEmpty(uploadTask.callback.lastAccessUrl)) {
                uploadResult = new UploadVideoResult(uploadTask.callback.lastAccessUrl, pickType, cosXmlResult.d);
            } else {
                uploadResult = new UploadResult(cosXmlResult.d, pickType);
            }
        }
        // Runs only when both hosts are set. "bucket." is removed from the CDN host, then the
        // first match of the upload host in the URL is replaced. The result overwrites
        // cosXmlResult.d and accessUrl, or the video cover when a lastAccessUrl is kept.
        if (!TextUtils.isEmpty(bucketService.config.getUploadHost())
                && !TextUtils.isEmpty(bucketService.config.getCdnHost())) {
            String uploadHost = bucketService.config.getUploadHost();
            String cdnHost = bucketService.config.getCdnHost();
            if (cdnHost != null) {
                // Example: bucket b1 and CDN host b1.h leave h before the host replacement below.
                if (cdnHost.contains(bucketService.config.getBucket() + ".")) {
                    cdnHost = cdnHost.replace(bucketService.config.getBucket() + ".", "");
                }

                // replaceFirst treats uploadHost as a regular expression, so each dot in it
                // matches any character.
                cosXmlResult.d = cosXmlResult.d.replaceFirst(uploadHost, cdnHost);
                // This condition is the same case in which uploadResult was built as an
                // UploadVideoResult with the earlier URL first, and the cast relies on that. Only
                // the cover field then takes the rewritten URL.
                if (uploadTask.videoCoverMode != 1 && !TextUtils.isEmpty(uploadTask.callback.lastAccessUrl)) {
                    ((UploadVideoResult) uploadResult).videoCover = cosXmlResult.d;
                } else {
                    uploadResult.accessUrl = cosXmlResult.d;
                }
            }

            Logger.d("cosXmlResult.accessUrl afterCdn = " + uploadResult.accessUrl);
            Logger.d("cosXmlResult before get imageInfo cdn");
        }

        // Only a b_2 result is attached to uploadResult. Any other type is logged, and the result
        // is still delivered without it.
        if (cosXmlResult instanceof com.wellevia.cos.xml.d.b.b_2) {
            uploadResult.cosXmlResult = (com.wellevia.cos.xml.d.b.b_2) cosXmlResult;
        } else {
            Logger.d("cosXmlResult class wrong = " + cosXmlResult.getClass().getName());
        }

        uploadTask.callback.onSuccess(uploadResult);
    }

    /**
     * Used for CosUploader; allowRetry decides whether an expired request triggers a new temporary
     * secret.
     */
    UploadResultListener(CosUploader uploader, CosBucketService bucket, boolean allowRetry) {
        this.uploadTask = null;
        this.uploader = uploader;
        this.bucketService = bucket;
        this.allowRetry = allowRetry;
    }

    private void onUploaderSuccess(com.wellevia.cos.xml.model.a_2 request, com.wellevia.cos.xml.model.b cosXmlResult) {
        uploader.listener.a();
        Logger.d("cosXmlResult.accessUrl = " + cosXmlResult.d);
        // Same default as in onTaskSuccess: 1 when no rule is stored for uniqueId.
        int isUpload = 1;

        RuleConfig ruleConfig = SdkState.getInstance().getRuleConfig(uploader.uniqueId);
        if (ruleConfig != null) {
            isUpload = ruleConfig.getIsUpload();
        }

        UploadResult uploadResult;
        // mediaType 1 takes the same cover naming and host choice as videoCoverMode 1 in
        // onTaskSuccess, but builds the name from uniFileName.
        if (uploader.mediaType == 1) {
            int lastIndexOf = uploader.uniFileName.lastIndexOf(".");
            String s = uploader.uniFileName.substring(0,
                    lastIndexOf == -1 ? uploader.uniFileName.length() : lastIndexOf) + "_1.jpg";

            String cdnHost = bucketService.config.getCdnHost();
            String videoCover;
            if (TextUtils.isEmpty(cdnHost)) {
                videoCover = originOf(cosXmlResult.d) + "/" + CosConfigUtils
                        .joinPath(new String[]{((UploadRequestParam) uploader.requestParam).getCosPath(), s});
            } else if (cdnHost.contains(bucketService.config.getBucket())) {
                videoCover = "https://" + cdnHost + "/" + CosConfigUtils
                        .joinPath(new String[]{((UploadRequestParam) uploader.requestParam).getCosPath(), s});
            } else {
                videoCover = "https://" + bucketService.config
                        .getBucket() + "." + cdnHost + "/" + CosConfigUtils
                        .joinPath(new String[]{((UploadRequestParam) uploader.requestParam).getCosPath(), s});
            }
            Logger.d("videoCover = " + videoCover);
            uploadResult = new UploadVideoResult(cosXmlResult.d, isUpload,
                    videoCover);
        } else {
            if (!TextUtils.isEmpty(uploader.callback.lastAccessUrl)) {
                uploadResult = new UploadVideoResult(uploader.callback.lastAccessUrl, isUpload,
                        cosXmlResult.d);
            } else {
                uploadResult = new UploadResult(cosXmlResult.d, isUpload);
            }
        }

        // imageUrl keeps the URL exactly as returned, before any CDN rewrite, for the image info
        // fetch on the cover path below.
        String imageUrl;
        imageUrl = cosXmlResult.d;
        // An empty lastAccessUrl means this is the first or only upload, so accessUrl and the
        // result's d both take the CDN host.
        if (TextUtils.isEmpty(uploader.callback.lastAccessUrl)) {
            if (!TextUtils.isEmpty(bucketService.config.getRegion()) && !TextUtils
                    .isEmpty(bucketService.config.getCdnHost())) {
                // When no upload host is configured, the host to replace is built by putting the
                // region into the default host template.
                String host = TextUtils.isEmpty(bucketService.config.getUploadHost()) ?
                        "cos.${region}.myqcloud.com".replace("${region}",
                                bucketService.config.getRegion()) : bucketService.config.getUploadHost();
                String cndHost = bucketService.config.getCdnHost();
                if (cndHost != null) {
                    // 去掉CDN域名中的桶名前缀
                    if (cndHost.contains(bucketService.config
                            .getBucket() + ".")) {
                        cndHost = cndHost.replace(bucketService.config.getBucket() + ".", "");
                    }

                    // 替换为CDN地址
                    uploadResult.accessUrl = cosXmlResult.d = cosXmlResult.d
                            .replaceFirst(host, cndHost);
                }
                Logger.d("cosXmlResult.accessUrl afterCdn = " + uploadResult.accessUrl);
                Logger.d("cosXmlResult before get imageInfo cdn");
            }
        } else {
            // Here this upload is the cover. Only videoCover gets the CDN URL, and d is then set
            // to the earlier video URL, so the attached result carries the video URL.
            if (!TextUtils.isEmpty(bucketService.config.getRegion()) && !TextUtils
                    .isEmpty(bucketService.config.getCdnHost())) {
                String host = TextUtils.isEmpty(bucketService.config.getUploadHost()) ?
                        "cos.${region}.myqcloud.com".replace("${region}",
                                bucketService.config.getRegion()) : bucketService.config.getUploadHost();
                String cndHost = bucketService.config.getCdnHost();
                if (cndHost != null) {
                    // 去掉CDN域名中的桶名前缀
                    if (cndHost.contains(bucketService.config
                            .getBucket() + ".")) {
                        cndHost = cndHost.replace(bucketService.config.getBucket() + ".", "");
                    }

                    // 视频封面地址
                    ((UploadVideoResult) uploadResult).videoCover = cosXmlResult.d
                            .replaceFirst(host, cndHost);
                }
            }

            // 视频地址
            cosXmlResult.d = uploader.callback.lastAccessUrl;
        }

        if (cosXmlResult instanceof com.wellevia.cos.xml.d.b.b_2) {
            uploadResult.cosXmlResult = (com.wellevia.cos.xml.d.b.b_2) cosXmlResult;
        } else {
            Logger.d("cosXmlResult class wrong = " + cosXmlResult.getClass()
                    .getName());
        }

        // With a local cover path, the video result is not reported yet. Its URL is stored in
        // lastAccessUrl, and a new CosUploader puts the cover with the same callback. The cover
        // object is named from the file stem plus "_0.jpg", so "clip.mp4" gives "clip_0.jpg".
        if (!TextUtils.isEmpty(uploader.localCoverPath)) {
            uploader.callback.lastAccessUrl = cosXmlResult.d;
            TaskContext context = new TaskContext<>(uploader.context,
                    uploader.callback);
            CosUploader uploader1 = new CosUploader<>(context.context, uploader.localCoverPath,
                    context.callback);
            int lastIndexOf = uploader.uniFileName.lastIndexOf(".");
            String split1 = uploader.uniFileName.substring(0,
                    lastIndexOf == -1 ? uploader.uniFileName.length() : lastIndexOf);
            split1 = split1 + "_0.jpg";
            UploadRequestParam uploadRequest =
                    new UploadRequestParam.Builder((UploadRequestParam) uploader.requestParam)
                            .
                            setUniFileName(split1)
                            .build();
            uploader1.start(uploadRequest, true);
        } else {
            // Image info is fetched only when it was requested and neither the uploader nor the
            // bucket config uses encryption. Otherwise the result goes straight to onSuccess.
            if (uploader.needImageInfo && !uploader.encrypted && TextUtils.isEmpty(bucketService.config
                    .getEncryptkey())) {
                Logger.d("cosXmlResult before get imageInfo");
                // First upload: the fetch uses the CDN accessUrl. Cover upload: the cover file is
                // deleted first, and the fetch uses imageUrl, the URL before the CDN rewrite. In
                // both cases the fetcher receives uploadResult, and onSuccess is not called here.
                if (TextUtils.isEmpty(uploader.callback.lastAccessUrl)) {
                    new ImageInfoFetcher<>(uploader.context, uploader.callback).fetchImageInfoForUpload(uploadResult, uploadResult
                            .accessUrl, (UploadRequestParam) uploader.requestParam);
                } else {
                    uploader.deleteCoverFile();
                    new ImageInfoFetcher<>(uploader.context, uploader.callback).fetchImageInfoForUpload(uploadResult, imageUrl, (UploadRequestParam) uploader.requestParam);
                }
                Logger.d("cosXmlResult after get imageInfo");
            } else {
                uploader.callback.onSuccess(uploadResult);
            }
        }
    }

    /**
     * Like onUploaderSuccess, this first calls listener.a(), then deletes the cover file, before
     * looking at either exception.
     */
    private void onUploaderFail(com.wellevia.cos.xml.model.a_2 request, com.wellevia.cos.xml.b.a clientException,
                       com.wellevia.cos.xml.b.b serviceException) {
        uploader.listener.a();
        uploader.deleteCoverFile();

        if (serviceException != null) {
            if (!uploader.encrypted) {

                String uid = ((UploadRequestParam) uploader.requestParam).getUid();
                String businessFolder = ((UploadRequestParam) uploader.requestParam)
                        .getBusinessFolder();
                boolean flag = uploader.encrypted;
                String apiType = ((UploadRequestParam) uploader.requestParam).getApiType();

                serviceException.printStackTrace();
                boolean needRetry = false;
                // Only a 403 whose c text equals "Request has expired", with allowRetry set, takes
                // the retry path. Every other service error is reported below.
                if (serviceException.d == 403 && serviceException.c.equals("Request"
                        + " has expired") && allowRetry) {
                    Logger.w("cos service 403 handle,getTmpSecret ");
                    String businessType = CosConfigUtils.buildConfigKey(apiType, businessFolder, uid);
                    if (flag) {
                        businessType = CosConfigUtils.signConfigKey(businessType);
                    }

                    // The cached client under this key is removed only when a config is cached
                    // under the same key.
                    if (ConfigCache.getInstance().getCosConfig(businessType) != null) {
                        CosServiceFactory.getInstance().removeClient(businessType);
                    }

                    // These are the parameters for the new temporary secret. addCommonParams must
                    // run last because it signs the entries already in the map.
                    Map<String, String> param = new HashMap<>();
                    param.put("uid", CosConfigUtils.encodeUid(uid));
                    param.put("businessType", businessFolder);
                    param.put("objectType", apiType);
                    CosHelper.addCommonParams(param);

                    // The request is asynchronous, and TmpSecretCallback receives the uploader as
                    // its callback. This method then returns without reporting a failure, leaving
                    // the outcome to that callback.
                    ApiServiceManager.getInstance().obtainService(CosApiService.class)
                            .getTmpSecret(CosConfigUtils.tmpSecretUrl(SdkState.getInstance()
                                            .serviceConfig.baseDir),
                                    param).enqueue(new TmpSecretCallback(apiType,
                            businessFolder, uid, flag, uploader));

                    needRetry = true;
                }

                if (needRetry) {
                    return;
                }
            }
            uploader.callback.onFail(serviceException.d, serviceException.getMessage());
        } else if (clientException != null) {
            clientException.printStackTrace();
            uploader.callback.onFail(clientException.a, clientException.getMessage());
        }
    }

    private static String originOf(String url) {
        int start = url.indexOf("//");
        int end = url.indexOf('/', start == -1 ? 0 : start + 2);
        return end == -1 ? url : url.substring(0, end);
    }

    /**
     * Dispatches on which constructor was used; onFail below does the same.
     */
    @Override
    public void onSuccess(com.wellevia.cos.xml.model.a_2 request, com.wellevia.cos.xml.model.b cosXmlResult) {
        if (uploader != null) {
            onUploaderSuccess(request, cosXmlResult);
        } else {
            onTaskSuccess(request, cosXmlResult);
        }
    }

    @Override
    public void onFail(com.wellevia.cos.xml.model.a_2 request, com.wellevia.cos.xml.b.a clientException,
                       com.wellevia.cos.xml.b.b serviceException) {
        if (uploader != null) {
            onUploaderFail(request, clientException, serviceException);
        } else {
            onTaskFail(request, clientException, serviceException);
        }
    }
}
