/*
 * Sends a ShareAction to WeChat through the WeChat open SDK, acting as a
 * ShareManager.ShareHandler. init must run before share: it stores the activity, reads the
 * Wechat_AppId config item, and creates and registers the IWXAPI. share stores the action in a
 * field and chooses the text, image or webpage path by content type. Each path builds a media
 * object plus thumbnail bytes and ends in sendMessage, which picks the scene and sends the
 * request. Images given by web path load asynchronously; the nested callbacks post to the main
 * looper and resume the same sendMessage path, while failures report through ShareController.
 */
package com.brimemex.oneshare.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.brimemex.oneshare.core.ConfigItem;
import com.brimemex.oneshare.core.ShareController;
import com.brimemex.oneshare.core.ShareManager;
import com.brimemex.oneshare.open.ShareAction;
import com.brimemex.oneshare.utils.BitmapUtils;
import com.brimemex.oneshare.utils.ErrorInfo;
import com.brimemex.oneshare.utils.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

public class WeChatShare implements ShareManager.ShareHandler {

    private IWXAPI api;
    private String appId = "";
    /**
     * Package-visible so the nested callback runnables can pass it to ShareController when they
     * report errors.
     */
    Activity activity = null;

    /**
     * Set by share and read by every builder and by sendMessage, including from posted callbacks,
     * so a later share call replaces the action that a pending image load will send.
     */
    private ShareAction shareAction = null;

