/*
 * Routes every storage call to the COS SDK singleton. A public method checks its request, builds
 * an UploadRequestParam or DownloadRequestParam whose user is uid(), and wraps the caller's
 * callback in a Task that carries the request's uuid back on both success and failure. init must
 * run first, because it stores the application context and app id that uid() reads and sets up the
 * cache and the COS configuration. Uploads send bytes when the bean has any, else its file path.
 * The pickers select media and then upload each one under the album path, and downloads land at a
 * cache path derived from the URL or path.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.cache.CacheManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.FileCommonInfo;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.RuleConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The SDK's storage facade over the COS SDK (com.wellevia.cos.api.CosManager): uploads of images, files and
 * videos (by path or bytes, plain or with the caller's signature), downloads into the SDK's cache, the album
 * pickers with their uploads, and the content MD5 / encryption step. Results come back on the main thread; a
 * missing request (no bean) fails at once with -2 and sends nothing.
 */
public class CosAPI {
    /**
     * Reported when a request is missing or unusable before anything reaches the COS SDK, and also
     * when a video's bytes cannot be written to the cache.
     */
    public static final int CODE_PARAMS = -2;
    /** Where picked media go on the storage when no caller names a path. */
    private static final String ALBUM_PATH = "album";
    /**
     * Upper bound on images picked in one chooseImageUpload; the avatar and video pickers take
     * exactly one.
     */
    private static final int MAX_PICK = 9;

    /**
     * Set by init and read by uid(), so init must come before any upload, download or content
     * call.
     */
    private Context mContext;
    private String mAppId;

    private CosAPI() {
    }

    private static class CosAPIHolder {
        public static final CosAPI INSTANCE = new CosAPI();
    }

    public static CosAPI getInstance() {
        return CosAPIHolder.INSTANCE;
    }

    /**
     * Sets up the COS SDK for the app (the first init counts), its domain, and the size limits in MB (0 keeps
     * the SDK's default).
     */
    public void init(Context context, String appId, String appKey, int sdkType, String cosHost,
                     int uploadImageSize, int uploadVideoSize, int uploadFileSize) {
        // The application context is kept rather than the one passed in, so the singleton does not
        // hold on to an Activity given to init.
        mContext = context.getApplicationContext();
        mAppId = appId;
        CacheManager.getInstance().init(mContext);
        CosManager cosManager = CosManager.getInstance();
        cosManager.initAppConfig(mContext, new AppConfig(appId, appKey, sdkType));
        // An empty host keeps the COS SDK's own domain; likewise each size of 0 or less leaves
        // that limit untouched.
        if (!TextUtils.isEmpty(cosHost)) {
            cosManager.setDomain(cosHost);
        }
        if (uploadImageSize > 0) {
            cosManager.setImageMaxSize(uploadImageSize);
        }
        if (uploadVideoSize > 0) {
            cosManager.setVideoMaxSize(uploadVideoSize);
        }
        if (uploadFileSize > 0) {
            cosManager.setFileMaxSize(uploadFileSize);
        }
    }

    /** The storage user: the game user's uid once the game set it, else the app. */
    private String uid() {
        // Looked up on every call, so a uid the game sets after init is used from the next request
        // on; with an empty uid and app id "a1", the storage user is "a1".
        String uid = GameUserInfoHolder.getInstance().getGameUserInfoBean(mContext).getUid();
        return TextUtils.isEmpty(uid) ? mAppId : uid;
    }

    private UploadRequestParam.Builder uploadParam(CosUploadBean bean) {
        // The bean's upload URL becomes the upload path and its business type the business folder;
        // an empty custom file name is passed as null rather than "".
        return new UploadRequestParam.Builder(uid(), bean.getUploadUrl())
                .setBusinessFolder(bean.getBusinessType())
                .setUniFileName(TextUtils.isEmpty(bean.getCustomFileName()) ? null : bean.getCustomFileName());
    }

    /**
     * Bytes win over the file path only when there is at least one byte; a null or empty array
     * falls back to getFilePath().
     */
    private static boolean hasData(CosUploadBean bean) {
        return bean.getData() != null && bean.getData().length > 0;
    }

