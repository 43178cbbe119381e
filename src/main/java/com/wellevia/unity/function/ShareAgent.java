/*
 * Bridges share requests from Unity to the OneShare SDK: a JSON string is parsed into a
 * UnityShareParam, a builder matching the supplied content is chosen, and the built ShareAction is
 * sent using the current Unity activity. SDK outcome events are logged and relayed to the caller's
 * FunctionCallback listener. InitBiliSDK hands the client id and secret to OneShareAPI.
 * IsInstalled translates Unity app target numbers into SDK platform ids before asking the SDK
 * whether that app is present. A single instance is reached through getInstance.
 */
package com.wellevia.unity.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brimemex.oneshare.open.IOneShareCallback;
import com.brimemex.oneshare.open.OneShareAPI;
import com.brimemex.oneshare.open.ShareAction;
import com.brimemex.oneshare.open.builder.AbstractOneShareBuilder;
import com.brimemex.oneshare.open.builder.ImageBiliTopicBuilder;
import com.brimemex.oneshare.open.builder.ImageBuilder;
import com.brimemex.oneshare.open.builder.ImageSuperGroupBuilder;
import com.brimemex.oneshare.open.builder.TextBuilder;
import com.brimemex.oneshare.open.builder.TextSuperGroupBuilder;
import com.brimemex.oneshare.open.builder.WebPageBuilder;
import com.brimemex.oneshare.open.builder.WebSuperGroupBuilder;
import com.unity3d.player.UnityPlayer;
import com.wellevia.google.gson.reflect.TypeToken;
import com.wellevia.unity.function.utils.Base64Util;
import com.wellevia.unity.function.utils.GsonUtil;
import com.wellevia.unity.function.utils.LogUtil;
import com.wellevia.unity.function.utils.StringUtil;

import java.util.Map;

public class ShareAgent {

    /**
     * Used as the platform id when ShareData cannot build an action, and as the error code when
     * the JSON cannot be parsed.
     */
    private final int ERROR_CODE = -1;
    private final String ERROR_MSG = "调用参数有误，分享失败！";

    private ShareAgent() {
    }

    /**
     * Holder idiom: the JVM initializes Holder on the first call, so the single instance is
     * created lazily and at most once, with no explicit synchronization.
     */
    public static ShareAgent getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {

        public static final ShareAgent INSTANCE = new ShareAgent();
    }

    /**
     * 初始化
     */
    public void InitBiliSDK(String appClientId, String appSecret) {
        LogUtil.d("wp_Function", "appClientId=" + appClientId);
        OneShareAPI.INSTANCE.initBiliShare(appClientId, appSecret);
    }

    /**
     * 分享
     */
    public void ShareData(int appTarget, String json, final FunctionCallback.IOneShareCallback iOneShareCallback) {
        LogUtil.d("wp_Function", "platformId=" + appTarget);
        LogUtil.d("wp_Function", "json=" + json);

        // The adapter logs each SDK event and forwards it only when a listener was supplied.
        // Messages are passed through StringUtil.getNonNullString, and a null exception is
        // forwarded with an empty message.
        ShareAction shareAction = getShareAction(json, appTarget, new IOneShareCallback() {
            @Override
            public void onShareSucceed(int platformId) {
                LogUtil.d("wp_Function", "ShareData onShareSucceed platform=" + platformId);
                if (null != iOneShareCallback) {
                    iOneShareCallback.onShareSucceed(platformId);
                }
            }

            @Override
            public void onShareCancelled(int platformId) {
                LogUtil.d("wp_Function", "ShareData onShareCancelled platform=" + platformId);
                if (null != iOneShareCallback) {
                    iOneShareCallback.onShareCancelled(platformId);
                }
            }

            @Override
            public void onShareFailed(int platformId, String msg) {
                LogUtil.d("wp_Function", "ShareData onShareFailed platform=" + platformId + ", msg=" + msg);
                if (null != iOneShareCallback) {
                    iOneShareCallback.onShareFailed(platformId, StringUtil.getNonNullString(msg));
                }
            }

            @Override
            public void onShareFailedWithCode(int platformId, int errCode, String s) {
                LogUtil.d("wp_Function", "ShareData onShareFailedWithCode platform=" + platformId + ", code=" + errCode + ", msg=" + s);
                if (null != iOneShareCallback) {
                    iOneShareCallback.onShareFailedWithCode(platformId, errCode, StringUtil.getNonNullString(s));
                }
            }

            @Override
            public void handleShareException(Exception e) {
                LogUtil.d("wp_Function", "ShareData handleShareException e=" + (null != e ? e.getMessage() : ""));
                if (null != iOneShareCallback) {
                    iOneShareCallback.handleShareException(StringUtil.getNonNullString(null != e ? e.getMessage() : ""));
                }
            }
        });

        // A null action means the JSON was empty or unparsable, or no builder was chosen. In that
        // case nothing is shared, and the listener gets onShareFailed with ERROR_CODE in place of
        // a platform id.
        if (null != shareAction) {
            OneShareAPI.INSTANCE.share(shareAction, UnityPlayer.currentActivity);
        } else if (null != iOneShareCallback) {
            iOneShareCallback.onShareFailed(ERROR_CODE, ERROR_MSG);
        }
    }

