/*
 * Keeps one Page record (config, ActionRouter, load listener, type) per WebView in a weak map;
 * init creates it and release removes it. The page-load callbacks look the view up, report to
 * DfgaReporter and forward to the load listener, and they do nothing for a view without a Page.
 * Bridge URLs are caught in shouldOverrideUrlLoading and parsed by onMessage. It settles
 * nativeResponse replies against pendingResponses, handles surveyFinish, report and close itself,
 * and otherwise fills a model and passes it to dispatch. Native-to-page messages go to the
 * registry's top web view, and every script runs through evaluate.
 */
package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.action.ActionRouter;
import com.wellevia.activity.action.ActivityActionHandler;
import com.wellevia.activity.action.WebViewRegistry;
import com.wellevia.activity.dfga.DfgaReporter;
import com.wellevia.activity.dialog.ActivityDialog;
import com.wellevia.activity.jsbridge.listener.JsBridgeResponder;
import com.wellevia.activity.models.AudioInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.MediaEditInfo;
import com.wellevia.activity.models.ContactInfo;
import com.wellevia.activity.models.ImagePreviewInfo;
import com.wellevia.activity.models.LocationInfo;
import com.wellevia.activity.models.PageInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.ToastInfo;
import com.wellevia.activity.models.VibrateInfo;
import com.wellevia.activity.utils.JsResultHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.widget.Brower;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The JS bridge between the SDK's pages and the native side.
 * <p>
 * Page to native: the page navigates to {@code wpjsbridge://message?data=<JSON>}, the JSON being
 * {"funcname": action, "callbackId": id, "params": {...}}; the native answer comes back as
 * {@code WPJSBridge.onResult(callbackId, json)}. The page answers a native message with
 * {"funcname": "nativeResponse", "responseId": id, "result": text}.
 * <p>
 * Native to page: {@code WPJSBridge.onMessage(message, responseId)} on the top page, responseId
 * null when no answer is awaited.
 */
public class WebViewBridgeManager {
    /**
     * The bridge check matches SCHEME followed by "://" at the very start of a URL.
     */
    public static final String SCHEME = "wpjsbridge";
    public static final String ACTION_NATIVE_RESPONSE = "nativeResponse";
    public static final String ACTION_SURVEY_FINISH = "surveyFinish";
    public static final String ACTION_REPORT = "report";

    /**
     * Actions the SDK handles itself and the model their params fill; all others go to the game.
     */
    private static final Map<String, Class<? extends BaseInfo>> MODELS = new HashMap<>();

    static {
        // Mapping an action here makes dispatch get the action name; an action missing from this
        // map is parsed as BaseInfo and goes to the game's listener instead.
        MODELS.put("showToast", ToastInfo.class);
        MODELS.put("openMedia", ImagePreviewInfo.class);
        MODELS.put("playAudio", AudioInfo.class);
        MODELS.put("vibrate", VibrateInfo.class);
        MODELS.put("playVideo", PlayerInfo.class);
        MODELS.put("requestLocation", LocationInfo.class);
        MODELS.put("pickContact", ContactInfo.class);
        MODELS.put("openPage", PageInfo.class);
        MODELS.put("close", BaseInfo.class);
        MODELS.put("openOuter", BaseInfo.class);
        MODELS.put("setBackgroundColor", BaseInfo.class);
        MODELS.put("getShareImage", BaseInfo.class);
        // crop, videoEdit and cover share MediaEditInfo and, like the BaseInfo entries above, have
        // no case of their own in dispatch, so they reach router.handleInfo.
        MODELS.put("crop", MediaEditInfo.class);
        MODELS.put("videoEdit", MediaEditInfo.class);
        MODELS.put("cover", MediaEditInfo.class);
    }

    /**
     * type is "webview" or "dialog"; it is sent with every load report and decides whether the
     * close shortcut in onMessage applies.
     */
    private static final class Page {
        ActivityConfig config;
        ActionRouter router;
        JsBridgeResponder loadListener;
        String type;
    }

    /**
     * Weak keys keep the map from holding a view alive; release is the path that also destroys the
     * view's router.
     */
    private final Map<WebView, Page> pages = new WeakHashMap<>();
    /**
     * Maps a generated response id to the listener awaiting the page's answer; send and onMessage
     * both touch it, so each access synchronizes on the map.
     */
    private final Map<String, ActivitySDK.OnJsResponseListener> pendingResponses = new HashMap<>();
    /**
     * Only read and incremented inside synchronized (pendingResponses), so every id is distinct.
     */
    private int lastMessageId;

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * makes the single instance thread-safe.
     */
    private static class Holder {
        private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();
    }

    public static WebViewBridgeManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Puts a page's web view on the bridge: registered as the top page, with an action router (a
     * dialog's handler when the page is in an ActivityDialog).
     */
    public void init(WebView webView, ActivityConfig config, ActivityDialog dialog) {
        if (webView == null) {
            return;
        }
        Page page = new Page();
        page.config = config;
        page.type = dialog == null ? "webview" : "dialog";
        page.router = dialog == null ? new ActionRouter(webView.getContext()) : new ActionRouter(webView.getContext(), dialog);
        // Calling init again on the same view replaces its Page but keeps the load listener set
        // earlier, and destroys the old router so only one router per view stays live.
        Page old = pages.put(webView, page);
        if (old != null) {
            page.loadListener = old.loadListener;
            old.router.onDestroy();
        }
        WebViewRegistry registry = WebViewRegistry.getInstance();
        // Registers only views the registry does not already hold, so a repeated init does not
        // register twice.
        if (!registry.getWebViewMap().containsKey(registry.getWebViewId(webView))) {
            registry.register(webView);
        }
        // The router starts only after its Page is in the map, so messages that arrive during
        // onStart already find it.
        page.router.onStart();
    }

    public void setOnLoadListener(WebView webView, JsBridgeResponder listener) {
        // A listener set before init is dropped because there is no Page yet; once set, it
        // survives a later re-init.
        Page page = pages.get(webView);
        if (page != null) {
            page.loadListener = listener;
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Page page = pages.get(view);
        if (page == null) {
            return;
        }
        DfgaReporter.getInstance().reportStartOpenWebUrl(url, page.type);
        if (page.loadListener != null) {
            page.loadListener.onLoadStart(url);
        }
    }

    public void onPageFinished(WebView view, String url) {
        Page page = pages.get(view);
        if (page == null) {
            return;
        }
        DfgaReporter.getInstance().reportFinishOpenWebUrl(url, page.type);
        if (page.loadListener != null) {
            page.loadListener.onLoadFinish(url);
        }
    }

    /**
     * A page that fails to load counts as timed out.
     */
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Page page = pages.get(view);
        // Errors of sub-resources such as images or scripts are ignored; only a main-frame failure
        // is reported and passed on as onLoadTimeOut.
        if (page == null || request == null || !request.isForMainFrame()) {
            return;
        }
        String url = String.valueOf(request.getUrl());
        DfgaReporter.getInstance().reportErrorOpenWebUrl(url, page.type, error == null ? null : String.valueOf(error.getDescription()));
        if (page.loadListener != null) {
            page.loadListener.onLoadTimeOut(url);
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return request != null && shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * Bridge URLs are the page's messages and never load; true for them.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Non-bridge URLs return false so the WebView loads them normally; for a bridge URL,
        // getQueryParameter decodes data, and a missing data value fails JSON parsing in onMessage
        // and is only logged.
        if (url == null || !url.startsWith(SCHEME + "://")) {
            return false;
        }
        onMessage(view, Uri.parse(url).getQueryParameter("data"));
        return true;
    }

    private void onMessage(final WebView view, String data) {
        Logger.d("WebViewBridgeManager onMessage " + data);
        JSONObject message;
        try {
            message = new JSONObject(data);
        } catch (Exception e) {
            Logger.e("bridge message is not JSON: " + data);
            return;
        }
        String action = message.optString("funcname");
        // Replies are settled before the Page lookup, so an answer still reaches its listener
        // after the view was released; remove makes each listener fire at most once, and an
        // unknown or repeated responseId does nothing.
        if (ACTION_NATIVE_RESPONSE.equals(action)) {
            ActivitySDK.OnJsResponseListener listener;
            synchronized (pendingResponses) {
                listener = pendingResponses.remove(message.optString("responseId"));
            }
            if (listener != null) {
                listener.onJsResponse(message.optString("result"));
            }
            return;
        }
        Page page = pages.get(view);
        // Messages from a view without a Page, or with an empty funcname, are dropped.
        if (page == null || TextUtils.isEmpty(action)) {
            return;
        }
        JSONObject params = message.optJSONObject("params");
        // A missing callbackId becomes "", and the callback is still built; surveyFinish and
        // report never use it.
        JsCallback callback = resultCallback(view, message.optString("callbackId"));
        if (ACTION_SURVEY_FINISH.equals(action)) {
            // The survey listener fires only when the config, the listener and params are all
            // present.
            if (page.config != null && page.config.mOnSurveyFinishListener != null && params != null) {
                page.config.mOnSurveyFinishListener.onSurveyFinish(params.optString("surveyId"), params.optString("answerId"));
            }
            return;
        }
        if (ACTION_REPORT.equals(action)) {
            if (params != null) {
                DfgaReporter.getInstance().reportCustomizeWebUrl(params.optString("event"), params.optJSONObject("value"));
            }
            return;
        }
        // A page outside a dialog (ActWebViewActivity) closes through its browser's host.
        if (ActivityActionHandler.ACTION_CLOSE.equals(action) && page.type.equals("webview")
                && view.getParent() instanceof Brower && ((Brower) view.getParent()).getOnBrowerListener() != null) {
            ((Brower) view.getParent()).getOnBrowerListener().onClose();
            return;
        }
        // Example: funcname "share" is not in MODELS, so its params fill a BaseInfo and dispatch
        // gets a null action, which sends the info to the config's mOnJsActionListener.
        Class<? extends BaseInfo> model = MODELS.get(action);
        BaseInfo info;
        try {
            // Missing params parse as "{}", so the model keeps its default field values; params
            // that do not fit the model drop the message with only a log line.
            info = JsResultHelper.fromJson(params == null ? "{}" : params.toString(), model == null ? BaseInfo.class : model);
        } catch (Exception e) {
            Logger.e("bridge params of " + action + " don't fit: " + e.getMessage());
            return;
        }
        // The action and the whole raw message are kept on the info, so both the router and the
        // game's listener can read the original JSON.
        info.action = action;
        info.json = data;
        dispatch(page, view, model == null ? null : action, info, callback);
    }

    private static void dispatch(Page page, WebView view, String action, BaseInfo info, JsCallback callback) {
        ActionRouter router = page.router;
        // A null action marks an action unknown to MODELS; page.config may be null, and then null
        // is passed as the listener.
        if (action == null) {
            router.handleInfoWithListener(info, callback, page.config == null ? null : page.config.mOnJsActionListener);
            return;
        }
        // Eight actions have their own router methods; playVideo also gets the view, and openPage
        // gets the view's context.
        switch (action) {
            case "showToast":
                router.showToast((ToastInfo) info, callback);
                break;
            case "openMedia":
                router.openMedia((ImagePreviewInfo) info, callback);
                break;
            case "playAudio":
                router.playAudio((AudioInfo) info, callback);
                break;
            case "vibrate":
                router.vibrate((VibrateInfo) info, callback);
                break;
            case "playVideo":
                router.playVideo((PlayerInfo) info, callback, view);
                break;
            case "requestLocation":
                router.requestLocation((LocationInfo) info, callback);
                break;
            case "pickContact":
                router.pickContact((ContactInfo) info, callback);
                break;
            case "openPage":
                router.openPage(view.getContext(), info, callback);
                break;
            // Reached by the MODELS actions that have no case above, such as close, openOuter or
            // crop.
            default:
                router.handleInfo(info, callback);
        }
    }

    /**
     * JSONObject.quote makes both the id and the result JS string literals with quotes and line
     * breaks escaped, e.g. id c1 with {"ok":1} gives WPJSBridge.onResult("c1", "{\"ok\":1}"); the
     * window.WPJSBridge guard turns the call into a no-op on a page without the bridge object.
     */
    private static JsCallback resultCallback(final WebView view, final String callbackId) {
        return new JsCallback() {
            @Override
            public void onResult(String json) {
                evaluate(view, "window.WPJSBridge && WPJSBridge.onResult(" + JSONObject.quote(callbackId) + ", "
                        + JSONObject.quote(json) + ")");
            }
        };
    }

    public void nativeToJs(String message) {
        send(message, null);
    }

    public void nativeToJs(String message, ActivitySDK.OnJsResponseListener listener) {
        send(message, listener);
    }

    private void send(String message, ActivitySDK.OnJsResponseListener listener) {
        // The target is the registry's top view, not a view from pages, so a message with no
        // registered page is only logged and its listener is never stored.
        WebView top = WebViewRegistry.getInstance().getTopWebView();
        if (top == null) {
            Logger.e("nativeToJs: no page");
            return;
        }
        // The JS literal null tells the page that no answer is awaited; with a listener, the first
        // id is n1, giving WPJSBridge.onMessage("hi", "n1").
        String responseId = "null";
        if (listener != null) {
            String id;
            synchronized (pendingResponses) {
                id = "n" + (++lastMessageId);
                pendingResponses.put(id, listener);
            }
            responseId = JSONObject.quote(id);
        }
        evaluate(top, "window.WPJSBridge && WPJSBridge.onMessage(" + JSONObject.quote(message) + ", " + responseId + ")");
    }

    private static void evaluate(final WebView view, final String script) {
        // Posting to the view's queue runs evaluateJavascript on the view's thread, whatever
        // thread the caller is on; the script's return value is ignored.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.evaluateJavascript(script, null);
            }
        });
    }

    public void onActivityResult(WebView webView, int requestCode, int resultCode, Intent data) {
        Page page = pages.get(webView);
        if (page != null) {
            // Only the router of that view sees the result, so results for a released view are
            // dropped.
            page.router.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release(WebView webView) {
        // The view's Page is removed first and its router destroyed; after this, messages from the
        // view are ignored except nativeResponse replies.
        Page page = pages.remove(webView);
        if (page != null) {
            page.router.onDestroy();
        }
    }
}