    /** The COS SDK's result handler that turns its failures into the caller's. */
    private abstract static class Task<T> extends CosTaskCallBack<T> {
        /**
         * Captured at construction so both success and failure report the request's own id back to
         * the caller.
         */
        final String uuid;

        Task(String uuid) {
            this.uuid = uuid;
        }

        /**
         * Progress is dropped; callers only ever get the final result.
         */
        @Override
        public void onProgress(long complete, long target) {
        }

        /**
         * Routes the COS SDK's failure through fail, which each subclass maps onto its caller's
         * callback shape together with the uuid.
         */
        @Override
        public void onFail(int code, String msg) {
            fail(code, msg);
        }

        abstract void fail(int code, String msg);
    }

    public void uploadImage(Context context, final CosUploadBean bean, final ICosUploadParamCallback callback) {
        if (bean == null) {
            // A null bean has no uuid, so the failure carries null as the id and the COS SDK is
            // not called.
            callback.onFail(null, CODE_PARAMS, "upload params error");
            return;
        }
        Task<UploadResult> task = new Task<UploadResult>(bean.getUuid()) {
            @Override
            public void onSuccess(UploadResult result) {
                // Success hands back the access URL and the SDK's JSON info for the upload.
                callback.onSuccess(uuid, result.accessUrl, result.jsonInfo);
            }

            @Override
            void fail(int code, String msg) {
                callback.onFail(uuid, code, msg);
            }
        };
        if (hasData(bean)) {
            CosManager.getInstance().uploadImage(context, uploadParam(bean).build(), bean.getData(), task);
        } else {
            CosManager.getInstance().uploadImage(context, uploadParam(bean).build(), bean.getFilePath(), task);
        }
    }

    public void uploadFile(Context context, CosUploadBean bean, ICosUploadCallback callback) {
        if (bean == null) {
            callback.onFail(null, CODE_PARAMS, "upload params error");
            return;
        }
        // The plain file upload shares upload() with the signature uploads; they differ only in
        // the param built for it.
        upload(context, uploadParam(bean).build(), bean, callback);
    }

    private void upload(Context context, UploadRequestParam param, CosUploadBean bean, final ICosUploadCallback callback) {
        Task<UploadResult> task = new Task<UploadResult>(bean.getUuid()) {
            @Override
            public void onSuccess(UploadResult result) {
                // Unlike uploadImage, only the access URL is passed on here; the JSON info is
                // dropped.
                callback.onSuccess(uuid, result.accessUrl);
            }

            @Override
            void fail(int code, String msg) {
                callback.onFail(uuid, code, msg);
            }
        };
        if (hasData(bean)) {
            CosManager.getInstance().uploadFile(context, param, bean.getData(), task);
        } else {
            CosManager.getInstance().uploadFile(context, param, bean.getFilePath(), task);
        }
    }

    /** A video from its path or bytes (kept in the cache first); the SDK adds the cover frame. */
    public void uploadVideo(Context context, CosUploadBean bean, final ICosUploadVideoParamCallback callback) {
        if (bean == null) {
            callback.onFail(null, CODE_PARAMS, "upload params error");
            return;
        }
        // The task maps the video result onto the callback as cover, access URL and JSON info, in
        // that order.
        uploadVideo(context, uploadParam(bean).build(), bean, new Task<UploadVideoResult>(bean.getUuid()) {
            @Override
            public void onSuccess(UploadVideoResult result) {
                callback.onSuccess(uuid, result.videoCover, result.accessUrl, result.jsonInfo);
            }

            @Override
            void fail(int code, String msg) {
                callback.onFail(uuid, code, msg);
            }
        });
    }

    private void uploadVideo(Context context, UploadRequestParam param, CosUploadBean bean, Task<UploadVideoResult> task) {
        // Starts as the bean's own path and is replaced only when bytes are present.
        String path = bean.getFilePath();
        if (hasData(bean)) {
            try {
                // Bytes are first written to a cache file because the upload call below is given a
                // path; without a custom name the file is named "video_", then the current time in
                // milliseconds, then ".mp4".
                String name = TextUtils.isEmpty(bean.getCustomFileName()) ? "video_" + System.currentTimeMillis() + ".mp4"
                        : bean.getCustomFileName();
                path = CacheManager.getInstance().getCacheKey(name);
                Files.write(new File(path).toPath(), bean.getData());
            } catch (Exception e) {
                // A write failure goes through task.onFail, so the caller sees CODE_PARAMS with
                // the exception's message and nothing is uploaded.
                task.onFail(CODE_PARAMS, "video data not writable: " + e.getMessage());
                return;
            }
        }
        CosManager.getInstance().uploadVideo(context, param, path, task);
    }

