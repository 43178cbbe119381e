/*
 * Forwards file, image and video requests from the Unity side to the SDK's object-storage API
 * (`ActivitySDK.getInstance().cosAPI()`) and turns each outcome into a result payload for the
 * caller. Each request method takes a payload string, and most return 0 or -2 at once. The real
 * result arrives later through `OnCosDataCallback` or `OnCosByteCallback`. That result string is
 * built by `PayloadTool` and tagged with the id parsed from the same payload, so the caller can
 * match each reply to its request. The three `choose*` methods post their work to a main-looper
 * `Handler` and use `UnityPlayer.currentActivity`. The other methods call the SDK directly on the
 * calling thread and pass the application context. The only shared state is that `Handler`, held
 * by a lazily created singleton.
 */
package com.wellevia.activity.engine;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.engine.tool.PayloadTool;
import com.wellevia.activity.engine.utils.Base64Util;
import com.wellevia.activity.utils.Logger;

import java.util.Arrays;

/**
 * A stateless singleton apart from its one `Handler`. Its methods can be called repeatedly and do
 * not depend on each other's order. The one exception is `clearCache`, which acts on whatever the
 * SDK has cached from earlier calls.
 */
public class CosAgent {

    /**
     * Bound to the main looper so the picker requests posted by `chooseImageUpload`,
     * `chooseAvatarUpload` and `chooseVideoUpload` run on the UI thread, whatever thread the
     * caller is on. It is created once, together with the singleton, and never replaced.
     */
    private final  Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Private, so the instance held by `Holder` is the only one that exists.
     */
    private CosAgent() {
    }

    /**
     * 内部类
     */
    private static class Holder {

        /**
         * The JVM initialises `Holder` only when `getInstance` first touches it. Class
         * initialisation publishes `INSTANCE` once to all threads, without explicit locking.
         */
        public static final CosAgent INSTANCE = new CosAgent();
    }

    /**
     * Returns the same instance on every call, creating it on the first call.
     */
    public static CosAgent getInstance() {
        return Holder.INSTANCE;
    }

