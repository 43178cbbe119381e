/*
 * Declares every action a web page can ask of the SDK. Each method takes the parsed request, a
 * BaseInfo subtype, and usually a JsCallback for the answer; the interface also has lifecycle and
 * callback-bookkeeping hooks. BaseActionHandler implements all of them, forwarding game-bound ones
 * to an OnJsActionListener and only logging the rest, and ActivityActionHandler overrides some for
 * pages shown in a dialog. Implementations answer the page by calling the callback, so a method
 * that never calls it leaves the page without a reply.
 */
package com.wellevia.activity.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.responder.JsBridgeResponder;
import com.wellevia.activity.models.AudioInfo;
import com.wellevia.activity.models.BaseInfo;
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
import com.wellevia.activity.models.SaveFileInfo;
import com.wellevia.activity.models.ScanInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.ToastInfo;
import com.wellevia.activity.models.VibrateInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

/**
 * What a page's actions do, one method per action kind (see ActionRouter).
 */
public interface ActionHandler {
    /**
     * These lifecycle hooks take no arguments, so an implementation must already hold whatever
     * they act on.
     */
    void onStart();

    void onStop();

    void onDestroy();

    /**
     * Carries Android's request and result codes. The base implementation only logs them, so
     * results go unused unless a subclass overrides this.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * openPage accepts any BaseInfo, and ActivityActionHandler acts only on a PageInfo with a
     * non-empty url. The web and fallback variants take a PageInfo directly.
     */
    void openPage(Context context, BaseInfo baseInfo, JsCallback jsCallback);

    void openPageInWeb(Context context, PageInfo pageInfo, JsCallback jsCallback);

    void openPageFallback(Context context, PageInfo pageInfo, JsCallback jsCallback);

    void showDialog(Context context, DialogInfo dialogInfo);

    void bindView(View view);

    void dispatchInfo(BaseInfo info);

    /**
     * These are four entry points for a generic action: plain, inside a given view, with the
     * game's listener, and for a result. In the base class only the two listener variants forward;
     * the plain one is what ActivityActionHandler overrides.
     */
    void handleInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void handleInfoInView(BaseInfo baseInfo, JsCallback jsCallback, View webView, String webViewId);

    void handleInfoWithListener(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener listener);

    void handleInfoForResult(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener listener);

    void shareContent(ShareInfo shareInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener listener);

    void downloadFile(DownloadInfo downloadInfo, JsCallback jsCallback);

    void login(LoginInfo loginInfo, JsCallback jsCallback);

    void playAudio(AudioInfo audioInfo, JsCallback jsCallback);

    void playVideo(PlayerInfo playerInfo, JsCallback jsCallback, View webView);

    void saveFile(SaveFileInfo saveFileInfo, JsCallback jsCallback);

    void openMedia(ImagePreviewInfo previewInfo, JsCallback jsCallback);

    void pay(PayInfo payInfo, JsCallback jsCallback);

    void takePhoto(CameraInfo cameraInfo, JsCallback jsCallback);

    /**
     * showOverlay and redirect answer through a JsBridgeResponder instead of a JsCallback, so
     * BaseActionHandler.reply cannot serve them.
     */
    void showOverlay(OverlayInfo overlayInfo, JsBridgeResponder responder);

    void redirect(RedirectInfo redirectInfo, JsBridgeResponder responder);

    void showToast(ToastInfo toastInfo, JsCallback jsCallback);

    void copyToClipboard(ClipboardInfo clipboardInfo, JsCallback jsCallback);

    void requestLocation(LocationInfo locationInfo, JsCallback callback);

    void pickContact(ContactInfo contactInfo, JsCallback jsCallback);

    void vibrate(VibrateInfo vibrateInfo, JsCallback jsCallback);

    void scanCode(ScanInfo scanInfo, JsCallback jsCallback);

    /**
     * Besides its request, this is the only action given a URL scheme, extra params, a user agent
     * and a referer.
     */
    void requestHttp(Context context, String scheme, RequestInfo requestInfo, Map<String, String> params,
                     String userAgent, String referer, JsCallback jsCallback);

    void pickImage(ImagePickerBean imagePickerBean, JsCallback jsCallback);

    void invokeInView(JsCallback jsCallback, View view, String key, String value, String extra);

    /**
     * In the base class these bookkeeping hooks only log and store nothing.
     */
    void setCallback(JsCallback jsCallback);

    void removeCallback(JsCallback callback);

    void resetCallback(JsCallback callback);

    void detachCallback(JsCallback callback);

    void cancelInfo(BaseInfo baseInfo, JsCallback jsCallback);

    void updateInfo(BaseInfo info, JsCallback callback);

    void notifyInfo(BaseInfo baseInfo, JsCallback jsCallback);
}