    /**
     * The caller's server signed the upload: the path prefix is the object folder's URL on its bucket host
     * (bucket.cos.region.host), the signature its authorization and the content MD5 what it covers. The SDK keeps
     * this rule for the business folder, with its default checks on; the results' host (video, cover) is that
     * bucket host, the one the signature names.
     */
    private UploadRequestParam signatureParam(String signature, CosUploadSignatureBean bean) {
        // For example, an upload URL on host "bkt.cos.region1.example.com" splits into five
        // labels, giving bucket "bkt", upload host "cos.region1.example.com", region "region1",
        // and the whole host as the CDN host.
        String host = Uri.parse(bean.getUploadUrl()).getHost();
        String[] labels = host == null ? new String[0] : host.split("\\.");
        RuleConfig rule = new RuleConfig();
        rule.setIsSpam(1);
        rule.setIsUpload(1);
        // Three labels are the fewest that reach labels[2]; a null or shorter host leaves the rule
        // with only setIsSpam and setIsUpload applied.
        if (labels.length > 2) {
            rule.setBucket(labels[0]);
            rule.setUploadHost(host.substring(labels[0].length() + 1));
            rule.setRegion(labels[2]);
            rule.setCndHost(host);
        }
        // uploadParam still supplies the uid, folder and file name; the absolute path, the
        // signature as temporary secret, the rule and the content MD5 are added on top.
        return uploadParam(bean)
                .setAbsolutePath(bean.getUploadUrl())
                .setTmpSecret(signature)
                .setRuleConfig(rule)
                .setFileCommonInfo(new FileCommonInfo(bean.getContentMD5()))
                .build();
    }

    public void uploadSignatureImage(Context context, String signature, CosUploadSignatureBean bean, ICosUploadCallback callback) {
        // Checked before signatureParam, so a null bean or an empty signature never reaches
        // Uri.parse; a non-null bean still reports its uuid.
        if (bean == null || TextUtils.isEmpty(signature)) {
            callback.onFail(bean == null ? null : bean.getUuid(), CODE_PARAMS, "signature upload params error");
            return;
        }
        upload(context, signatureParam(signature, bean), bean, callback);
    }

    public void uploadSignatureFile(Context context, String signature, CosUploadSignatureBean bean, ICosUploadCallback callback) {
        // Files and images share one path: the same checks, the same param and the same upload()
        // call.
        uploadSignatureImage(context, signature, bean, callback);
    }

    public void uploadSignatureVideo(Context context, String signature, CosUploadSignatureBean bean, final ICosUploadVideoCallback callback) {
        if (bean == null || TextUtils.isEmpty(signature)) {
            callback.onFail(bean == null ? null : bean.getUuid(), CODE_PARAMS, "signature upload params error");
            return;
        }
        // Bytes are cached to a file as in the plain video upload; this callback gets the cover
        // and access URL but no JSON info.
        uploadVideo(context, signatureParam(signature, bean), bean, new Task<UploadVideoResult>(bean.getUuid()) {
            @Override
            public void onSuccess(UploadVideoResult result) {
                callback.onSuccess(uuid, result.videoCover, result.accessUrl);
            }

            @Override
            void fail(int code, String msg) {
                callback.onFail(uuid, code, msg);
            }
        });
    }

    public void downloadImage(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        // The unsigned downloads pass a null token and signature, which makes download() choose a
        // public fetch.
        download(context, null, null, bean, callback);
    }

