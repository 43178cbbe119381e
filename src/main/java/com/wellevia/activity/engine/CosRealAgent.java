/*
 * Forwards storage requests from a string payload to the SDK's cosAPI and relays each result to an
 * OnActivitySDKCallback listener. Payload-based methods use CosTool to turn the payload into a
 * request bean, plus a signature and security token where needed, then return at once; the outcome
 * arrives later, only through the listener. The three picker methods queue their work on the main
 * thread through the shared handler and pass the current activity, while the other methods run on
 * the caller's thread with the application context. Downloaded or produced bytes reach listeners
 * as Base64 strings, and picker arrays reach them as JSON strings. Each adapter logs the result
 * and forwards it only when the listener is non-null.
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
import com.wellevia.activity.engine.tool.CosTool;
import com.wellevia.activity.engine.utils.Base64Util;
import com.wellevia.activity.engine.utils.GsonUtil;
import com.wellevia.activity.utils.Logger;

import java.util.Arrays;

/**
 * A process-wide singleton whose only state is the main-thread handler, so one instance serves
 * every request and requests share nothing else.
 */
public class CosRealAgent {

    /**
     * Bound to the main looper in the constructor and used only by the three choose methods, so
     * picker calls run on the main thread whichever thread called the agent.
     */
    private final Handler mHandler;

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private CosRealAgent() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The holder idiom creates the instance lazily on the first call, and JVM class initialization
     * guarantees that concurrent first calls still see a single instance.
     */
    public static CosRealAgent getInstance() {
        return CosRealAgent.Holder.INSTANCE;
    }

    /**
     * Loaded only when getInstance first reads INSTANCE, which delays building the handler until
     * the agent is first needed.
     */
    private static class Holder {
        public static final CosRealAgent INSTANCE = new CosRealAgent();
    }