    /***
     * 选择相册图片并上传，上传成功后返回图片URL
     */
    public int chooseImageUpload(final String payload, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // Logs the whole payload. This path takes no signature, unlike the signature variants
        // below, which leave the payload out of their logs.
        Logger.d("chooseImageUpload payload=" + payload);
        // A null or empty payload is rejected with -2. Nothing is posted and the callback is never
        // invoked, so the caller must handle -2 itself.
        if (!TextUtils.isEmpty(payload)) {
            // Posting defers the picker to the main thread. The method therefore returns 0 before
            // any image is chosen: 0 only means the request was queued, and the outcome comes
            // through the callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // `currentActivity` is read when the posted runnable runs on the main thread,
                    // not at call time. The picker opens on whichever activity is current at that
                    // moment.
                    ActivitySDK.getInstance().cosAPI().chooseImageUpload(UnityPlayer.currentActivity,
                            new ICosSelectImgUploadParamCallback() {
                                @Override
                                public void onSuccess(String[] urls, String[] jsonInfo) {
                                    // `Arrays.toString` returns "null" for a null array, so these
                                    // log lines cannot throw even if the SDK passes null arrays.
                                    Logger.d("chooseImageUpload onSuccess urls=" + Arrays.toString(urls));
                                    Logger.d("chooseImageUpload onSuccess jsonInfo=" + Arrays.toString(jsonInfo));
                                    // With a null callback the upload still happens, but its
                                    // result is dropped. This check repeats in every callback body
                                    // in the class.
                                    if(callback != null) {
                                        // The payload is parsed again for its id inside each
                                        // callback, at completion time, rather than once up front.
                                        // The two-argument `generateResultPayload` form is the
                                        // success shape.
                                        callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                                PayloadTool.generateUrlsJson( urls, jsonInfo)));
                                    }
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    Logger.d("chooseImageUpload onFail code=" + code + ", msg=" + msg);
                                    if(callback != null) {
                                        // The four-argument form adds the SDK's error code and
                                        // message to the result. Success paths in this class use
                                        // the two-argument form, except the two `getContent*`
                                        // methods.
                                        callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                                PayloadTool.generateFailJson(null), code, msg));
                                    }
                                }
                            });
                }
            });

            // 0 signals acceptance only; the picker may still be cancelled or fail later through
            // `onFail`.
            return 0;
        } else {
            // -2 is the shared return value for an empty payload across all int-returning request
            // methods here.
            return -2;
        }
    }

    /***
     * 选择用户头像并上传，上传成功后返回图片url
     */
    public int chooseAvatarUpload(final String payload, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // The avatar flow mirrors `chooseImageUpload`. It produces a single image result (uuid,
        // url, jsonInfo) instead of arrays.
        Logger.d("chooseAvatarUpload payload=" + payload);
        if (!TextUtils.isEmpty(payload)) {
            // Posted to the main thread for the same reason as the image picker: it needs the
            // current activity on the UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ActivitySDK.getInstance().cosAPI().chooseAvatarUpload(UnityPlayer.currentActivity,
                            new ICosUploadParamCallback() {
                                @Override
                                public void onSuccess(String uuid, String url, String jsonInfo) {
                                    Logger.d("uploadImage chooseAvatarUpload url=" + url + ", uuid=" + uuid + ", json=" + jsonInfo);
                                    if(callback != null) {
                                        callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                                PayloadTool.generateUrlInfoJson(uuid,url, jsonInfo)));
                                    }
                                }

                                @Override
                                public void onFail(String uuid,int code, String msg) {
                                    Logger.d("chooseAvatarUpload onFail code=" + code + ", msg=" + msg);
                                    if(callback != null) {
                                        callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                                PayloadTool.generateFailJson(null), code, msg));
                                    }
                                }
                            });
                }
            });

            // Queued; the result comes later through the callback.
            return 0;
        } else {
            // Empty payload rejected before anything is posted.
            return -2;
        }
    }


    /***
     * 选择视频并上传，返回imgUrl、videoUrl
     */
    public int chooseVideoUpload(final String payload, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // The video picker flow uploads the chosen video and reports both a cover image URL and
        // the video URL.
        Logger.d("chooseVideoUpload payload=" + payload);
        if (!TextUtils.isEmpty(payload)) {
            // Posted to the main looper like the other picker flows, so the return value does not
            // reflect the pick.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ActivitySDK.getInstance().cosAPI().chooseVideoUpload(UnityPlayer.currentActivity,
                            new ICosUploadVideoParamCallback() {
                                @Override
                                public void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo) {
                                    Logger.d("chooseVideoUpload imgUrl=" + imgUrl + ", videoUrl=" + videoUrl + ", jsonInfo=" + jsonInfo);
                                    if(callback != null) {
                                        callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                                PayloadTool.generateVideoUrlInfoJson(uuid, videoUrl,imgUrl, jsonInfo)));
                                    }
                                }

                                @Override
                                public void onFail(String uuid, int code, String msg) {
                                    // Failure carries no result data beyond code and msg; the JSON
                                    // part is built with a null id.
                                    Logger.d("chooseVideoUpload onFail code=" + code + ", msg=" + msg);
                                    if (callback != null) {
                                        callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                                PayloadTool.generateFailJson(null), code, msg));
                                    }
                                }
                            });
                }
            });
            // 0 means queued for the main thread, not completed.
            return 0;
        } else {
            // -2 for a null or empty payload.
            return -2;
        }
    }


    /**
     * Runs synchronously on the caller's thread, needs no payload or activity, and always returns
     * 0 whatever the SDK does internally.
     */
    public int clearCache(){
        Logger.d("wp_ActivityAgentclearCache");
        ActivitySDK.getInstance().cosAPI().clearCache();
        return 0;
    }


    /**
     * 图片上传到云对象存储
     */
    public int uploadImage(final String payload, final byte[] fileData, final int fileDataLength,  final OnActivitySDKCallback.OnCosDataCallback callback) {
        // `fileDataLength` is the length the caller declares. It is logged alongside
        // `fileData.length` below, so a mismatch between the two shows up in the log.
        Logger.d("uploadImage payload=" + payload + ", fileDataLength=" + fileDataLength);
        // `fileData` may be null here. The guard only protects these log lines, since `.length` on
        // null would throw; a null array is still passed on to the bean builder.
        if (fileData != null) {
            // Concatenating a byte array into a string prints its type and identity hash, not its
            // bytes, so this line never dumps file contents.
            Logger.d("uploadImage fileData=" + fileData);
            Logger.d("uploadImage fileDataLength=" + fileData.length);
        }
        // No `Handler` post here, unlike the picker flows. The SDK call runs on the calling
        // thread, and the callbacks run on whatever thread `cosAPI` uses.
        if (!TextUtils.isEmpty(payload)) {
            // `UnityPlayer.currentActivity` must be non-null at call time, because its application
            // context is read immediately. Passing the application context avoids tying the upload
            // to one activity.
            ActivitySDK.getInstance().cosAPI().uploadImage(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.generateCosUploadBean(payload, fileData, fileDataLength), new ICosUploadParamCallback() {
                        @Override
                        public void onSuccess(String uuid, String url, String jsonInfo) {
                            Logger.d("uploadImage chooseAvatarUpload url=" + url + ", uuid=" + uuid + ", json=" + jsonInfo);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateUrlInfoJson(uuid,url, jsonInfo)));
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            Logger.d("uploadImage onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
            // 0 means the SDK call was started; it does not mean the upload finished.
            return 0;
        } else {
            // -2 for an empty payload; no SDK call is made.
            return -2;
        }
    }


    /**
     * 带签名的图片上传到云对象存储
     */
    public int uploadSignatureImage(final String payload, final byte[] fileData, final int fileDataLength, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // payload 中含签名，不写入日志
        Logger.d("uploadSignatureImage fileDataLength=" + fileDataLength);
        // Same null guard as in `uploadImage`; only the logging depends on it.
        if (fileData != null) {
            Logger.d("uploadSignatureImage fileData=" + fileData);
            Logger.d("uploadSignatureImage fileDataLength=" + fileData.length);
        }
        // The empty check comes before any signature parsing, so an empty payload never reaches
        // `parseSignatureFromPayload`.
        if (!TextUtils.isEmpty(payload)) {
            // The same payload is parsed twice: once for the signature, passed as its own
            // argument, and once into the signature upload bean with the bytes.
            ActivitySDK.getInstance().cosAPI().uploadSignatureImage(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.parseSignatureFromPayload(payload),
                    PayloadTool.generateCosUploadSignatureBean(payload, fileData, fileDataLength), new ICosUploadCallback() {
                        @Override
                        public void onSuccess(String uuid, String url) {
                            Logger.d("uploadSignatureImage onSuccess url=" + url + ", uuid=" + uuid);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateUrlJson(uuid, url)));
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            // The failure JSON carries the uuid, as in the unsigned upload.
                            Logger.d("uploadSignatureImage onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
            // Accepted; the result comes through the callback.
            return 0;
        } else {
            // -2 for an empty payload.
            return -2;
        }
    }


    /**
     * 下载图片，返回图片的文件路径
     */
    public int downloadImage(final String payload, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // Downloads take only a payload; there is no byte data to log.
        Logger.d("downloadImage payload=" + payload);
        if (!TextUtils.isEmpty(payload)) {
            // `generateCosDownloadBean` builds the request from the payload alone. The same
            // builder serves every download method in this class.
            ActivitySDK.getInstance().cosAPI().downloadImage(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] data) {
                            Logger.d("downloadImage onSuccess path=" + path + ", uuid=" + uuid);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFilePathJson(uuid,path)));
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            Logger.d("downloadImage onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
            // Returned right after starting the download; the path arrives later.
            return 0;
        } else {
            // -2 for an empty payload.
            return -2;
        }
    }


    /**
     * 上传文件到云对象存储
     */
    public int uploadFile(final String payload, final byte[] fileData, final int fileDataLength, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // A generic upload. It uses the same bean builder as `uploadImage` but a callback without
        // extra JSON, so the success result holds only uuid and url.
        Logger.d("uploadFile payload=" + payload + ", fileDataLength=" + fileDataLength);
        if (fileData != null) {
            Logger.d("uploadFile fileData=" + fileData);
            Logger.d("uploadFile fileDataLength=" + fileData.length);
        }
        if (!TextUtils.isEmpty(payload)) {
            // Runs on the caller's thread with the application context; `currentActivity` must be
            // set at call time.
            ActivitySDK.getInstance().cosAPI().uploadFile(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.generateCosUploadBean(payload, fileData, fileDataLength), new ICosUploadCallback() {
                        @Override
                        public void onSuccess(String uuid, String url) {
                            Logger.d("uploadFile onSuccess url=" + url + ", uuid=" + uuid);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateUrlJson(uuid, url)));
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            // The failure JSON is tagged with the SDK's uuid.
                            Logger.d("uploadFile onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
            // 0 once the SDK call has been issued.
            return 0;
        } else {
            // -2 for an empty payload.
            return -2;
        }
    }

    /**
     * 带签名的文件上传到云对象存储
     */

    public int uploadSignatureFile(final String payload, final byte[] fileData, final int fileDataLength, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // payload 中含签名，不写入日志
        Logger.d("uploadSignatureFile fileDataLength=" + fileDataLength);
        // `fileData` may be null; the guard only protects these log lines.
        if (fileData != null) {
            Logger.d("uploadSignatureFile fileData=" + fileData);
            Logger.d("uploadSignatureFile fileDataLength=" + fileData.length);
        }
        // Nothing is parsed out of an empty payload; it returns -2 straight away.
        if (!TextUtils.isEmpty(payload)) {
            // As with the signed image, the signature goes as a separate argument and the
            // signature bean is built from the same payload with the bytes.
            ActivitySDK.getInstance().cosAPI().uploadSignatureFile(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.parseSignatureFromPayload(payload),
                    PayloadTool.generateCosUploadSignatureBean(payload, fileData, fileDataLength), new ICosUploadCallback() {
                        @Override
                        public void onSuccess(String uuid, String url) {
                            Logger.d("uploadSignatureFile onSuccess url=" + url + ", uuid=" + uuid);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateUrlJson(uuid, url)));
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            // Failure keeps the uuid in the JSON.
                            Logger.d("uploadSignatureFile onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
            // Accepted; the result comes through the callback.
            return 0;
        } else {
            // -2 for an empty payload.
            return -2;
        }
    }


    /**
     * 下载文件到本地，返回文件路径
     */
    public int downloadFile(final String payload, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // File download. It has the same structure as `downloadImage` and calls the SDK's
        // `downloadFile` entry point.
        Logger.d("downloadFile payload=" + payload);
        if (!TextUtils.isEmpty(payload)) {
            // Uses the shared download bean built from the payload.
            ActivitySDK.getInstance().cosAPI().downloadFile(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] data) {
                            Logger.d("downloadFile onSuccess path=" + path + ", uuid=" + uuid);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFilePathJson(uuid, path)));
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            // The failure JSON includes the uuid.
                            Logger.d("downloadFile onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
            // 0 when the download has been started.
            return 0;
        } else {
            // -2 for an empty payload.
            return -2;
        }
    }


    /**
     * 上传视频，返回视频URL
     */
    public int uploadVideo(final String payload, final byte[] fileData, final int fileDataLength, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // Video upload from caller-supplied bytes, unlike `chooseVideoUpload`, which picks the
        // video itself.
        Logger.d("uploadVideo payload=" + payload + ", fileDataLength=" + fileDataLength);
        if (fileData != null) {
            Logger.d("uploadVideo fileData=" + fileData);
            Logger.d("uploadVideo fileDataLength=" + fileData.length);
        }
        if (!TextUtils.isEmpty(payload)) {
            // Uses the same upload bean as image and file uploads. The video callback interface is
            // what makes the SDK report both a cover image URL and the video URL.
            ActivitySDK.getInstance().cosAPI().uploadVideo(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.generateCosUploadBean(payload, fileData, fileDataLength), new ICosUploadVideoParamCallback() {
                        @Override
                        public void onSuccess(String uuid,String imgUrl, String videoUrl, String jsonInfo) {
                            Logger.d("uploadVideo uuid=" + uuid+ ", imgUrl=" + imgUrl + ", videoUrl=" + videoUrl + ", jsonInfo=" + jsonInfo);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateVideoUrlInfoJson(uuid ,videoUrl,imgUrl, jsonInfo)));
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String msg) {
                            // The log line omits the uuid, but the failure JSON below still
                            // carries it.
                            Logger.d("uploadVideo onFail code=" + code + ", msg=" + msg);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
            // Accepted; the URLs arrive through the callback.
            return 0;
        } else {
            // -2 for an empty payload.
            return -2;
        }
    }


    /**
     * 带签名上传视频，返回视频URL
     */
    public int uploadSignatureVideo(final String payload, final byte[] fileData, final int fileDataLength, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // payload 中含签名，不写入日志
        Logger.d("uploadSignatureVideo fileDataLength=" + fileDataLength);
        // Null `fileData` is allowed past this guard; only the logging is skipped.
        if (fileData != null) {
            Logger.d("uploadSignatureVideo fileData=" + fileData);
            Logger.d("uploadSignatureVideo fileDataLength=" + fileData.length);
        }
        // The empty check happens before the signature and the bean are parsed from the payload.
        if (!TextUtils.isEmpty(payload)) {
            // The signature is a separate argument, and the bean comes from the same payload plus
            // the bytes, as in the other signed uploads.
            ActivitySDK.getInstance().cosAPI().uploadSignatureVideo(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.parseSignatureFromPayload(payload),
                    PayloadTool.generateCosUploadSignatureBean(payload, fileData, fileDataLength), new ICosUploadVideoCallback() {
                        @Override
                        public void onSuccess(String uuid,String imgUrl, String videoUrl) {
                            Logger.d("uploadSignatureVideo imgUrl=" + imgUrl + ", videoUrl=" + videoUrl);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateVideoUrlJson(uuid, videoUrl, imgUrl)));
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String msg) {
                            // Failure carries the uuid into the JSON, though the log line omits
                            // it.
                            Logger.d("uploadSignatureVideo onFail code=" + code + ", msg=" + msg);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
            // 0 once the signed video upload has started.
            return 0;
        } else {
            // -2 for an empty payload.
            return -2;
        }
    }


    /**
     * 下载视频，返回视频路径
     */
    public int downloadVideo(final String payload, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // Video download; the same pattern as the image and file downloads, reporting a local
        // path.
        Logger.d("downloadVideo payload=" + payload);
        if (!TextUtils.isEmpty(payload)) {
            // Shared download bean; runs on the caller's thread with the application context.
            ActivitySDK.getInstance().cosAPI().downloadVideo(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid,String path, byte[] data) {
                            Logger.d("downloadVideo onSuccess path=" + path + ", uuid=" + uuid);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFilePathJson(uuid, path)));
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            // The uuid is kept in the failure JSON.
                            Logger.d("downloadVideo onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
            // Accepted; the path arrives later.
            return 0;
        } else {
            // -2 for an empty payload.
            return -2;
        }
    }

    /**
     * Returns nothing, unlike the unsigned downloads. With a null or empty payload it does nothing
     * and never calls the callback, so the caller gets no sign that the request was skipped.
     */
    public void downloadSignatureImage(final String payload, final  OnActivitySDKCallback.OnCosDataCallback callback) {
        // payload 中含签名和 securityToken，不写入日志
        Logger.d("downloadSignatureImage");
        // Every parse below runs only for a non-empty payload.
        if (!TextUtils.isEmpty(payload)) {
            // Three values are parsed from one payload: the security token, the signature and the
            // download bean. They are passed in that order; the SDK signature fixes it.
            ActivitySDK.getInstance().cosAPI().downloadSignatureImage(UnityPlayer.currentActivity.getApplicationContext(),
                     PayloadTool.parseSecurityTokenFromPayload(payload),
                    PayloadTool.parseSignatureFromPayload(payload),
                    PayloadTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] data) {
                            Logger.d("downloadSignatureImage onSuccess path=" + path + ", uuid=" + uuid);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFilePathJson(uuid, path)));
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            // The failure JSON carries the uuid, as in the other downloads.
                            Logger.d("downloadSignatureImage onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
        }
    }

    /**
     * Same shape as `downloadSignatureImage` but for video. It is void, and an empty payload
     * silently does nothing.
     */
    public void downloadSignatureVideo(final String payload,final OnActivitySDKCallback.OnCosDataCallback callback) {
        // payload 中含签名和 securityToken，不写入日志
        Logger.d("downloadSignatureVideo");
        // The guard keeps the three payload parses from running on an empty string.
        if (!TextUtils.isEmpty(payload)) {
            // Token, signature and bean are all derived from the same payload string.
            ActivitySDK.getInstance().cosAPI().downloadSignatureVideo(UnityPlayer.currentActivity.getApplicationContext(),
                     PayloadTool.parseSecurityTokenFromPayload(payload),
                    PayloadTool.parseSignatureFromPayload(payload),
                    PayloadTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid,String path, byte[] data) {
                            Logger.d("downloadSignatureVideo onSuccess path=" + path + ", uuid=" + uuid);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFilePathJson(uuid, path)));
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            // The uuid is kept in the failure JSON.
                            Logger.d("downloadSignatureVideo onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
        }
    }


    /**
     * The signed file download, following the same void, silent-on-empty pattern as the other
     * signed downloads.
     */
    public void downloadSignatureFile(final String payload, final OnActivitySDKCallback.OnCosDataCallback callback) {
        // payload 中含签名和 securityToken，不写入日志
        Logger.d("downloadSignatureFile");
        // An empty payload skips the SDK call entirely, with no callback.
        if (!TextUtils.isEmpty(payload)) {
            // The security token and signature are parsed separately from the bean, all from one
            // payload.
            ActivitySDK.getInstance().cosAPI().downloadSignatureFile(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.parseSecurityTokenFromPayload(payload),
                    PayloadTool.parseSignatureFromPayload(payload),
                    PayloadTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] data) {
                            Logger.d("downloadSignatureFile onSuccess path=" + path + ", uuid=" + uuid);
                            if(callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFilePathJson(uuid, path)));
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            // Failure keeps the uuid.
                            Logger.d("downloadSignatureFile onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg));
                            }
                        }
                    });
        }
    }




    /**
     * Asks the SDK for a content MD5 and length for a local file, optionally encrypting it. There
     * is no empty-payload check, so the payload goes straight to the `PayloadTool` parsers, and
     * the method returns no status.
     */
    public void getContentWithFilePath(final String payload, final OnActivitySDKCallback.OnCosDataCallback callback) {
        Logger.d("getContentWithFilePath payload=" + payload);
        // The file path, business type and encrypt flag all come from fields parsed out of the
        // payload. `currentActivity` must be set at call time.
        ActivitySDK.getInstance().cosAPI().getContentWithFilePath(UnityPlayer.currentActivity.getApplicationContext(),
                PayloadTool.parseFilePathFromPayload(payload),
                PayloadTool.parseBusinessTypeFromPayload(payload),
                PayloadTool.parseNeedEncryptFromPayload(payload),
                new ICosGetEncryptContentWithFilePathCallback() {
                    @Override
                    public void onSuccess(String contentMD5, long contentLength, String filePath) {
                        Logger.d("getContentWithFilePath onSuccess contentMD5=" + contentMD5
                                + ", contentLength=" + contentLength
                                + ", filePath=" + filePath);
                        if(callback != null) {
                            // Success passes an explicit code 0 and an empty message through the
                            // four-argument form, unlike the other success paths, which use the
                            // two-argument form.
                            callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                    PayloadTool.generateMd5AndLengthJson(contentMD5, contentLength, filePath), 0, ""));
                        }
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d("getContentWithFilePath onFail code=" + code + ", msg=" + msg);
                        if (callback != null) {
                            callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                    PayloadTool.generateFailJson(null), code, msg));
                        }
                    }
                });
    }

    /**
     * Unlike `getContentWithFilePath`, the bytes, file name and encrypt flag arrive as arguments.
     * The payload is used only to recover the request id when building the result.
     */
    public void getContentWithData(final byte[] data, final String fileName,final boolean needEncrypt ,final String payload, final OnActivitySDKCallback.OnCosDataCallback callback) {
        Logger.d("getContentWithData payload=" + payload);
        // Runs synchronously on the caller's thread; there is no empty check on the payload or on
        // the data.
        ActivitySDK.getInstance().cosAPI().getContentWithData(UnityPlayer.currentActivity.getApplicationContext(),
                data,
                fileName,
                needEncrypt,
                new ICosGetEncryptContentWithDataCallback() {
                    @Override
                    public void onSuccess(String contentMD5, long contentLength, byte[] data) {
                        // The returned bytes are logged as an array reference, so their contents
                        // never reach the log.
                        Logger.d("getContentWithData onSuccess contentMD5=" + contentMD5
                                + ", contentLength=" + contentLength
                                + ", data=" + data);
                        if(callback != null) {
                            // The returned bytes are Base64-encoded so they travel as text in the
                            // JSON, alongside the MD5 and length. Success uses code 0 and an empty
                            // message.
                            callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                    PayloadTool.generateMd5AndLengthJson(contentMD5, contentLength, Base64Util.encode(data)), 0, ""));
                        }
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        // Failure results carry no data, only code and msg, with a null-id failure
                        // JSON.
                        Logger.d("getContentWithData onFail code=" + code + ", msg=" + msg);
                        if (callback != null) {
                            callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                    PayloadTool.generateFailJson(null), code, msg));
                        }
                    }
                });
    }



    /**
     * 下载图片，回调中同时返回文件路径和图片数据
     */
    public int downloadImageByte(final String payload, final OnActivitySDKCallback.OnCosByteCallback callback) {
        // Logs under the same "downloadImage" tag as `downloadImage`, so entries from the two
        // methods look identical in the log.
        Logger.d("downloadImage payload=" + payload);
        if (!TextUtils.isEmpty(payload)) {
            // Makes the same SDK call with the same bean as `downloadImage`; only the callback
            // type, and so what is handed back, differs.
            ActivitySDK.getInstance().cosAPI().downloadImage(UnityPlayer.currentActivity.getApplicationContext(),
                    PayloadTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] data) {
                            Logger.d("downloadImage onSuccess path=" + path + ", uuid=" + uuid);
                            if(callback != null) {
                                // The bytes go out unchanged, not Base64-encoded, since this
                                // callback takes a byte array directly.
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFilePathJson(uuid,path)),data);
                            }
                        }

                        @Override
                        public void onFail(String uuid,int code, String msg) {
                            // On failure the callback still fires, with a failure JSON tagged by
                            // uuid.
                            Logger.d("downloadImage onFail code=" + code + ", msg=" + msg + ", uuid=" + uuid);
                            if (callback != null) {
                                // The byte argument is null on failure, so receivers must check
                                // for null before using it.
                                callback.onCosData(PayloadTool.generateResultPayload(PayloadTool.parseIdFromPayload(payload),
                                        PayloadTool.generateFailJson(uuid), code, msg),null);
                            }
                        }
                    });
            // 0 when the download has been started.
            return 0;
        } else {
            // -2 for an empty payload, as in `downloadImage`.
            return -2;
        }
    }



}