    /**
     * 构造本地文件对应的URI地址，用于要分享文件的路径。
     */
    private String getFileUri(Context context, String filepath) {
        // Returns null when the file is missing. Otherwise it returns a content URI whose provider
        // authority is the activity's package name plus ".onesharefileprovider", e.g.
        // "com.example.app.onesharefileprovider".
        File file = new File(filepath);
        if (!file.exists()) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(context, String.format("%s.onesharefileprovider", activity.getPackageName()), file);
        // Grants read permission on the URI to the com.tencent.mm package so that app can open the
        // file through the provider.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    /**
     * 用于构造一个唯一的字符串。
     */
    private String createTransaction(final String type) {
        // The millisecond suffix makes transactions from different moments differ; e.g. type "img"
        // at millis 1000 gives "img1000", and a null type gives just "1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * 分享图片。
     */
    private void shareImage() {
        // 构造图片IMediaObject。
        WXImageObject imageObject = new WXImageObject();
        // Sources are tried in order: web path, then in-memory bitmap, then local file. Only the
        // first present source is used.
        if (!TextUtils.isEmpty(shareAction.getImageWebPath())) { // 分享网络图片。
            // Loading is asynchronous: ImageCallback sends the message later on the main looper,
            // so this method returns before anything is sent.
            ImageUtils.loadImage(shareAction.getImageWebPath(), new ImageCallback(this, imageObject));
        } else if (shareAction.getImageBitmap() != null) {
            try {
                // The full image is compressed against the limit 26214400, and the thumbnail
                // separately against 32768 within 500 by 500. If either throws, an
                // image-processing exception is reported and nothing is sent.
                byte[] imageData = BitmapUtils.compress(shareAction.getImageBitmap(), 26214400);
                byte[] thumbData = BitmapUtils.createThumbnail(shareAction.getImageBitmap(), 32768, 500, 500);
                imageObject.imageData = imageData;
                this.sendMessage(imageObject, "img", thumbData);
            } catch (Exception e) {
                ShareController.INSTANCE.notifyException(activity, ErrorInfo.CODE_IMAGE_PROCESS_FAILED, e, ErrorInfo.MSG_IMAGE_PROCESS_FAILED);
            }
        } else {
            if (!TextUtils.isEmpty(shareAction.getImageLocalPath())) { // 分享本地图片。
                try { // 处理缩略图。
                    File f = new File(shareAction.getImageLocalPath());
                    // An unreadable file reports image-not-found. A readable one is shared as a
                    // content URI in imagePath rather than as bytes, and checkArgs must pass
                    // before the thumbnail is built from the file.
                    if (f.canRead()) {
                        String filepath = getFileUri(activity, shareAction.getImageLocalPath());
                        imageObject.imagePath = filepath;
                        if (imageObject.checkArgs()) {
                            byte[] thumbData = BitmapUtils.createThumbnailFromFile(activity.getApplicationContext(), shareAction.getImageLocalPath(), 32768, 500, 500);
                            sendMessage(imageObject, "img", thumbData);
                        } else {
                            ShareController.INSTANCE.notifyFailed(activity, ErrorInfo.CODE_IMAGE_ARGS_INVALID, ErrorInfo.MSG_IMAGE_ARGS_INVALID);
                        }
                    } else {
                        ShareController.INSTANCE.notifyFailed(activity, ErrorInfo.CODE_IMAGE_NOT_FOUND, ErrorInfo.MSG_IMAGE_NOT_FOUND);
                    }
                    // Every outcome inside the try returns here. Only an exception, or an empty
                    // local path, falls through to the not-found report below.
                    return;
                } catch (Exception e) {
                    // 失败时按找不到图片处理。
                }
            }
            ShareController.INSTANCE.notifyFailed(activity, ErrorInfo.CODE_IMAGE_NOT_FOUND, ErrorInfo.MSG_IMAGE_NOT_FOUND);
        }
    }

    final void sendMessage(WXMediaMessage.IMediaObject mediaObject,
                           String type, byte[] imageData) {
        WXMediaMessage message = new WXMediaMessage(mediaObject);
        message.title = shareAction.getTitle();
        // Text shares use the action's text as the description; every other type uses the action's
        // description. Title and messageExt come from the action for all types.
        message.description = TextUtils.equals("text",
                type) ? shareAction.getText() : shareAction.getDescription();
        message.messageExt = shareAction.getAppName();
        message.thumbData = imageData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction(type);
        req.message = message;
        // Platform id 1 maps to the timeline scene and 0 to a chat session. Any other id reports
        // platform-unsupported and sends nothing, even though the media and thumbnail were already
        // built.
        if (shareAction.getPlatformId() == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (shareAction.getPlatformId() == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            ShareController.INSTANCE.notifyFailed(activity, ErrorInfo.CODE_PLATFORM_UNSUPPORTED, ErrorInfo.MSG_PLATFORM_UNSUPPORTED);
            return;
        }

        api.sendReq(req);
    }

    /**
     * 分享文字。
     */
    private void shareText() {
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareAction.getText();
        // Text messages carry no thumbnail data.
        sendMessage(textObject, "text", null);
    }

    /**
     * 分享网页。
     */
    private void shareWebpage() {
        // The action needs a title or a description, and also a web URL. Because of this order, an
        // action missing both reports content-empty before url-empty.
        if (TextUtils.isEmpty(shareAction.getTitle()) && TextUtils.isEmpty(shareAction.getDescription())) {
            ShareController.INSTANCE.notifyFailed(activity, ErrorInfo.CODE_CONTENT_EMPTY, ErrorInfo.MSG_CONTENT_EMPTY);
            return;
        }

        if (TextUtils.isEmpty(shareAction.getWebUrl())) {
            ShareController.INSTANCE.notifyFailed(activity, ErrorInfo.CODE_WEB_URL_EMPTY, ErrorInfo.MSG_WEB_URL_EMPTY);
            return;
        }

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareAction.getWebUrl();
        byte[] thumbData;
        // The thumbnail source follows the same priority as shareImage. A webpage with no image
        // source fails as image-not-found instead of being sent without a thumbnail.
        if (!TextUtils.isEmpty(shareAction.getImageWebPath())) { // 处理网络图片链接。
            ImageUtils.loadImage(shareAction.getImageWebPath(), new WebpageCallback(this, webPage));
        } else if (shareAction.getImageBitmap() != null) {
            try {
                thumbData = BitmapUtils.createThumbnail(shareAction.getImageBitmap(), 32768, 500, 500);
                sendMessage(webPage, "webpage", thumbData);
            } catch (Exception e) {
                ShareController.INSTANCE.notifyException(activity, ErrorInfo.CODE_IMAGE_PROCESS_FAILED, e, ErrorInfo.MSG_IMAGE_PROCESS_FAILED);
            }
        } else {
            if (!TextUtils.isEmpty(shareAction.getImageLocalPath())) {
                try {
                    // Any exception while reading the local file is swallowed and falls through to
                    // the not-found report.
                    thumbData = BitmapUtils.createThumbnailFromFile(activity.getApplicationContext(), shareAction.getImageLocalPath(), 32768, 500, 500);
                    sendMessage(webPage, "webpage", thumbData);
                    return;
                } catch (Exception e) {
                    // 失败时按找不到图片处理。
                }
            }
            ShareController.INSTANCE.notifyFailed(activity, ErrorInfo.CODE_IMAGE_NOT_FOUND, ErrorInfo.MSG_IMAGE_NOT_FOUND);
        }
    }



    /**
     * 初始化微信分享。
     */
    @Override
    public void init(Activity activity, Map<String, ConfigItem> parameters) {
        // Stored first so the failure report below can use it.
        this.activity = activity;

        // 处理微信appId。
        ConfigItem wechatConfig = parameters.get("Wechat_AppId");
        // When the value is missing or empty, appId keeps its empty initial value, and the API
        // below is still created and registered with it.
        if (wechatConfig == null || TextUtils.isEmpty(wechatConfig.getValue())) {
            ShareController.INSTANCE.notifyFailed(this.activity, ErrorInfo.CODE_APP_ID_EMPTY, ErrorInfo.MSG_APP_ID_EMPTY);
        } else {
            appId = wechatConfig.getValue();
        }

        // api is created only here, so share relies on init having been called first.
        api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
    }

    /**
     * 开始分享。
     */
    public void share(ShareAction mshareAction) {
        // Stored before anything else because every share path, including the async callbacks,
        // reads the action from this field.
        shareAction = mshareAction;

        // When WeChat is not installed, app-not-installed is reported before any content is built.
        if (!api.isWXAppInstalled()) {
            ShareController.INSTANCE.notifyFailed(activity, ErrorInfo.CODE_APP_NOT_INSTALLED, ErrorInfo.MSG_APP_NOT_INSTALLED);
            return;
        }

        // Content types other than 101, 102 and 103 match no case and return without any callback.
        switch (shareAction.getContentType()) {

            case 101:
                shareText();
                break;
            case 102:
                shareImage();
                break;
            case 103:
                shareWebpage();
                break;
        }
    }

    /**
     * Bridges ImageUtils results for webpage shares. Both outcomes are posted to the main looper,
     * so thumbnail work and sendMessage run there whatever thread did the loading.
     */
    static class WebpageCallback implements ImageUtils.Callback {

        final WeChatShare wechatShare;
        final WXWebpageObject webpageObject;

        WebpageCallback(WeChatShare wechatShare, WXWebpageObject webpageObject) {
            this.wechatShare = wechatShare;
            this.webpageObject = webpageObject;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new WebpageReadyRunnable(this, bitmap));
        }

        @Override
        public void onBitmapFailed(Exception e) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new WebpageErrorRunnable(this, e));
        }

        static class WebpageReadyRunnable implements Runnable {

            final WebpageCallback callback;
            final Bitmap bitmap;

            WebpageReadyRunnable(WebpageCallback callback, Bitmap bitmap) {
                this.callback = callback;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                // The webpage object was filled before the load began, so only the thumbnail is
                // added here, limited by 32768 within 500 by 500.
                byte[] thumbData = BitmapUtils.createThumbnail(bitmap, 32768, 500, 500);
                callback.wechatShare.sendMessage(callback.webpageObject, "webpage", thumbData);
            }
        }

        static class WebpageErrorRunnable implements Runnable {

            final WebpageCallback callback;
            final Exception exception;

            WebpageErrorRunnable(WebpageCallback callback, Exception exception) {
                this.callback = callback;
                this.exception = exception;
            }

            @Override
            public void run() {
                // A load failure is reported with the image-load-failed code through the handler's
                // stored activity.
                ShareController.INSTANCE.notifyException(callback.wechatShare.activity, ErrorInfo.CODE_IMAGE_LOAD_FAILED, exception, ErrorInfo.MSG_IMAGE_LOAD_FAILED);
            }
        }
    }

