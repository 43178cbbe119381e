/*
 * Forwards each JavaScript-bridge action to a single ActionHandler picked when the router is
 * built. The one-argument constructor installs EmptyActionHandler, while the constructor taking an
 * ActivityDialog installs an ActivityActionHandler wrapped around that dialog. Most public methods
 * pass their arguments through unchanged. requestHttp also supplies the stored application
 * context, and openPageFallback and openPageInWeb narrow BaseInfo to PageInfo first. Lifecycle
 * calls such as onStart, onStop, onDestroy and onActivityResult go to the same handler, so the
 * router keeps no state of its own beyond that handler and the context.
 */
package com.wellevia.activity.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.dialog.ActivityDialog;
import com.wellevia.activity.jsbridge.responder.JsBridgeResponder;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.SaveFileInfo;
import com.wellevia.activity.models.AudioInfo;
import com.wellevia.activity.models.CameraInfo;
import com.wellevia.activity.models.ClipboardInfo;
import com.wellevia.activity.models.ContactInfo;
import com.wellevia.activity.models.DialogInfo;
import com.wellevia.activity.models.DownloadInfo;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.LocationInfo;
import com.wellevia.activity.models.LoginInfo;
import com.wellevia.activity.models.OverlayInfo;
import com.wellevia.activity.models.PageInfo;
import com.wellevia.activity.models.PayInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.RedirectInfo;
import com.wellevia.activity.models.RequestInfo;
import com.wellevia.activity.models.ScanInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.ToastInfo;
import com.wellevia.activity.models.VibrateInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

public class ActionRouter {

    /**
     * Only the application context is stored, so an Activity passed to a constructor is not
     * retained through this field; requestHttp is its only reader.
     */
    private Context appContext;
    /**
     * Assigned only in the constructors; every public method below reads it, so which
     * implementation runs for a whole router's lifetime is fixed at construction.
     */
    private volatile ActionHandler handler;

    /**
     * The context must be non-null, because getApplicationContext is called on it right away and a
     * null throws NullPointerException.
     */
    public ActionRouter(Context context) {
        this.appContext = context.getApplicationContext();
        // 空实现
        handler = new EmptyActionHandler();
    }


    /**
     * Same context rule as the other constructor; the dialog is handed to the handler rather than
     * kept here, so any dialog-related behaviour lives in ActivityActionHandler.
     */
    public ActionRouter(Context context, ActivityDialog activityDialog) {
        this.appContext = context.getApplicationContext();
        handler = new ActivityActionHandler(activityDialog);
    }

    /**
     * The router adds no ordering or state checks, so lifecycle events reach the handler in
     * whatever order the host calls them.
     */
    public void onStart() {
        handler.onStart();
    }

    /**
     * The request and result codes are forwarded untouched; matching a result to the request that
     * started it is the handler's job.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike requestHttp, this passes the caller's own context rather than the stored application
     * context, so page opening works with whatever context the caller has.
     */
    public void openPage(Context context, BaseInfo baseInfo, JsCallback jsCallback) {
        handler.openPage(context, baseInfo, jsCallback);
    }

    public void showDialog(Context context, DialogInfo dialogInfo) {
        handler.showDialog(context, dialogInfo);
    }

    public void bindView(View view) {
        handler.bindView(view);
    }

    public void dispatchInfo(BaseInfo info) {
        handler.dispatchInfo(info);
    }

