/*
 * Supplies a default for every ActionHandler method, so subclasses override only what they handle.
 * handleInfoWithListener, handleInfoForResult and shareContent go through forward, which hands the
 * raw request text to the game's OnJsActionListener and relays whatever the game returns to the
 * page's JsCallback. Every other method only logs at debug level and never calls the callback, so
 * the page gets no answer unless a subclass replies. The class holds no instance state, and reply
 * builds the answer object that subclasses also use.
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

import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.utils.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the action handlers: actions meant for the game (share, pay and the rest) go to the
 * game's listener, which answers the page through the callback; the others do nothing here.
 */
public class BaseActionHandler implements ActionHandler {
    /**
     * These are the codes reply puts in the code field; subclasses also send other negative codes,
     * such as -501 for the share image.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;

    /**
     * Hands the page's message to the game; the game's answer goes back to the page. Without a
     * listener the page is told that nobody handles the action.
     */
    protected void forward(BaseInfo info, final JsCallback jsCallback, ActivitySDK.OnJsActionListener listener) {
        // Without a listener nothing reaches the game. The page gets CODE_FAIL with "no handler
        // for " followed by the action, or "no handler for null" when info is null.
        if (listener == null) {
            reply(jsCallback, CODE_FAIL, "no handler for " + (info == null ? null : info.action), null);
            return;
        }
        // The game receives the raw request JSON text, not the parsed BaseInfo, and null when info
        // is null.
        listener.onJsAction(info == null ? null : info.json, new ResultCallBack() {
            @Override
            public void onResult(String result) {
                // A string result reaches the page unchanged, not wrapped by reply, so its shape
                // is up to the game. With a null callback the game still acts, but its answer is
                // dropped.
                if (jsCallback != null) {
                    jsCallback.onResult(result);
                }
            }

            @Override
            public void onResultMap(HashMap<String, Object> result) {
                // A map result is converted to JSON text first, with nested values handled by
                // JSONObject's map constructor.
                if (jsCallback != null) {
                    jsCallback.onResult(new JSONObject(result).toString());
                }
            }
        });
    }

    /**
     * Answers a page: {"code": code, "message": message, "result": result}.
     */
    protected static void reply(JsCallback jsCallback, int code, String message, Object result) {
        // A null callback means no answer is expected, so nothing is built.
        if (jsCallback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a reply with code 0 and a null
            // result gives {"code":0,"message":"..."} with no result field, not a JSON null.
            json.put("code", code);
            json.put("message", message);
            json.put("result", result);
        } catch (Exception e) {
            // If a put throws, the error is logged and the partly built object is still sent, so
            // the page gets an answer either way.
            Logger.e("reply " + e.getMessage());
        }
        jsCallback.onResult(json.toString());
    }

    @Override
    public void onStart() {
        // These lifecycle hooks only log, so a subclass that must react to the host's lifecycle
        // has to override them.
        Logger.d("action handler: onStart not handled here");
    }

    @Override
    public void onStop() {
        Logger.d("action handler: onStop not handled here");
    }

    @Override
    public void onDestroy() {
        Logger.d("action handler: onDestroy not handled here");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results passed here are dropped after logging.
        Logger.d("action handler: onActivityResult not handled here");
    }

    @Override
    public void openPage(Context context, BaseInfo baseInfo, JsCallback jsCallback) {
        // The default ignores the request and sends nothing back; ActivityActionHandler overrides
        // it to open the url.
        Logger.d("action handler: openPage not handled here");
    }

    @Override
    public void openPageInWeb(Context context, PageInfo pageInfo, JsCallback jsCallback) {
        Logger.d("action handler: openPageInWeb not handled here");
    }

    @Override
    public void openPageFallback(Context context, PageInfo pageInfo, JsCallback jsCallback) {
        Logger.d("action handler: openPageFallback not handled here");
    }

    @Override
    public void showDialog(Context context, DialogInfo dialogInfo) {
        Logger.d("action handler: showDialog not handled here");
    }

    @Override
    public void bindView(View view) {
        Logger.d("action handler: bindView not handled here");
    }

    @Override
    public void dispatchInfo(BaseInfo info) {
        Logger.d("action handler: dispatchInfo not handled here");
    }