    /**
     * The same main-looper bridge as WebpageCallback, used for image shares and carrying the image
     * object created in shareImage.
     */
    static class ImageCallback implements ImageUtils.Callback {

        final WeChatShare wechatShare;
        final WXImageObject imageObject;

        ImageCallback(WeChatShare wechatShare, WXImageObject imageObject) {
            this.wechatShare = wechatShare;
            this.imageObject = imageObject;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ImageReadyRunnable(this, bitmap));
        }

        @Override
        public void onBitmapFailed(Exception e) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ImageErrorRunnable(this, e));
        }

        static class ImageReadyRunnable implements Runnable {

            final ImageCallback callback;
            final Bitmap bitmap;

            ImageReadyRunnable(ImageCallback callback, Bitmap bitmap) {
                this.callback = callback;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                // First encodes the loaded bitmap as JPEG at quality 100. If checkArgs rejects
                // that data, the bitmap is recompressed against the limit 26214400.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imageData = baos.toByteArray();
                callback.imageObject.imageData = imageData;
                try {
                    if (!callback.imageObject.checkArgs()) {
                        imageData = BitmapUtils.compress(bitmap, 26214400);
                        callback.imageObject.imageData = imageData;
                    }
                } catch (Exception e) {
                    // If checkArgs throws, isSizeValid checks the JPEG length against the same
                    // limit instead, and the bitmap is recompressed only when that check fails.
                    if (!ImageUtils.isSizeValid(imageData.length, 26214400))
                        imageData = BitmapUtils.compress(bitmap, 26214400);
                }
                byte[] thumbData = BitmapUtils.createThumbnail(bitmap, 32768, 500, 500);
                // Reassigned because the catch branch updates only the local variable; this line
                // makes the object carry the final bytes.
                callback.imageObject.imageData = imageData;
                callback.wechatShare.sendMessage(callback.imageObject, "img", thumbData);
            }
        }

        static class ImageErrorRunnable implements Runnable {


            final ImageCallback callback;
            final Exception exception;

            ImageErrorRunnable(ImageCallback callback, Exception exception) {
                this.callback = callback;
                this.exception = exception;
            }

            @Override
            public void run() {
                ShareController.INSTANCE.notifyException(callback.wechatShare.activity, ErrorInfo.CODE_IMAGE_LOAD_FAILED, exception, ErrorInfo.MSG_IMAGE_LOAD_FAILED);
            }
        }
    }
}