    /**
     * 图片选择和上传接口
     *
     * @param callback 图片选择和上传回调接口
     * @return 操作结果的返回值
     */
    public int chooseImageUpload(final OnActivitySDKCallback.ICosSelectImgUploadParamCallback callback) {
        Logger.d("chooseImageUpload payload=");
        // The picker is only queued here, so the method returns before it opens; the result comes
        // through the callback once the posted runnable runs and the user finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // UnityPlayer.currentActivity is read when the runnable runs, not when
                // chooseImageUpload was called, so the picker opens on whichever activity is
                // current at that moment.
                ActivitySDK.getInstance().cosAPI().chooseImageUpload(UnityPlayer.currentActivity, new ICosSelectImgUploadParamCallback() {
                    @Override
                    public void onSuccess(String[] uuid, String[] jsonInfo) {
                        Logger.d("chooseImageUpload onSuccess urls=" + Arrays.toString(uuid));
                        Logger.d("chooseImageUpload onSuccess jsonInfo=" + Arrays.toString(jsonInfo));
                        if (null != callback) {
                            // Both arrays go through GsonUtil, so the listener gets two JSON array
                            // strings instead of Java arrays, for example a uuid array of two
                            // entries becomes one string holding both.
                            callback.onSuccess(GsonUtil.getJsonString(uuid), GsonUtil.getJsonString(jsonInfo));
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Logger.d("chooseImageUpload onFail code=" + code + ", msg=" + message);
                        if (null != callback) {
                            // The picker failure callback carries no uuid, unlike the upload
                            // failures below, so only the code and message are relayed.
                            callback.onFail(code, message);
                        }
                    }
                });
            }
        });
        // The return value is always 0 because there is no payload to check; 0 only means the
        // picker was queued.
        return 0;
    }

    /**
     * 头像选择和上传接口
     *
     * @param callback 头像上传回调
     * @return 操作结果的返回值
     */
    public int chooseAvatarUpload(final OnActivitySDKCallback.ICosUploadParamCallback callback) {
        Logger.d("chooseAvatarUpload payload=");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same queuing as chooseImageUpload, but the SDK callback returns a single uuid,
                // URL and JSON string, not arrays, so they are forwarded without conversion.
                ActivitySDK.getInstance().cosAPI().chooseAvatarUpload(UnityPlayer.currentActivity, new ICosUploadParamCallback() {
                    @Override
                    public void onSuccess(String uuid, String url, String jsonInfo) {
                        Logger.d("uploadImage chooseAvatarUpload url=" + url + ", uuid=" + uuid + ", json=" + jsonInfo);
                        if (null != callback) {
                            callback.onSuccess(uuid, url, jsonInfo);
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String message) {
                        Logger.d("chooseAvatarUpload onFail code=" + code + ", msg=" + message);
                        if (null != callback) {
                            // The uuid is passed on with the failure so the listener can match it
                            // to the upload that failed.
                            callback.onFail(uuid, code, message);
                        }
                    }
                });
            }
        });
        return 0;
    }

    /**
     * 视频选择和上传接口
     *
     * @param callback 视频上传回调接口
     * @return 操作结果的返回值
     */
    public int chooseVideoUpload(final OnActivitySDKCallback.ICosUploadVideoParamCallback callback) {
        Logger.d("chooseVideoUpload payload=");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same main-thread queuing; the video result carries an image URL and a
                // video URL next to the uuid and JSON info.
                ActivitySDK.getInstance().cosAPI().chooseVideoUpload(UnityPlayer.currentActivity, new ICosUploadVideoParamCallback() {
                    @Override
                    public void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo) {
                        Logger.d("chooseVideoUpload uuid=" + uuid);
                        Logger.d("chooseVideoUpload imgUrl=" + imgUrl + ", videoUrl=" + videoUrl + ", jsonInfo=" + jsonInfo);
                        if (null != callback) {
                            // All four values are forwarded unchanged, with no JSON or Base64
                            // step.
                            callback.onSuccess(uuid, imgUrl, videoUrl, jsonInfo);
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String message) {
                        Logger.d("chooseVideoUpload onFail code=" + code + ", msg=" + message);
                        if (null != callback) {
                            callback.onFail(uuid, code, message);
                        }
                    }
                });
            }
        });
        // Always returns 0, meaning only that the work was queued.
        return 0;
    }

    /**
     * 清除缓存目录
     *
     * @return 操作结果的返回值
     */
    public int clearCache() {
        Logger.d("wp_ActivityAgentclearCache");
        // Unlike the choose methods this runs at once on the caller's thread, and 0 is returned
        // whatever the SDK does.
        ActivitySDK.getInstance().cosAPI().clearCache();
        return 0;
    }

    /**
     * 上传图片
     * 上传一张图片
     *
     * @param payload         上传图片bean
     * @param fileData        上传图片的数据
     * @param fileDataLength  上传图片的数据长度
     * @param cosUploadResult 图片上传结果回调
     * @return 操作结果的返回值
     */
    public int uploadImage(final String payload, final byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadParamCallback cosUploadResult) {
        // Logs the full payload; the signature variants below leave the payload out of their logs.
        Logger.d("uploadImage payload=" + payload + ", fileDataLength=" + fileDataLength);
        // The null check guards only the logging; a null fileData still reaches CosTool below.
        if (null != fileData) {
            // Concatenating a byte array prints its type and identity hash, not its contents, so
            // this line marks which array was passed, not the bytes.
            Logger.d("uploadImage fileData=" + fileData);
            Logger.d("uploadImage fileDataLength=" + fileData.length);
        }
        // TextUtils.isEmpty is true for both null and an empty string, so either makes the method
        // return -2 at once without calling the SDK, and the callback is then never invoked.
        if (!TextUtils.isEmpty(payload)) {
            // Reads UnityPlayer.currentActivity on the calling thread, so an activity must already
            // be set when this is called; only its application context is handed on.
            ActivitySDK.getInstance().cosAPI().uploadImage(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.generateCosUploadBean(payload, fileData, fileDataLength), new ICosUploadParamCallback() {
                        @Override
                        public void onSuccess(String uuid, String url, String jsonInfo) {
                            // The success adapter relays uuid, URL and JSON info unchanged to the
                            // listener.
                            Logger.d("uploadImage chooseAvatarUpload url=" + url + ", uuid=" + uuid + ", json=" + jsonInfo);
                            if (null != cosUploadResult) {
                                cosUploadResult.onSuccess(uuid, url, jsonInfo);
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("uploadImage onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                            if (null != cosUploadResult) {
                                cosUploadResult.onFail(uuid, code, message);
                            }
                        }
                    });
            // 0 means the request was handed to the SDK, not that the upload finished.
            return 0;
        } else {
            // -2 marks an empty or null payload; no request is made and no callback follows.
            return -2;
        }
    }

    /**
     * 上传带签名的图片
     * 上传一张图片
     *
     * @param payload         上传带签名的图片bean
     * @param fileData        上传图片的数据
     * @param fileDataLength  上传图片的数据长度
     * @param cosUploadResult 图片上传结果回调
     * @return 操作结果的返回值
     */
    public int uploadSignatureImage(final String payload, final byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadCallback cosUploadResult) {
        // payload carries the signature, so it is not logged
        Logger.d("uploadSignatureImage fileDataLength=" + fileDataLength);
        // As in uploadImage, this check only guards logging.
        if (null != fileData) {
            Logger.d("uploadSignatureImage fileData=" + fileData);
            Logger.d("uploadSignatureImage fileDataLength=" + fileData.length);
        }
        // Returns -2 for an empty or null payload before any parsing of the signature.
        if (!TextUtils.isEmpty(payload)) {
            // The same payload is parsed twice, once for the signature passed as its own argument
            // and once for the signed bean, so both must come from one payload string.
            ActivitySDK.getInstance().cosAPI().uploadSignatureImage(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.parseSignatureFromPayload(payload),
                    CosTool.generateCosUploadSignatureBean(payload, fileData, fileDataLength), new ICosUploadCallback() {
                        @Override
                        public void onSuccess(String uuid, String url) {
                            Logger.d("uploadSignatureImage onSuccess url=" + url + ", uuid=" + uuid);
                            if (null != cosUploadResult) {
                                // The ICosUploadCallback success carries only uuid and URL, with
                                // no JSON info, and both are relayed as they are.
                                cosUploadResult.onSuccess(uuid, url);
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("uploadSignatureImage onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                            if (null != cosUploadResult) {
                                cosUploadResult.onFail(uuid, code, message);
                            }
                        }
                    });
            // Returns 0 once the signed upload is handed off.
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * 下载图片
     *
     * @param payload           下载图片bean
     * @param cosDownloadResult 图片下载结果的回调
     * @return 操作结果的返回值
     */
    public int downloadImage(final String payload, final OnActivitySDKCallback.ICosDownloadCallback cosDownloadResult) {
        // Downloads take no byte data, so only the payload is checked and parsed.
        Logger.d("downloadImage payload=" + payload);
        if (!TextUtils.isEmpty(payload)) {
            // CosTool.generateCosDownloadBean builds the request from the payload alone.
            ActivitySDK.getInstance().cosAPI().downloadImage(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] fileData) {
                            Logger.d("downloadImage onSuccess path=" + path + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                // The raw bytes are Base64-encoded before forwarding, so the
                                // listener receives a path and a text form of the data, for
                                // example 3 bytes become a 4-character string.
                                cosDownloadResult.onSuccess(uuid, path, Base64Util.encode(fileData));
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("downloadImage onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                // Failures pass uuid, code and message through unchanged.
                                cosDownloadResult.onFail(uuid, code, message);
                            }
                        }
                    });
            // 0 means the download was started; the bytes arrive only through onSuccess.
            return 0;
        } else {
            // -2 for a null or empty payload, with no callback.
            return -2;
        }
    }

    /**
     * 文件上传接口
     * 上传文件
     *
     * @param payload         上传文件bean
     * @param fileData        上传文件的数据
     * @param fileDataLength  上传文件的数据长度
     * @param cosUploadResult 文件上传结果回调
     * @return 操作结果的返回值
     */
    public int uploadFile(final String payload, final byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadCallback cosUploadResult) {
        // Same flow as uploadImage, but the result callback has no JSON info, so it is an
        // ICosUploadCallback.
        Logger.d("uploadFile payload=" + payload + ", fileDataLength=" + fileDataLength);
        if (null != fileData) {
            Logger.d("uploadFile fileData=" + fileData);
            Logger.d("uploadFile fileDataLength=" + fileData.length);
        }
        // A null or empty payload gives -2 before the SDK is touched.
        if (!TextUtils.isEmpty(payload)) {
            ActivitySDK.getInstance().cosAPI().uploadFile(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.generateCosUploadBean(payload, fileData, fileDataLength), new ICosUploadCallback() {
                        @Override
                        public void onSuccess(String uuid, String url) {
                            Logger.d("uploadFile onSuccess url=" + url + ", uuid=" + uuid);
                            if (null != cosUploadResult) {
                                // Only uuid and URL are forwarded.
                                cosUploadResult.onSuccess(uuid, url);
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("uploadFile onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                            if (null != cosUploadResult) {
                                cosUploadResult.onFail(uuid, code, message);
                            }
                        }
                    });
            // Returns 0 once the file upload is handed off.
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * 上传签名文件
     * 上传带签名的文件
     *
     * @param payload         上传签名文件bean
     * @param fileData        上传文件的数据
     * @param fileDataLength  上传文件的数据长度
     * @param cosUploadResult 文件上传结果回调
     * @return 操作结果的返回值
     */
    public int uploadSignatureFile(final String payload, final byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadCallback cosUploadResult) {
        // payload carries the signature, so it is not logged
        Logger.d("uploadSignatureFile fileDataLength=" + fileDataLength);
        // Logging only; a null array is still passed on.
        if (null != fileData) {
            Logger.d("uploadSignatureFile fileData=" + fileData);
            Logger.d("uploadSignatureFile fileDataLength=" + fileData.length);
        }
        // Same -2 rule for a null or empty payload as the other upload methods.
        if (!TextUtils.isEmpty(payload)) {
            // Signature and signed bean are both taken from the one payload, as in
            // uploadSignatureImage.
            ActivitySDK.getInstance().cosAPI().uploadSignatureFile(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.parseSignatureFromPayload(payload),
                    CosTool.generateCosUploadSignatureBean(payload, fileData, fileDataLength), new ICosUploadCallback() {
                        @Override
                        public void onSuccess(String uuid, String url) {
                            Logger.d("uploadSignatureFile onSuccess url=" + url + ", uuid=" + uuid);
                            if (null != cosUploadResult) {
                                // The uuid and URL are relayed as the SDK reports them.
                                cosUploadResult.onSuccess(uuid, url);
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("uploadSignatureFile onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                            if (null != cosUploadResult) {
                                cosUploadResult.onFail(uuid, code, message);
                            }
                        }
                    });
            // 0 means the signed file upload was started.
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * 下载文件
     *
     * @param payload           文件下载bean
     * @param cosDownloadResult 文件下载结果回调
     * @return 操作结果的返回值
     */
    public int downloadFile(final String payload, final OnActivitySDKCallback.ICosDownloadCallback cosDownloadResult) {
        // Same pattern as downloadImage but routed to cosAPI().downloadFile.
        Logger.d("downloadFile payload=" + payload);
        if (!TextUtils.isEmpty(payload)) {
            ActivitySDK.getInstance().cosAPI().downloadFile(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] fileData) {
                            Logger.d("downloadFile onSuccess path=" + path + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                // Bytes are Base64-encoded so the listener receives text.
                                cosDownloadResult.onSuccess(uuid, path, Base64Util.encode(fileData));
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("downloadFile onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                cosDownloadResult.onFail(uuid, code, message);
                            }
                        }
                    });
            // Returns 0 after handing off; the data arrives through the callback.
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * 上传小视频
     *
     * @param payload         上传小视频bean
     * @param fileData        上传小视频的数据
     * @param fileDataLength  上传小视频的数据长度
     * @param cosUploadResult 小视频上传结果回调
     * @return 操作结果的返回值
     */
    public int uploadVideo(final String payload, final byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadVideoParamCallback cosUploadResult) {
        // The video upload uses the same unsigned bean builder as images and files.
        Logger.d("uploadVideo payload=" + payload + ", fileDataLength=" + fileDataLength);
        if (null != fileData) {
            Logger.d("uploadVideo fileData=" + fileData);
            Logger.d("uploadVideo fileDataLength=" + fileData.length);
        }
        // A null or empty payload returns -2 and no callback fires.
        if (!TextUtils.isEmpty(payload)) {
            ActivitySDK.getInstance().cosAPI().uploadVideo(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.generateCosUploadBean(payload, fileData, fileDataLength), new ICosUploadVideoParamCallback() {
                        @Override
                        public void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo) {
                            Logger.d("uploadVideo uuid=" + uuid + ", imgUrl=" + imgUrl + ", videoUrl=" + videoUrl + ", jsonInfo=" + jsonInfo);
                            if (null != cosUploadResult) {
                                // Success relays a cover image URL, a video URL and JSON info next
                                // to the uuid.
                                cosUploadResult.onSuccess(uuid, imgUrl, videoUrl, jsonInfo);
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            // This failure log leaves out the uuid, but the uuid is still
                            // forwarded to the listener.
                            Logger.d("uploadVideo onFail code=" + code + ", msg=" + message);
                            if (null != cosUploadResult) {
                                cosUploadResult.onFail(uuid, code, message);
                            }
                        }
                    });
            // 0 means only that the video upload was handed to the SDK.
            return 0;
        } else {
            return -2;
        }

    }

    /**
     * 上传带签名的小视频
     *
     * @param payload         上传带签名小视频bean
     * @param fileData        上传小视频的数据
     * @param fileDataLength  上传小视频的数据长度
     * @param cosUploadResult 小视频上传结果回调
     * @return 操作结果的返回值
     */
    public int uploadSignatureVideo(final String payload, final byte[] fileData, int fileDataLength, final OnActivitySDKCallback.ICosUploadVideoCallback cosUploadResult) {
        // payload carries the signature, so it is not logged
        Logger.d("uploadSignatureVideo fileDataLength=" + fileDataLength);
        // Only logging depends on this check.
        if (null != fileData) {
            Logger.d("uploadSignatureVideo fileData=" + fileData);
            Logger.d("uploadSignatureVideo fileDataLength=" + fileData.length);
        }
        // Returns -2 for a null or empty payload, as the other upload methods do.
        if (!TextUtils.isEmpty(payload)) {
            // Passes the parsed signature and a signed bean, both from the same payload.
            ActivitySDK.getInstance().cosAPI().uploadSignatureVideo(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.parseSignatureFromPayload(payload),
                    CosTool.generateCosUploadSignatureBean(payload, fileData, fileDataLength), new ICosUploadVideoCallback() {
                        @Override
                        public void onSuccess(String uuid, String imgUrl, String videoUrl) {
                            Logger.d("uploadSignatureVideo imgUrl=" + imgUrl + ", videoUrl=" + videoUrl);
                            if (null != cosUploadResult) {
                                // The signed video success has no JSON info, so only uuid and the
                                // two URLs are forwarded.
                                cosUploadResult.onSuccess(uuid, imgUrl, videoUrl);
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("uploadSignatureVideo onFail code=" + code + ", msg=" + message);
                            if (null != cosUploadResult) {
                                cosUploadResult.onFail(uuid, code, message);
                            }
                        }
                    });
            // Returns 0 once handed off.
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * 下载小视频
     *
     * @param payload           下载小视频bean
     * @param cosDownloadResult 小视频下载结果回调
     * @return 操作结果的返回值
     */
    public int downloadVideo(final String payload, final OnActivitySDKCallback.ICosDownloadCallback cosDownloadResult) {
        // Same flow as the other unsigned downloads, routed to downloadVideo.
        Logger.d("downloadVideo payload=" + payload);
        if (!TextUtils.isEmpty(payload)) {
            ActivitySDK.getInstance().cosAPI().downloadVideo(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] fileData) {
                            Logger.d("downloadVideo onSuccess path=" + path + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                // Video bytes are Base64-encoded like the others, so large videos
                                // produce long strings in memory.
                                cosDownloadResult.onSuccess(uuid, path, Base64Util.encode(fileData));
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("downloadVideo onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                cosDownloadResult.onFail(uuid, code, message);
                            }
                        }
                    });
            // 0 means only that the download was started.
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * 下载带签名的图片
     *
     * @param payload           下载带签名图片bean
     * @param cosDownloadResult 图片下载结果回调
     */
    public void downloadSignatureImage(final String payload, final OnActivitySDKCallback.ICosDownloadCallback cosDownloadResult) {
        // payload carries the signature and security token, so it is not logged
        Logger.d("downloadSignatureImage");
        // This method returns void, so a null or empty payload is dropped with no return code and
        // no callback, and the caller cannot tell it apart from a request still in progress.
        if (!TextUtils.isEmpty(payload)) {
            // The payload is parsed three times, for the security token, the signature and the
            // download bean; all three must be present in that one string.
            ActivitySDK.getInstance().cosAPI().downloadSignatureImage(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.parseSecurityTokenFromPayload(payload),
                    CosTool.parseSignatureFromPayload(payload),
                    CosTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] fileData) {
                            Logger.d("downloadSignatureImage onSuccess path=" + path + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                // Bytes are Base64-encoded before forwarding, as in the unsigned
                                // downloads.
                                cosDownloadResult.onSuccess(uuid, path, Base64Util.encode(fileData));
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("downloadSignatureImage onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                cosDownloadResult.onFail(uuid, code, message);
                            }
                        }
                    });
        }
    }

    /**
     * 下载带签名的视频
     *
     * @param payload           下载带签名视频bean
     * @param cosDownloadResult 视频下载结果回调
     */
    public void downloadSignatureVideo(final String payload, final OnActivitySDKCallback.ICosDownloadCallback cosDownloadResult) {
        // payload carries the signature and security token, so it is not logged
        Logger.d("downloadSignatureVideo");
        // As in downloadSignatureImage, an empty or null payload does nothing and reports nothing.
        if (!TextUtils.isEmpty(payload)) {
            // Takes the token, signature and bean from the one payload, in the same order as the
            // image variant.
            ActivitySDK.getInstance().cosAPI().downloadSignatureVideo(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.parseSecurityTokenFromPayload(payload),
                    CosTool.parseSignatureFromPayload(payload),
                    CosTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] fileData) {
                            Logger.d("downloadSignatureVideo onSuccess path=" + path + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                // Relays the path and the Base64 text of the video bytes.
                                cosDownloadResult.onSuccess(uuid, path, Base64Util.encode(fileData));
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("downloadSignatureVideo onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                cosDownloadResult.onFail(uuid, code, message);
                            }
                        }
                    });
        }
    }

    /**
     * 下载带签名的文件
     *
     * @param payload           下载带签名文件bean
     * @param cosDownloadResult 文件下载结果回调
     */
    public void downloadSignatureFile(final String payload, final OnActivitySDKCallback.ICosDownloadCallback cosDownloadResult) {
        // payload carries the signature and security token, so it is not logged
        Logger.d("downloadSignatureFile");
        // Empty or null payloads are ignored here as well, with no callback.
        if (!TextUtils.isEmpty(payload)) {
            // The same three parsers run on the payload before the signed file download.
            ActivitySDK.getInstance().cosAPI().downloadSignatureFile(UnityPlayer.currentActivity.getApplicationContext(),
                    CosTool.parseSecurityTokenFromPayload(payload),
                    CosTool.parseSignatureFromPayload(payload),
                    CosTool.generateCosDownloadBean(payload), new ICosDownloadCallback() {
                        @Override
                        public void onSuccess(String uuid, String path, byte[] fileData) {
                            Logger.d("downloadSignatureFile onSuccess path=" + path + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                // The file bytes reach the listener as Base64 text.
                                cosDownloadResult.onSuccess(uuid, path, Base64Util.encode(fileData));
                            }
                        }

                        @Override
                        public void onFail(String uuid, int code, String message) {
                            Logger.d("downloadSignatureFile onFail code=" + code + ", msg=" + message + ", uuid=" + uuid);
                            if (null != cosDownloadResult) {
                                cosDownloadResult.onFail(uuid, code, message);
                            }
                        }
                    });
        }
    }

    /**
     * 根据文件路径获取内容信息
     *
     * @param payload                包含文件路径等参数的bean
     * @param cosRetGetEncryptResult 获取结果回调
     */
    public void getContentWithFilePath(String payload, final OnActivitySDKCallback.ICosGetEncryptContentWithFilePathCallback cosRetGetEncryptResult) {
        // No emptiness check here: the payload goes straight to the parsers and the SDK is always
        // called, so what a null or empty payload yields depends on CosTool.
        Logger.d("getContentWithFilePath payload=" + payload);
        // Three values are parsed from the payload, the file path, the business type and the
        // encrypt flag, and passed as separate arguments.
        ActivitySDK.getInstance().cosAPI().getContentWithFilePath(UnityPlayer.currentActivity.getApplicationContext(),
                CosTool.parseFilePathFromPayload(payload),
                CosTool.parseBusinessTypeFromPayload(payload),
                CosTool.parseNeedEncryptFromPayload(payload), new ICosGetEncryptContentWithFilePathCallback() {
                    @Override
                    public void onSuccess(String contentMD5, long contentLength, String encryptContentStr) {
                        Logger.d("getContentWithFilePath onSuccess contentMD5=" + contentMD5 + ", contentLength=" + contentLength + ", filePath=" + encryptContentStr);
                        if (null != cosRetGetEncryptResult) {
                            // The content string is forwarded as it is, without Base64, because it
                            // already arrives as a String; the MD5 and the long length are also
                            // passed unchanged.
                            cosRetGetEncryptResult.onSuccess(contentMD5, contentLength, encryptContentStr);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Logger.d("getContentWithFilePath onFail code=" + code + ", msg=" + message);
                        if (null != cosRetGetEncryptResult) {
                            // Failures carry no uuid for this request, only code and message.
                            cosRetGetEncryptResult.onFail(code, message);
                        }
                    }
                });
    }

    /**
     * 根据二进制数据获取内容信息
     *
     * @param payload       包含业务参数的bean
     * @param fileData      文件二进制数据
     * @param cosRetGetData 获取结果回调
     */
    public void getContentWithData(String payload, byte[] fileData, final OnActivitySDKCallback.ICosGetEncryptContentWithDataCallback cosRetGetData) {
        // Like getContentWithFilePath it has no payload check and no return value.
        Logger.d("getContentWithData payload=" + payload);
        // fileData is passed raw to the SDK, not through a CosTool bean, and the payload supplies
        // only the business type and encrypt flag.
        ActivitySDK.getInstance().cosAPI().getContentWithData(UnityPlayer.currentActivity.getApplicationContext(),
                fileData,
                CosTool.parseBusinessTypeFromPayload(payload),
                CosTool.parseNeedEncryptFromPayload(payload), new ICosGetEncryptContentWithDataCallback() {
                    @Override
                    public void onSuccess(String contentMD5, long contentLength, byte[] encryptContent) {
                        Logger.d("getContentWithData onSuccess contentMD5=" + contentMD5 + ", contentLength=" + contentLength + ", data=" + encryptContent);
                        if (null != cosRetGetData) {
                            // The resulting bytes are Base64-encoded so the listener receives a
                            // string alongside the MD5 and length.
                            cosRetGetData.onSuccess(contentMD5, contentLength, Base64Util.encode(encryptContent));
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Logger.d("getContentWithData onFail code=" + code + ", msg=" + message);
                        if (null != cosRetGetData) {
                            // Failures are relayed with code and message only.
                            cosRetGetData.onFail(code, message);
                        }
                    }
                });
    }

}