    @Override
    public void handleInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        // Not forwarded, since the plain handleInfo has no listener, so without an override the
        // action is dropped.
        Logger.d("action handler: handleInfo not handled here");
    }

    @Override
    public void handleInfoInView(BaseInfo baseInfo, JsCallback jsCallback, View webView, String webViewId) {
        // Also only logged, even though it receives the web view and its id.
        Logger.d("action handler: handleInfoInView not handled here");
    }

    @Override
    public void handleInfoWithListener(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener listener) {
        // Both listener variants forward in exactly the same way; they differ only in the entry
        // point the caller uses.
        forward(baseInfo, jsCallback, listener);
    }

    @Override
    public void handleInfoForResult(BaseInfo baseInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener listener) {
        forward(baseInfo, jsCallback, listener);
    }

    @Override
    public void shareContent(ShareInfo shareInfo, JsCallback jsCallback, ActivitySDK.OnJsActionListener listener) {
        // Shares take the same path as any forwarded action, and the game receives the ShareInfo's
        // raw json.
        forward(shareInfo, jsCallback, listener);
    }

    @Override
    public void downloadFile(DownloadInfo downloadInfo, JsCallback jsCallback) {
        Logger.d("action handler: downloadFile not handled here");
    }

    @Override
    public void login(LoginInfo loginInfo, JsCallback jsCallback) {
        Logger.d("action handler: login not handled here");
    }

    @Override
    public void playAudio(AudioInfo audioInfo, JsCallback jsCallback) {
        // Only logged; ActivityActionHandler overrides this and several player-related methods
        // below for its dialog pages.
        Logger.d("action handler: playAudio not handled here");
    }

    @Override
    public void playVideo(PlayerInfo playerInfo, JsCallback jsCallback, View webView) {
        Logger.d("action handler: playVideo not handled here");
    }

    @Override
    public void saveFile(SaveFileInfo saveFileInfo, JsCallback jsCallback) {
        Logger.d("action handler: saveFile not handled here");
    }

    @Override
    public void openMedia(ImagePreviewInfo previewInfo, JsCallback jsCallback) {
        Logger.d("action handler: openMedia not handled here");
    }

    @Override
    public void pay(PayInfo payInfo, JsCallback jsCallback) {
        // Payment does not reach the game by default; only the three listener-taking methods
        // forward.
        Logger.d("action handler: pay not handled here");
    }

    @Override
    public void takePhoto(CameraInfo cameraInfo, JsCallback jsCallback) {
        Logger.d("action handler: takePhoto not handled here");
    }

    @Override
    public void showOverlay(OverlayInfo overlayInfo, JsBridgeResponder responder) {
        // showOverlay and redirect get a JsBridgeResponder, which reply cannot answer, and here
        // they only log.
        Logger.d("action handler: showOverlay not handled here");
    }

    @Override
    public void redirect(RedirectInfo redirectInfo, JsBridgeResponder responder) {
        Logger.d("action handler: redirect not handled here");
    }

    @Override
    public void showToast(ToastInfo toastInfo, JsCallback jsCallback) {
        Logger.d("action handler: showToast not handled here");
    }

    @Override
    public void copyToClipboard(ClipboardInfo clipboardInfo, JsCallback jsCallback) {
        Logger.d("action handler: copyToClipboard not handled here");
    }

    @Override
    public void requestLocation(LocationInfo locationInfo, JsCallback callback) {
        Logger.d("action handler: requestLocation not handled here");
    }

    @Override
    public void pickContact(ContactInfo contactInfo, JsCallback jsCallback) {
        Logger.d("action handler: pickContact not handled here");
    }

    @Override
    public void vibrate(VibrateInfo vibrateInfo, JsCallback jsCallback) {
        Logger.d("action handler: vibrate not handled here");
    }

    @Override
    public void scanCode(ScanInfo scanInfo, JsCallback jsCallback) {
        Logger.d("action handler: scanCode not handled here");
    }

    @Override
    public void requestHttp(Context context, String scheme, RequestInfo requestInfo, Map<String, String> params, String userAgent, String referer, JsCallback jsCallback) {
        // The request, its params, the user agent and the referer are all ignored by default.
        Logger.d("action handler: requestHttp not handled here");
    }

    @Override
    public void pickImage(ImagePickerBean imagePickerBean, JsCallback jsCallback) {
        Logger.d("action handler: pickImage not handled here");
    }

    @Override
    public void invokeInView(JsCallback jsCallback, View view, String key, String value, String extra) {
        Logger.d("action handler: invokeInView not handled here");
    }

    @Override
    public void setCallback(JsCallback jsCallback) {
        // The bookkeeping hooks store nothing, since this class holds no callback state.
        Logger.d("action handler: setCallback not handled here");
    }

    @Override
    public void removeCallback(JsCallback callback) {
        Logger.d("action handler: removeCallback not handled here");
    }

    @Override
    public void resetCallback(JsCallback callback) {
        Logger.d("action handler: resetCallback not handled here");
    }

    @Override
    public void detachCallback(JsCallback callback) {
        Logger.d("action handler: detachCallback not handled here");
    }

    @Override
    public void cancelInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        // cancelInfo, updateInfo and notifyInfo only log, so cancelling or updating an action has
        // no effect unless a subclass overrides them.
        Logger.d("action handler: cancelInfo not handled here");
    }

    @Override
    public void updateInfo(BaseInfo info, JsCallback callback) {
        Logger.d("action handler: updateInfo not handled here");
    }

    @Override
    public void notifyInfo(BaseInfo baseInfo, JsCallback jsCallback) {
        Logger.d("action handler: notifyInfo not handled here");
    }
}