    /**
     * 查看是否安装。
     */
    public boolean IsInstalled(int appTarget) {
        LogUtil.d("wp_Function", "appTarget=" + appTarget);
        // map the Unity app target to the OneShare platform id
        int platform = 0;
        // Targets 1 and 5 keep their number, 2 becomes 3, 3 becomes 4, and 4 becomes 2. For
        // example, IsInstalled(4) asks about platform 2. Any other target leaves platform at 0,
        // and that value is passed on to the SDK as is.
        switch (appTarget) {
            case 1:
                platform = 1;
                break;
            case 2:
                platform = 3;
                break;
            case 3:
                platform = 4;
                break;
            case 4:
                platform = 2;
                break;
            case 5:
                platform = 5;
                break;
        }
        // The application context is taken from UnityPlayer.currentActivity, so a current activity
        // must exist when this is called.
        boolean result = OneShareAPI.INSTANCE.isThirdAppInstalled(platform, UnityPlayer.currentActivity.getApplicationContext());
        LogUtil.d("wp_Function", "IsInstalled=" + result);
        return result;
    }

    /**
     * Works in order: reject empty JSON, parse it, pick an image source, choose a builder by
     * platform and content, then apply the title and description common to all builders. Returns
     * null when any step yields nothing.
     */
    private ShareAction getShareAction(String json, int platformId, IOneShareCallback callback) {
        LogUtil.d("wp_Function", "platformId=" + platformId);
        if (TextUtils.isEmpty(json)) {
            LogUtil.e("wp_Function", "shareParam json null!");
            return null;
        }
        UnityShareParam shareParam = GsonUtil.fromJson(json, new TypeToken<UnityShareParam>() {
        }.getType());
        // The callback is told of the failure here with platformId and ERROR_CODE before null is
        // returned.
        if (null == shareParam) {
            LogUtil.e("wp_Function", "shareParam null!");
            if (null != callback) {
                callback.onShareFailedWithCode(platformId, ERROR_CODE, ERROR_MSG);
            }
            return null;
        }
        LogUtil.d("wp_Function", "link=" + shareParam.getWebPageUrl()
            + ", title=" + shareParam.getTitle() + ", content=" + shareParam.getContent()
            + ", topicId=" + shareParam.getTopicId());
        LogUtil.d("wp_Function", "localImagePath=" + shareParam.getLocalImagePath()
            + ", netImageUrl=" + shareParam.getNetImageUrl());
        LogUtil.d("wp_Function", "superGroup=" + GsonUtil.getJsonString(shareParam.getSinaSuperGroup()));
        LogUtil.d("wp_Function", "base64ImageData=" + shareParam.getBase64ImageData());
        LogUtil.d("wp_Function", "base64ThumbnailData=" + shareParam.getBase64ThumbnailData());
        // A local path takes precedence over a network URL. imagePath is empty only when both of
        // them are empty.
        String imagePath = shareParam.getLocalImagePath();
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = shareParam.getNetImageUrl();
        }
        AbstractOneShareBuilder builder = null;
        // Platform 2 with a super-group object goes to the super-group builders. Every other
        // request is routed by whether any image source exists.
        if (2 == platformId && null != shareParam.getSinaSuperGroup()) {
            builder = createSinaGroupBuilder(platformId, imagePath, shareParam, callback);
        } else {
            // With no base64 image and no path, a web page URL produces a link share; otherwise
            // the share is plain text. Inside this branch imagePath is always empty, so the
            // thumbnail is always decoded from base64ThumbnailData.
            if (TextUtils.isEmpty(shareParam.getBase64ImageData()) && TextUtils.isEmpty(imagePath)) {
                if (!TextUtils.isEmpty(shareParam.getWebPageUrl())) {
                    LogUtil.d("wp_Function", "WebPageBuilder");
                    builder = ShareAction.newAction(WebPageBuilder.class, platformId, callback)
                            .withUrl(shareParam.getWebPageUrl())
                            .withThumb(TextUtils.isEmpty(imagePath) ? decodeBitmap(Base64Util.base64Decode(shareParam.getBase64ThumbnailData())) : imagePath);
                } else {
                    LogUtil.d("wp_Function", "TextBuilder");
                    builder = ShareAction.newAction(TextBuilder.class, platformId, callback);
                }
            } else {
                // Platform 5 with a topic id uses the topic image builder, and the platform id 5
                // is passed literally. In both image builders, the image is imagePath when set,
                // otherwise the decoded base64 image. Empty content sets onlyShareImage to true.
                if (5 == platformId && !TextUtils.isEmpty(shareParam.getTopicId())) {
                    LogUtil.d("wp_Function", "ImageBiliTopicBuilder");
                    builder = ShareAction.newAction(ImageBiliTopicBuilder.class, 5, callback)
                            .withTopicId(shareParam.getTopicId())
                            .withImagePath(TextUtils.isEmpty(imagePath) ? decodeBitmap(Base64Util.base64Decode(shareParam.getBase64ImageData())) : imagePath)
                            .withOnlyShareImage(TextUtils.isEmpty(shareParam.getContent()))
                            .withUrl(shareParam.getWebPageUrl());
                } else {
                    LogUtil.d("wp_Function", "ImageBuilder");
                    builder = ShareAction.newAction(ImageBuilder.class, platformId, callback)
                            .withImagePath(TextUtils.isEmpty(imagePath) ? decodeBitmap(Base64Util.base64Decode(shareParam.getBase64ImageData())) : imagePath)
                            .withOnlyShareImage(TextUtils.isEmpty(shareParam.getContent()))
                            .withUrl(shareParam.getWebPageUrl());
                }
            }
        }
        if (null != builder) {
            LogUtil.d("wp_Function", "builder return");
            // The title is set both as text and as title, and the content becomes the description.
            return builder.setText(shareParam.getTitle())
                    .setTitle(shareParam.getTitle())
                    .setDescription(shareParam.getContent())
                    .build();
        }
        return null;
    }

    /**
     * Follows the same three-way choice as getShareAction: web page, text, or image. Each builder
     * is also given the super-group name, the section and the flattened extData.
     */
    private AbstractOneShareBuilder createSinaGroupBuilder(int platformId, String imagePath, UnityShareParam UnityShareParam, IOneShareCallback callback) {
        LogUtil.d("wp_Function", "SinaSuperGroupBuilder");
        // extData is optional. A null map is sent as an empty string, while a map such as {a=1} is
        // sent as its Map.toString form "{a=1}".
        Map<String, String> extDataMap = null;
        if (null != UnityShareParam.getSinaSuperGroup()) {
            extDataMap = UnityShareParam.getSinaSuperGroup().getExtData();
        }
        AbstractOneShareBuilder builder;
        // As in the plain branch, imagePath is empty here, so the web thumbnail is always decoded
        // from base64ThumbnailData.
        if (TextUtils.isEmpty(UnityShareParam.getBase64ImageData()) && TextUtils.isEmpty(imagePath)) {
            if (!TextUtils.isEmpty(UnityShareParam.getWebPageUrl())) {
                LogUtil.d("wp_Function", "SINA superGroup WebSuperGroupBuilder");
                builder = ShareAction.newAction(WebSuperGroupBuilder.class, platformId, callback)
                        .withSgName(UnityShareParam.getSinaSuperGroup().getSuperGroup())
                        .withSecName(UnityShareParam.getSinaSuperGroup().getSection())
                        .withSgExtParam(null != extDataMap ? extDataMap.toString() : "")
                        .withUrl(UnityShareParam.getWebPageUrl())
                        .withThumb(TextUtils.isEmpty(imagePath) ? decodeBitmap(Base64Util.base64Decode(UnityShareParam.getBase64ThumbnailData())) : imagePath);
            } else {
                LogUtil.d("wp_Function", "SINA superGroup TextSuperGroupBuilder");
                builder = ShareAction.newAction(TextSuperGroupBuilder.class, platformId, callback)
                        .withSgName(UnityShareParam.getSinaSuperGroup().getSuperGroup())
                        .withSecName(UnityShareParam.getSinaSuperGroup().getSection())
                        .withSgExtParam(null != extDataMap ? extDataMap.toString() : "");
            }
        } else {
            LogUtil.d("wp_Function", "SINA superGroup ImageSuperGroupBuilder");
            builder = ShareAction.newAction(ImageSuperGroupBuilder.class, platformId, callback)
                    .withSgName(UnityShareParam.getSinaSuperGroup().getSuperGroup())
                    .withSecName(UnityShareParam.getSinaSuperGroup().getSection())
                    .withSgExtParam(null != extDataMap ? extDataMap.toString() : "")
                    .withImagePath(TextUtils.isEmpty(imagePath) ? decodeBitmap(Base64Util.base64Decode(UnityShareParam.getBase64ImageData())) : imagePath)
                    .withUrl(UnityShareParam.getWebPageUrl());
        }
        return builder;
    }

    /**
     * Decodes the whole byte array with BitmapFactory, which returns null when the bytes are not a
     * decodable image.
     */
    private Bitmap decodeBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
