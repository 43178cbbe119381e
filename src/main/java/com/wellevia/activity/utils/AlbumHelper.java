/*
 * Connects JavaScript album requests to the native album library. Each static method sets up one
 * album action: crop, video edit or cover pick, or a picker that the caller passes in and starts
 * itself. It attaches a callback and turns the library's result into JSON for the page. The
 * editing methods reply once through the given JsCallback with a code/message/result object. The
 * selection methods push messages through ActivitySDK.nativeToJs tagged with requestId: a
 * start-uploading message once media is chosen, then result or cancel messages per item.
 * uploadType or callbackType picks whether the payload is an uploaded URL, a local file path or
 * base64.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.UploadHelper;
import com.wellevia.activity.models.AudioInfo;
import com.wellevia.activity.models.MediaEditInfo;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.open.sub.AlbumApi;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.action.CoverAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.action.VideoEditAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 相册工具类
 */
public class AlbumHelper {
    /**
     * 裁剪图片, 返回裁剪后的base64字符串或者filePath
     *
     * @param baseInfo 相册参数
     * @param callback 调用js方法
     */
    public static void doCrop(final Activity activity, final MediaEditInfo baseInfo, final JsCallback callback) {
        // Opens the crop screen for one existing file and answers the page through callback,
        // either with base64 or with a file path, depending on baseInfo.callbackType.
        Logger.d("doCrop start.");

        // The album SDK is initialised with this activity before AlbumManager hands out an action;
        // doVideoEdit and doCover follow the same order.
        AlbumApi.getInstance().init(activity);
        //裁剪
        CropAction cropAction = AlbumManager.doCrop();
        //横屏时使用横屏展示
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        // Orientation is read once, from the configuration at call time, so the crop screen copies
        // the host's landscape state when it opens.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            cropAction.useScreenOrientationLandscape();
        }
        // The page supplies baseInfo.path, which goes through FileHelper.getLocalPath before it
        // becomes the crop source.
        cropAction.setCropPath(FileHelper.getLocalPath(baseInfo.path));
        //配置裁剪的宽高比, 无法识别的值跳过
        if (baseInfo.cropRatios != null && baseInfo.cropRatios.size() > 0) {
            // Maps page codes to ratios: "1" to RATIO_1_1, "2" to RATIO_4_3, "3" to RATIO_3_4 and
            // "4" to RATIO_0_0. Any other string, null included, is skipped because
            // TextUtils.equals is null-tolerant. For example ["1","x","3"] gives [RATIO_1_1,
            // RATIO_3_4], and duplicates such as ["1","1"] are kept twice.
            List<CropRatio> list = new ArrayList<>();
            for (String value : baseInfo.cropRatios) {
                CropRatio cropRatio = null;
                if (TextUtils.equals("1", value)) {
                    cropRatio = CropRatio.RATIO_1_1;
                } else if (TextUtils.equals("2", value)) {
                    cropRatio = CropRatio.RATIO_4_3;
                } else if (TextUtils.equals("3", value)) {
                    cropRatio = CropRatio.RATIO_3_4;
                } else if (TextUtils.equals("4", value)) {
                    cropRatio = CropRatio.RATIO_0_0;
                } else {
                    continue;
                }
                list.add(cropRatio);
            }
            // If no entry was recognised, the action still receives an empty array rather than
            // keeping its default ratios.
            cropAction.setCropRatio(list.toArray(new CropRatio[list.size()]));
        }
        // With compression off, the crop output is read from getShowPath in onSuccess, not from a
        // compressed copy.
        cropAction.setUseCompress(false);
        //初始化监听
        cropAction.setOnCropCallback(new OnCropCallback() {
            @Override
            public void onFail(int i, String s) {
                Logger.d("doCrop onFail. i = " + i + ", s = " + s);
                // Library failures go straight to the page with the library's own code and message
                // through FileHelper.callbackFail.
                FileHelper.callbackFail(i, s, callback);
            }

            @Override
            public void onSuccess(MediaInfo mediaInfo) {
                Logger.d("doCrop onSuccess. mediaInfo = " + mediaInfo);
                // callbackType 2 selects base64. Every other value, including 0 or an unset field,
                // falls through to the file-path reply below.
                if (baseInfo.callbackType == 2) {
                    // The base64 string arrives through a callback, so the JSON is built inside
                    // runOnUiThread. callback.onResult then runs on the main thread whatever
                    // thread delivered the string.
                    FileHelper.toBase64(mediaInfo.getShowPath(), new FileHelper.Base64Callback() {
                        @Override
                        public void onSuccess(final String base64) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonCallback = new JSONObject();
                                    JSONObject resultJson = new JSONObject();
                                    // If a put throws, the error is only logged and the partly
                                    // built object is still sent, possibly without "result".
                                    try {
                                        jsonCallback.put("code", 0);
                                        jsonCallback.put("message", "成功");
                                        resultJson.put("base64", base64);
                                        jsonCallback.put("result", resultJson);
                                    } catch (Exception e) {
                                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                                    }
                                    // A null callback lets the crop finish with no reply to the
                                    // page.
                                    if (callback != null) {
                                        callback.onResult(jsonCallback.toString());
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The file-path reply is built and sent right away, on whatever thread the
                    // library calls onSuccess from.
                    JSONObject jsonCallback = new JSONObject();
                    JSONObject resultJson = new JSONObject();
                    try {
                        jsonCallback.put("code", 0);
                        jsonCallback.put("message", "成功");
                        // FileHelper.getFilePath turns the crop output's showPath into the value
                        // the page receives as filePath.
                        resultJson.put("filePath", FileHelper.getFilePath(mediaInfo.getShowPath()));
                        jsonCallback.put("result", resultJson);
                    } catch (Exception e) {
                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                    }
                    if (callback != null) {
                        callback.onResult(jsonCallback.toString());
                    }
                }
            }
        });
        //启动裁剪界面
        cropAction.start(activity);
    }

    /**
     * 选择图片
     *
     * @param albumAction   相册选择器
     * @param albumInfo     相册入参
     * @param callback      js callback
     * @param requestId     请求id
     */
    public static void selectImage(final Activity activity, SelectedAction albumAction,
                                   final AudioInfo albumInfo, final JsCallback callback,
                                   final String requestId) {
        // Only configures the given picker and installs its callback; showing it is left to the
        // caller. Every outcome goes to the page through nativeToJs keyed by requestId.
        Logger.d("albumSelectImg start.");
        //设置图片
        albumAction.setMediaType(MediaType.IMAGE);
        //设置最多图片选择数量
        if (albumInfo.maxImageCount <= 0) {
            // A max count of zero or less is rejected with -501 before any limits are set, so no
            // picker callback is ever installed for this request.
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                    JsActionResult.cancelAlbumStartUploading(requestId, -501, "maxImageCount: illegal params.");
            ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
            return;
        }
        // Further down, imageLimitSize is multiplied by 1024L, so it is treated as kilobytes: 500
        // becomes 512000 bytes, worked out in long arithmetic.
        albumAction.setMaxSelectImageCount(albumInfo.maxImageCount);
        //设置是否进行压缩
        albumAction.setUseCompress(albumInfo.useCompress);
        //设置图片大小限制 byte
        albumAction.setImageLimitSize(albumInfo.imageLimitSize * 1024L);
        //配置需要支持裁剪的宽高比, 无法识别的值跳过
        if (albumInfo.cropRatios != null && albumInfo.cropRatios.size() > 0) {
            //包含crop规则就配置一下开关
            albumAction.setUseCrop(true);
            // Same code-to-ratio mapping as doCrop. Here any non-empty cropRatios list also turns
            // cropping on, even if every entry is unrecognised and the ratio array ends up empty.
            List<CropRatio> list = new ArrayList<>();
            for (String value : albumInfo.cropRatios) {
                CropRatio cropRatio = null;
                if (TextUtils.equals("1", value)) {
                    cropRatio = CropRatio.RATIO_1_1;
                } else if (TextUtils.equals("2", value)) {
                    cropRatio = CropRatio.RATIO_4_3;
                } else if (TextUtils.equals("3", value)) {
                    cropRatio = CropRatio.RATIO_3_4;
                } else if (TextUtils.equals("4", value)) {
                    cropRatio = CropRatio.RATIO_0_0;
                } else {
                    continue;
                }
                list.add(cropRatio);
            }
            albumAction.setCropRatio(list.toArray(new CropRatio[list.size()]));
        }

        // Handles the picker's answer: a library failure becomes one cancel message, and a
        // selection fans out into one message per item.
        albumAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onFail(int i, String s) {
                Logger.d("showAlbumPicker. onFail cancelAlbumStartUp.");
                // The library's failure code and message pass through unchanged as the cancel
                // reason.
                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(JsActionResult.cancelAlbumStartUploading(requestId, i, s)));
            }

            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                Logger.d("showAlbumPicker. onSuccess mediaInfoList = " + mediaInfoList);
                // The start-uploading message always goes out first, so the page knows items are
                // coming before any per-item result.
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(JsActionResult.createAlbumStartUploading(requestId)));
                    // Each item is reported on its own as its path, upload or conversion finishes;
                    // there is no combined message for the whole selection.
                    for (int index = 0; index < mediaInfoList.size(); index++) {
                        final MediaInfo media = mediaInfoList.get(index);
                        // For uploadType 1 the file is uploaded. useCompress picks compressPath
                        // over showPath, matching the compression flag given to the picker. The
                        // item index is passed along with it.
                        if (albumInfo.uploadType == 1) {
                            UploadHelper.upload(activity, index, albumInfo.useCompress ? media.compressPath : media.getShowPath(), new UploadHelper.UploadCallback() {
                                @Override
                                public void onFail(int code, String msg) {
                                    // An upload failure sends a cancel for the whole requestId,
                                    // though other items in the loop may still report results.
                                    ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(
                                            JsActionResult.cancelAlbumStartUploading(requestId, code, msg)));
                                }

                                @Override
                                public void onSuccess(String url) {
                                    //成功回调
                                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                            JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                                    albumInfo.uploadType, media.isImage() ? 1 : 2,
                                                    media, url, "", "");
                                    ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                                }
                            });
                        } else if (albumInfo.uploadType == 2) {
                            // uploadType 2 reports a local path with no upload, synchronously and
                            // in list order.
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                    JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                            albumInfo.uploadType, media.isImage() ? 1 : 2,
                                            media, "", FileHelper.getFilePath(albumInfo.useCompress ? media.compressPath : media.getShowPath()), "");
                            ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                        } else if (albumInfo.uploadType == 3) {
                            // uploadType 3 converts the same compressed-or-shown file to base64.
                            // The result is posted to the UI thread before it is sent to the page.
                            FileHelper.toBase64(albumInfo.useCompress ? media.compressPath : media.getShowPath(), new FileHelper.Base64Callback() {
                                @Override
                                public void onSuccess(final String base64) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                                    JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                                            albumInfo.uploadType, media.isImage() ? 1 : 2,
                                                            media, "", "", base64);
                                            ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                                        }
                                    });
                                }
                            });
                        } else {
                            // uploadType is the same for every item, so an unknown value stops the
                            // loop at index 0. The page then gets the start message followed by a
                            // -502 cancel.
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                                    JsActionResult.cancelAlbumStartUploading(requestId, -502, "mediaType : not support base64 uploadType.");
                            ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
                            return;
                        }
                    }
                } else {
                    // A null or empty selection skips the start message and sends only a -502
                    // cancel.
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                            JsActionResult.cancelAlbumStartUploading(requestId, -502, "mediaInfoList is empty.");
                    ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
                }
            }
        });
    }

    /**
     * 视频编辑, 返回视频实际地址和封面地址
     *
     * @param activity 当前界面
     * @param baseInfo 编辑参数
     * @param callback 调用js方法
     */
    public static void doVideoEdit(final Activity activity, final MediaEditInfo baseInfo, final JsCallback callback) {
        // Opens the video editor for one file and replies through callback with the edited video's
        // path, plus cover paths when the library supplies them.
        Logger.d("doVideoEdit start.");

        //校验参数
        if (baseInfo.callbackType == 2) {
            // Base64 replies (callbackType 2) are refused with -2 before the SDK is initialised,
            // so video results only ever come back as paths.
            FileHelper.callbackFail(-2, "baseInfo.callbackType is illegal.", callback);
            return;
        }

        //初始化
        AlbumApi.getInstance().init(activity);
        //进入编辑器
        VideoEditAction videoEditAction = AlbumManager.doVideoEdit();

        //横屏时使用横屏展示
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoEditAction.useScreenOrientationLandscape();
        }
        // As in doCrop, the page path goes through FileHelper.getLocalPath before the editor
        // receives it.
        videoEditAction.setVideoPath(FileHelper.getLocalPath(baseInfo.path));
        // Compression is on here, and that is what makes mediaInfo.compressPath available for
        // coverCompressImg below.
        videoEditAction.setUseCompress(true);
        // The limit works out in int arithmetic as 5242880.
        videoEditAction.setImageLimitSize(5 * 1024 * 1024);
        videoEditAction.setOnCropCallback(new OnCropCallback() {
            @Override
            public void onFail(int i, String s) {
                Logger.d("doVideoEdit onFail. i = " + i + ", s = " + s);
                FileHelper.callbackFail(i, s, callback);
            }

            @Override
            public void onSuccess(MediaInfo mediaInfo) {
                Logger.d("doVideoEdit onSuccess. mediaInfo = " + mediaInfo);
                // filePath always comes from showPath. coverImg and coverCompressImg are added
                // only when the library filled coverPath or compressPath, so the page must treat
                // both as optional.
                JSONObject jsonCallback = new JSONObject();
                JSONObject resultJson = new JSONObject();
                try {
                    jsonCallback.put("code", 0);
                    jsonCallback.put("message", "成功");
                    resultJson.put("filePath", FileHelper.getFilePath(mediaInfo.getShowPath()));
                    if (!TextUtils.isEmpty(mediaInfo.coverPath)) {
                        resultJson.put("coverImg", FileHelper.getFilePath(mediaInfo.coverPath));
                    }
                    if (!TextUtils.isEmpty(mediaInfo.compressPath)) {
                        resultJson.put("coverCompressImg", FileHelper.getFilePath(mediaInfo.compressPath));
                    }
                    jsonCallback.put("result", resultJson);
                } catch (Exception e) {
                    // A JSON failure is logged, and the partial object is still delivered below.
                    Logger.e("onUploadNativeFile catch :" + e.getMessage());
                }
                if (callback != null) {
                    callback.onResult(jsonCallback.toString());
                }
            }
        });
        // Start is called last, after the path, flags and callback are all set on the action.
        videoEditAction.start(activity);
    }

    /**
     * 选择视频, 返回视频实际地址和封面地址
     *
     * @param albumAction 相册选择器
     * @param albumInfo   相册入参
     * @param callback    js callback
     * @param requestId   请求id
     */
    public static void selectVideo(final Activity activity, SelectedAction albumAction,
                                   final AudioInfo albumInfo, final JsCallback callback,
                                   final String requestId) {
        //校验参数
        if (albumInfo.uploadType == 3) {
            // Base64 is refused for videos up front with -501, before the media type or limits are
            // set, so no picker callback is installed.
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> initJsAction =
                    JsActionResult.cancelAlbumStartUploading(requestId, -501, "mediaType : not support base64 uploadType");
            ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(initJsAction));
            return;
        }

        // videoLimitSize is scaled by 1024 * 1024 in the lines below, so it is read as megabytes:
        // 10 becomes 10485760 bytes. videoLimitDuration is passed through unchanged.
        albumAction.setMediaType(MediaType.VIDEO);
        //设置视频时长限制
        albumAction.setVideoLimitDuration(albumInfo.videoLimitDuration);
        //设置视频大小
        albumAction.setVideoLimitSize(albumInfo.videoLimitSize * 1024 * 1024);

        albumAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onFail(int i, String s) {
                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(JsActionResult.cancelAlbumStartUploading(requestId, i, s)));
            }

            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                // Only the first picked item is used; any further items in the list are ignored.
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(JsActionResult.createAlbumStartUploading(requestId)));
                    final MediaInfo media = mediaInfoList.get(0);
                    if (albumInfo.uploadType == 1) {
                        // Uploads the original media.path, not showPath or compressPath. The
                        // result callback also returns a cover image URL, which goes into the
                        // result message.
                        UploadHelper.upload(activity, media.path, new UploadHelper.UploadResultCallback() {
                            @Override
                            public void onFail(int code, String msg) {
                                //失败回调
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                                        JsActionResult.cancelAlbumStartUploading(requestId, code, msg);
                                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
                            }

                            @Override
                            public void onSuccess(String url, String coverImgUrl) {
                                //成功回调
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                        JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                                albumInfo.uploadType, media.isImage() ? 1 : 2,
                                                media, url, "", "", coverImgUrl);
                                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                            }
                        });
                        // Returning here skips the fallback cancel at the end of onSuccess; the
                        // upload callback answers later.
                        return;
                    } else if (albumInfo.uploadType == 2) {
                        //封面图地址
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                        albumInfo.uploadType, media.isImage() ? 1 : 2,
                                        media, "", FileHelper.getFilePath(media.path), "", FileHelper.getFilePath(media.coverPath));
                        // uploadType 2 sends local paths for both the video and its cover, each
                        // passed through FileHelper.getFilePath.
                        ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                        return;
                    }
                }
                //列表为空或上传类型不支持, 算作失败回调
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                        JsActionResult.cancelAlbumStartUploading(requestId, -502, "mediaInfoList is empty.");
                // Reached for a null or empty list, and also for an uploadType other than 1 or 2
                // after the start message has already gone out. The message text reads
                // "mediaInfoList is empty." in both cases.
                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
            }
        });
    }

    /**
     * 选取视频封面
     *
     * @param activity 当前界面
     * @param baseInfo 封面参数
     * @param callback 调用js方法
     */
    public static void doCover(final Activity activity, final MediaEditInfo baseInfo, final JsCallback callback) {
        Logger.d("doCover start.");
        // Builds a MediaInfo that describes the source video (local path and video media type) for
        // the cover picker to read frames from.
        final MediaInfo videoInfo = new MediaInfo();
        videoInfo.path = FileHelper.getLocalPath(baseInfo.path);
        videoInfo.mediaType = MediaType.VIDEO.mediaType;
        //初始化相册
        AlbumApi.getInstance().init(activity);
        //配置封面选择
        CoverAction coverAction = AlbumManager.doCover().setMediaInfo(videoInfo).setUseCompress(false).setOnCoverCallback(new OnCoverCallback() {
            @Override
            public void onFail(int i, String s) {
                Logger.d("doCrop onFail. code = " + i + ", msg = " + s);
                // Cover-picking failures go to the page unchanged through FileHelper.callbackFail.
                FileHelper.callbackFail(i, s, callback);
            }

            @Override
            public void onSuccess(MediaInfo mediaInfo) {
                Logger.d("doCover onSuccess. mediaInfo = " + videoInfo);
                // As in doCrop, callbackType 2 sends the chosen cover as base64 and any other
                // value sends its file path. Both read mediaInfo.coverPath, not the video path.
                if (baseInfo.callbackType == 2) {
                    FileHelper.toBase64(mediaInfo.coverPath, new FileHelper.Base64Callback() {
                        @Override
                        public void onSuccess(final String base64) {
                            // The base64 reply is built on the UI thread so callback.onResult runs
                            // on the main thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonCallback = new JSONObject();
                                    JSONObject resultJson = new JSONObject();
                                    try {
                                        jsonCallback.put("code", 0);
                                        jsonCallback.put("message", "成功");
                                        resultJson.put("base64", base64);
                                        jsonCallback.put("result", resultJson);
                                    } catch (Exception e) {
                                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                                    }
                                    if (callback != null) {
                                        callback.onResult(jsonCallback.toString());
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The file-path reply is sent straight away, on the thread the library used
                    // for onSuccess.
                    JSONObject jsonCallback = new JSONObject();
                    JSONObject resultJson = new JSONObject();
                    try {
                        jsonCallback.put("code", 0);
                        jsonCallback.put("message", "成功");
                        resultJson.put("filePath", FileHelper.getFilePath(mediaInfo.coverPath));
                        jsonCallback.put("result", resultJson);
                    } catch (Exception e) {
                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                    }
                    if (callback != null) {
                        callback.onResult(jsonCallback.toString());
                    }
                }
            }
        });

        //横屏时使用横屏展示
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        // Orientation can be set after the callback because the only order that matters is
        // configuring everything before start.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            coverAction.useScreenOrientationLandscape();
        }
        // Opens the cover picker; the answer arrives only through the OnCoverCallback above.
        coverAction.start(activity);
    }

    /**
     * 选择图片作为头像
     *
     * @param albumAction   相册选择器
     * @param albumInfo     相册入参
     * @param callback      js callback
     * @param requestId     请求id
     */
    public static void selectAvatar(final Activity activity, SelectedAction albumAction,
                                    final AudioInfo albumInfo, final JsCallback callback,
                                    final String requestId) {
        //设置图片
        albumAction.setMediaType(MediaType.IMAGE);
        //设置最多图片选择数量
        albumAction.setMaxSelectImageCount(1);
        //设置是否进行压缩
        albumAction.setUseCompress(false);
        //设置图片大小限制 byte
        albumAction.setImageLimitSize(albumInfo.imageLimitSize * 1024L);
        //头像固定使用 1:1 裁剪
        albumAction.setUseCrop(true);
        // Fixed avatar settings apply whatever albumInfo says: one image, no compression and a
        // single 1:1 crop ratio. Only imageLimitSize is taken from albumInfo (as kilobytes).
        albumAction.setCropRatio(new CropRatio[] {CropRatio.RATIO_1_1});

        // Reports through nativeToJs by requestId, like selectImage, but handles only one item.
        albumAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onFail(int i, String s) {
                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(JsActionResult.cancelAlbumStartUploading(requestId, i, s)));
            }

            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    // The start message goes out before the branch on uploadType, so even an
                    // unsupported type is preceded by it.
                    ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(JsActionResult.createAlbumStartUploading(requestId)));
                    // Only the first item is read, which fits the max count of 1 set above.
                    final MediaInfo media = mediaInfoList.get(0);
                    if (albumInfo.uploadType == 1) {
                        // With compression off, getShowPath is used in all three branches, never
                        // compressPath.
                        UploadHelper.upload(activity, media.getShowPath(), new UploadHelper.UploadCallback() {
                            @Override
                            public void onFail(int code, String msg) {
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                                        JsActionResult.cancelAlbumStartUploading(requestId, code, msg);
                                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
                            }

                            @Override
                            public void onSuccess(String url) {
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                        JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                                albumInfo.uploadType, media.isImage() ? 1 : 2,
                                                media, url, "", "");
                                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                            }
                        });
                        // Each supported branch returns so the trailing cancel is sent only for an
                        // empty list or an unknown uploadType.
                        return;
                    } else if (albumInfo.uploadType == 2) {
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                        albumInfo.uploadType, media.isImage() ? 1 : 2,
                                        media, "", FileHelper.getFilePath(media.getShowPath()), "");
                        ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                        return;
                    } else if (albumInfo.uploadType == 3) {
                        // The avatar is converted to base64, and the result is posted to the UI
                        // thread before it is sent to the page.
                        FileHelper.toBase64(media.getShowPath(), new FileHelper.Base64Callback() {
                            @Override
                            public void onSuccess(final String base64) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                                JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                                        albumInfo.uploadType, media.isImage() ? 1 : 2,
                                                        media, "", "", base64);
                                        ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                                    }
                                });
                            }
                        });
                        return;
                    }
                }
                //列表为空或上传类型不支持, 算作失败回调
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                        JsActionResult.cancelAlbumStartUploading(requestId, -502, "mediaInfoList is empty.");
                // Covers both an empty selection and an uploadType outside 1 to 3, each reported
                // as -502.
                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
            }
        });
    }

    /**
     * 选择视频和图片
     *
     * @param activity      当前界面
     * @param albumAction   相册选择器
     * @param albumInfo     相册入参
     * @param callback      js callback
     * @param requestId     请求id
     */
    public static void selectMedia(final Activity activity, SelectedAction albumAction,
                                   final AudioInfo albumInfo, final JsCallback callback,
                                   final String requestId) {
        //这里需要支持视频和图片, all就行
        albumAction.setMediaType(MediaType.ALL);
        //设置支持图片的最大个数
        albumAction.setMaxSelectImageCount(albumInfo.maxImageCount);
        // The max count was already set on albumAction before this check, so a rejected request
        // still leaves that value on the picker, but no callback is installed.
        if (albumInfo.maxImageCount <= 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                    JsActionResult.cancelAlbumStartUploading(requestId, -501, "maxImageCount: illegal params.");
            ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
            return;
        }

        //设置是否压缩
        albumAction.setUseCompress(albumInfo.useCompress);
        //视频时长限制
        albumAction.setVideoLimitDuration(albumInfo.videoLimitDuration);
        //视频大小, byte
        albumAction.setVideoLimitSize(albumInfo.videoLimitSize * 1024 * 1024);
        //图片大小, byte
        albumAction.setImageLimitSize(albumInfo.imageLimitSize * 1024L);
        //配置需要支持裁剪的宽高比, 无法识别的值跳过
        if (albumInfo.cropRatios != null && albumInfo.cropRatios.size() > 0) {
            //包含crop规则就配置一下开关
            albumAction.setUseCrop(true);
            // Same ratio mapping as selectImage. A non-empty list turns cropping on even if no
            // entry is recognised.
            List<CropRatio> list = new ArrayList<>();
            for (String value : albumInfo.cropRatios) {
                CropRatio cropRatio = null;
                if (TextUtils.equals("1", value)) {
                    cropRatio = CropRatio.RATIO_1_1;
                } else if (TextUtils.equals("2", value)) {
                    cropRatio = CropRatio.RATIO_4_3;
                } else if (TextUtils.equals("3", value)) {
                    cropRatio = CropRatio.RATIO_3_4;
                } else if (TextUtils.equals("4", value)) {
                    cropRatio = CropRatio.RATIO_0_0;
                } else {
                    continue;
                }
                list.add(cropRatio);
            }
            albumAction.setCropRatio(list.toArray(new CropRatio[list.size()]));
        }

        // Handles mixed selections: each item is routed by uploadType and then by whether it is an
        // image or a video.
        albumAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onFail(int i, String s) {
                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                        JsActionResult.cancelAlbumStartUploading(requestId, i, s);
                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
            }

            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    // The start message precedes every per-item message, including a cancel raised
                    // inside the loop.
                    ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(JsActionResult.createAlbumStartUploading(requestId)));
                    for (int index = 0; index < mediaInfoList.size(); index++) {
                        final MediaInfo media = mediaInfoList.get(index);
                        // For uploads, images use the index-based single-URL upload with the
                        // compressed-or-shown path. Videos upload their original media.path and
                        // also get a cover URL back.
                        if (albumInfo.uploadType == 1) {
                            if (media.isImage()) {
                                UploadHelper.upload(activity, index, albumInfo.useCompress ? media.compressPath : media.getShowPath(), new UploadHelper.UploadCallback() {
                                    @Override
                                    public void onFail(int code, String msg) {
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                                                JsActionResult.cancelAlbumStartUploading(requestId, code, msg);
                                        ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
                                    }

                                    @Override
                                    public void onSuccess(String url) {
                                        //成功回调
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                                JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                                        albumInfo.uploadType, media.isImage() ? 1 : 2,
                                                        media, url, "", "");
                                        ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                                    }
                                });
                            } else {
                                UploadHelper.upload(activity, media.path, new UploadHelper.UploadResultCallback() {
                                    @Override
                                    public void onFail(int code, String msg) {
                                        //失败回调
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                                                JsActionResult.cancelAlbumStartUploading(requestId, code, msg);
                                        ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
                                    }

                                    @Override
                                    public void onSuccess(String url, String coverImgUrl) {
                                        //成功回调
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                                JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                                        albumInfo.uploadType, media.isImage() ? 1 : 2,
                                                        media, url, "", "", coverImgUrl);
                                        ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                                    }
                                });
                            }
                        } else if (albumInfo.uploadType == 2) {
                            //视频使用原始路径
                            String filePath = albumInfo.useCompress ? media.compressPath : media.getShowPath();
                            // In path mode, images follow useCompress while videos always report
                            // the original media.path. A compressed image with useCompress false
                            // still reports its showPath.
                            if (!media.isImage()) {
                                filePath = media.path;
                            }
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                    JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                            albumInfo.uploadType, media.isImage() ? 1 : 2,
                                            media, "", FileHelper.getFilePath(filePath), "");
                            ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                        } else if (albumInfo.uploadType == 3) {
                            // Base64 is allowed only for images. A video sends a -501 cancel and
                            // the return ends the loop. For [image, video, image], the first
                            // image's conversion is already under way, and the third item is never
                            // handled.
                            if (media.isImage()) {
                                FileHelper.toBase64(albumInfo.useCompress ? media.compressPath : media.getShowPath(), new FileHelper.Base64Callback() {
                                    @Override
                                    public void onSuccess(final String base64) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> resultAction =
                                                        JsActionResult.createAlbumResult(requestId, albumInfo.actionType,
                                                                albumInfo.uploadType, media.isImage() ? 1 : 2,
                                                                media, "", "", base64);
                                                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(resultAction));
                                            }
                                        });
                                    }
                                });
                            } else {
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                                        JsActionResult.cancelAlbumStartUploading(requestId, -501, "mediaType : not support base64 uploadType");
                                ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
                                return;
                            }
                        } else {
                            // An unknown uploadType is the same for all items, so this cancel
                            // fires on index 0 and no item is processed.
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                                    JsActionResult.cancelAlbumStartUploading(requestId, -501, "uploadType : error params.");
                            ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
                            return;
                        }
                    }
                } else {
                    // A null or empty selection sends only the -502 cancel, with no start message
                    // before it.
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> cancelJsAction =
                            JsActionResult.cancelAlbumStartUploading(requestId, -502, "mediaInfoList is empty.");
                    ActivitySDK.getInstance().nativeToJs(JsResultHelper.toJson(cancelJsAction));
                }
            }
        });
    }

}