    public void downloadFile(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, null, null, bean, callback);
    }

    public void downloadVideo(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, null, null, bean, callback);
    }

    public void downloadSignatureImage(Context context, String securityToken, String signature, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, securityToken, signature, bean, callback);
    }

    public void downloadSignatureVideo(Context context, String securityToken, String signature, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, securityToken, signature, bean, callback);
    }

    public void downloadSignatureFile(Context context, String securityToken, String signature, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, securityToken, signature, bean, callback);
    }

    /**
     * Saves the object (by URL, else by path prefix and name) in the SDK's cache and hands back the file and
     * its bytes. With a signature, the private object is fetched with it and the security token.
     */
    private void download(Context context, String securityToken, String signature, CosDownloadBean bean, final ICosDownloadCallback callback) {
        // A request needs a URL or a path prefix; with neither, or with no bean, it fails with
        // CODE_PARAMS before any cache path is made.
        if (bean == null || (TextUtils.isEmpty(bean.getUrl()) && TextUtils.isEmpty(bean.getPathPrefix()))) {
            callback.onFail(bean == null ? null : bean.getUuid(), CODE_PARAMS, "download params error");
            return;
        }
        // Only the signature decides signing: an empty signature drops the security token too,
        // even when one was given.
        boolean signed = !TextUtils.isEmpty(signature);
        // An empty business type is sent as folder "0".
        DownloadRequestParam param = new DownloadRequestParam.Builder(bean.getPathPrefix(), bean.getCustomFileName())
                .setBusinessFolder(TextUtils.isEmpty(bean.getBusinessType()) ? "0" : bean.getBusinessType())
                .setCutRule(bean.getCutRule())
                .setUid(uid())
                .setSignResult(signed ? signature : null)
                .setToken(signed ? securityToken : null)
                .build();
        // The cache key is the URL when there is one, else prefix, "/" and file name; prefix "img"
        // and name "a.png" give "img/a.png", which getCacheKey turns into the save path.
        String key = TextUtils.isEmpty(bean.getUrl()) ? bean.getPathPrefix() + "/" + bean.getCustomFileName() : bean.getUrl();
        String savePath = CacheManager.getInstance().getCacheKey(key);
        Task<String> task = new Task<String>(bean.getUuid()) {
            @Override
            public void onSuccess(String path) {
                // A read failure is only logged: the caller still gets success, with the path and
                // null bytes.
                byte[] data = null;
                try {
                    data = Files.readAllBytes(new File(path).toPath());
                } catch (Exception e) {
                    Logger.e("CosAPI download read " + path + ": " + e.getMessage());
                }
                callback.onSuccess(uuid, path, data);
            }

            @Override
            void fail(int code, String msg) {
                callback.onFail(uuid, code, msg);
            }
        };
        // Signed requests take the private download with the URL; unsigned ones use the URL when
        // given, else only the param's prefix and name describe the object.
        if (signed) {
            CosManager.getInstance().downloadPrivateAndSignFile(context, param, bean.getUrl(), savePath, task);
        } else if (!TextUtils.isEmpty(bean.getUrl())) {
            CosManager.getInstance().downloadFile(context, param, bean.getUrl(), savePath, task);
        } else {
            CosManager.getInstance().downloadFile(context, param, savePath, task);
        }
    }

    /** The content MD5 and length of a file, and with needEncrypt its encrypted copy's path. */
    public void getContentWithFilePath(Context context, String filePath, String businessType, boolean needEncrypt,
                                       final ICosGetEncryptContentWithFilePathCallback callback) {
        // Checked here so the COS SDK is never called without a path.
        if (TextUtils.isEmpty(filePath)) {
            callback.onFail(CODE_PARAMS, "filePath is empty");
            return;
        }
        // needEncrypt is handed to getFileInfo as its last argument; on success the result's
        // base64 field, length and path are passed on in that order.
        CosManager.getInstance().getFileInfo(context, contentParam(businessType), filePath, new CosEncodeCallBack<EncodeResult>() {
            @Override
            public void onSuccess(EncodeResult result) {
                callback.onSuccess(result.getFileBase64(), result.getFileLength(), result.getFilePath());
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        }, needEncrypt);
    }

    /** As getContentWithFilePath for bytes: the (encrypted) bytes come back. */
    public void getContentWithData(Context context, byte[] data, String businessType, boolean needEncrypt,
                                   final ICosGetEncryptContentWithDataCallback callback) {
        if (data == null || data.length == 0) {
            callback.onFail(CODE_PARAMS, "data is empty");
            return;
        }
        CosManager.getInstance().getFileInfo(context, contentParam(businessType), data, new CosEncodeCallBack<EncodeResult>() {
            @Override
            public void onSuccess(EncodeResult result) {
                // Same mapping as the file variant, but with the result's bytes in place of a
                // path.
                callback.onSuccess(result.getFileBase64(), result.getFileLength(), result.getFileBytes());
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        }, needEncrypt);
    }

    /**
     * Content calls have no upload bean, so the param uses the album path and the given business
     * type under the current uid.
     */
    private UploadRequestParam contentParam(String businessType) {
        return new UploadRequestParam.Builder(uid(), ALBUM_PATH).setBusinessFolder(businessType).build();
    }

    /** The album picker's media, newest first, uploaded under the album path; null on a failed pick. */
    private void pick(Activity activity, MediaType type, int count, boolean avatar, OnSelectedCallback callback) {
        // The album module is set up with the current activity before each pick.
        AlbumApi.getInstance().init(activity);
        // Avatar picks turn cropping on with a fixed 1:1 ratio; other picks pass no ratio and no
        // crop.
        AlbumManager.doSelect()
                .setMediaType(type)
                .setMaxSelectImageCount(count)
                .setUseCrop(avatar)
                .setCropRatio(avatar ? new CropRatio[] {CropRatio.RATIO_1_1} : null)
                .setOnSelectedCallback(callback)
                .start(activity);
    }

    /** A picked medium's upload request under the album path. */
    public static CosUploadBean albumBean(String uuid, String path) {
        // The request carries no byte data, so the upload reads the file at the given path.
        return new CosUploadBean.Builder().setUuid(uuid).setUploadUrl(ALBUM_PATH).setFilePath(path).build();
    }

    public void chooseImageUpload(final Activity activity, final ICosSelectImgUploadParamCallback callback) {
        pick(activity, MediaType.IMAGE, MAX_PICK, false, new OnSelectedCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(final List<MediaInfo> media) {
                // The result arrays are indexed by pick order, so urls[i] and infos[i] belong to
                // medium i whatever order the uploads finish in.
                final String[] urls = new String[media.size()];
                final String[] infos = new String[media.size()];
                // One-element arrays let the anonymous callbacks share a countdown and a failure
                // flag.
                final int[] left = {media.size()};
                final boolean[] failed = {false};
                for (int i = 0; i < media.size(); i++) {
                    final int index = i;
                    // Each upload's uuid is its index as a string, so three images upload as "0",
                    // "1" and "2".
                    uploadImage(activity, albumBean(String.valueOf(i), media.get(i).getShowPath()), new ICosUploadParamCallback() {
                        @Override
                        public void onSuccess(String uuid, String url, String jsonInfo) {
                            urls[index] = url;
                            infos[index] = jsonInfo;
                            // Success fires once, when the last upload finishes and none has
                            // failed; with three images, the third success brings the count to 0.
                            if (--left[0] == 0 && !failed[0]) {
                                callback.onSuccess(urls, infos);
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String msg) {
                            // Only the first failure is reported; after it, later failures are
                            // ignored and success is never sent, even if the rest succeed.
                            if (!failed[0]) {
                                failed[0] = true;
                                callback.onFail(code, msg);
                            }
                        }
                    });
                }
            }
        });
    }

    public void chooseAvatarUpload(final Activity activity, final ICosUploadParamCallback callback) {
        pick(activity, MediaType.IMAGE, 1, true, new OnSelectedCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(null, code, msg);
            }

            @Override
            public void onSuccess(List<MediaInfo> media) {
                // The single picked image is uploaded with a null uuid, so the caller's callback
                // sees null as the id.
                uploadImage(activity, albumBean(null, media.get(0).getShowPath()), callback);
            }
        });
    }

    public void chooseVideoUpload(final Activity activity, final ICosUploadVideoParamCallback callback) {
        pick(activity, MediaType.VIDEO, 1, false, new OnSelectedCallback() {
            @Override
            public void onFail(int code, String msg) {
                callback.onFail(null, code, msg);
            }

            @Override
            public void onSuccess(List<MediaInfo> media) {
                // The video uploads from the medium's path field, while the image pickers use
                // getShowPath().
                uploadVideo(activity, albumBean(null, media.get(0).path), callback);
            }
        });
    }

    /** Deletes the SDK's downloaded files. */
    public void clearCache() {
        CacheManager.getInstance().clear();
    }
}