    public void handleInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        handler.handleInfo(baseInfo, jsCallback);
    }

    /**
     * The view and its id travel together so the handler can target one web view when several
     * exist, for example an id issued by WebViewRegistry.register.
     */
    public void handleInfoInView(BaseInfo baseInfo, JsCallback jsCallback, View webView, String webViewId) {
        handler.handleInfoInView(baseInfo, jsCallback, webView, webViewId);
    }

    public void handleInfoWithListener(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener listener) {
        handler.handleInfoWithListener(baseInfo, jsCallback, listener);
    }

    /**
     * =============================分享=============================
     */
    public void shareContent(ShareInfo shareInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener listener) {
        handler.shareContent(shareInfo, jsCallback, listener);
    }

    /**
     * =============================下载=============================
     */
    public void downloadFile(DownloadInfo downloadInfo, JsCallback jsCallback) {
        handler.downloadFile(downloadInfo, jsCallback);
    }

    /**
     * =============================登录=============================
     */
    public void login(LoginInfo loginInfo, JsCallback jsCallback) {
        handler.login(loginInfo, jsCallback);
    }

    /**
     * =============================音频播放=============================
     */
    public void playAudio(AudioInfo audioInfo, JsCallback jsCallback) {
        handler.playAudio(audioInfo, jsCallback);
    }

    /**
     * =============================视频播放=============================
     */
    public void playVideo(PlayerInfo playerInfo, JsCallback jsCallback, View webView) {
        // The web view is passed along with the request so the handler can attach playback to that
        // view.
        handler.playVideo(playerInfo, jsCallback, webView);
    }

    /**
     * =============================保存文件=============================
     */
    public void saveFile(SaveFileInfo baseInfo, JsCallback jsCallback) {
        handler.saveFile(baseInfo, jsCallback);
    }

    /**
     * =============================预览图片/视频=============================
     */
    public void openMedia(ImagePreviewInfo previewInfo, JsCallback jsCallback) {
        handler.openMedia(previewInfo, jsCallback);
    }

    /**
     * =============================支付=============================
     */
    public void pay(PayInfo payInfo, JsCallback jsCallback) {
        handler.pay(payInfo, jsCallback);
    }

    /**
     * =============================拍照=============================
     */
    public void takePhoto(CameraInfo cameraInfo, JsCallback jsCallback) {
        handler.takePhoto(cameraInfo, jsCallback);
    }

    /**
     * =============================打开半屏/全屏页面=============================
     */
    public void showOverlay(OverlayInfo overlayInfo, JsBridgeResponder responder) {
        handler.showOverlay(overlayInfo, responder);
    }

    /**
     * =============================页面跳转=============================
     */
    public void redirect(RedirectInfo redirectInfo, JsBridgeResponder responder) {
        handler.redirect(redirectInfo, responder);
    }

    /**
     * =============================弹出提示=============================
     */
    public void showToast(ToastInfo toastInfo, JsCallback jsCallback) {
        handler.showToast(toastInfo, jsCallback);
    }

    /**
     * =============================复制文本=============================
     */
    public void copyToClipboard(ClipboardInfo clipboardInfo, JsCallback jsCallback) {
        handler.copyToClipboard(clipboardInfo, jsCallback);
    }

    /**
     * =============================定位=============================
     */
    public void requestLocation(LocationInfo locationInfo, JsCallback callback) {
        handler.requestLocation(locationInfo, callback);
    }

    /**
     * =============================获取联系人=============================
     */
    public void pickContact(ContactInfo contactInfo, JsCallback jsCallback) {
        handler.pickContact(contactInfo, jsCallback);
    }

    /**
     * =============================震动=============================
     */
    public void vibrate(VibrateInfo vibrateInfo, JsCallback jsCallback) {
        handler.vibrate(vibrateInfo, jsCallback);
    }

    /**
     * =============================扫码=============================
     */
    public void scanCode(ScanInfo scanInfo, JsCallback jsCallback) {
        handler.scanCode(scanInfo, jsCallback);
    }

    /**
     * =============================网络请求=============================
     */
    public void requestHttp(String scheme, RequestInfo requestInfo, Map<String, String> params, String userAgent, String referer, JsCallback jsCallback) {
        // The only forwarding method that injects appContext; callers supply scheme, params, user
        // agent and referer, and the handler receives them in that order after the context.
        handler.requestHttp(appContext, scheme, requestInfo, params, userAgent, referer, jsCallback);
    }

    /**
     * =============================弹图片选择器=============================
     */
    public void pickImage(ImagePickerBean imagePickerBean, JsCallback jsCallback) {
        handler.pickImage(imagePickerBean, jsCallback);
    }

    /**
     * The callback-management calls below (set, remove, reset, detach) are forwarded without any
     * bookkeeping, so their effect depends entirely on the installed handler.
     */
    public void setCallback(JsCallback jsCallback) {
        handler.setCallback(jsCallback);
    }

    public void invokeInView(JsCallback jsCallback, View view, String key, String value, String extra) {
        handler.invokeInView(jsCallback, view, key, value, extra);
    }

    public void onStop() {
        handler.onStop();
    }

    public void openPageFallback(Context context, BaseInfo baseInfo, JsCallback jsCallback) {
        // The cast throws ClassCastException when baseInfo is not a PageInfo; a null passes the
        // cast and reaches the handler as null.
        handler.openPageFallback(context, (PageInfo) baseInfo, jsCallback);
    }

    public void cancelInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        handler.cancelInfo(baseInfo, jsCallback);
    }

    public void handleInfoForResult(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener listener) {
        handler.handleInfoForResult(baseInfo, jsCallback, listener);
    }

    public void removeCallback(JsCallback callback) {
        handler.removeCallback(callback);
    }

    public void onDestroy() {
        handler.onDestroy();
    }

    public void updateInfo(BaseInfo info, JsCallback callback) {
        handler.updateInfo(info, callback);
    }

    public void openPageInWeb(Context context, BaseInfo baseInfo, JsCallback jsCallback) {
        // Same narrowing as openPageFallback: a non-PageInfo argument fails here, before the
        // handler is called.
        handler.openPageInWeb(context, (PageInfo) baseInfo, jsCallback);
    }

    public void resetCallback(JsCallback callback) {
        handler.resetCallback(callback);
    }


    public void notifyInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        handler.notifyInfo(baseInfo, jsCallback);
    }

    public void detachCallback(JsCallback callback) {
        handler.detachCallback(callback);
    }
}
