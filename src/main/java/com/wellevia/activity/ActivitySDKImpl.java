/*
 * Routes an app's calls into one SDK object that opens web pages in dialogs, sends messages to
 * their scripts, fetches activity, forum, role and redeem data, and drives a live-show player.
 * init(ActivityConfig) must run first. It stores the shared config, the saved bar style and the
 * main-thread handler, and most other methods read these. The data requests take channel, media
 * and signature values from that config, hand them to singleton loaders and print any exception
 * instead of throwing it. Web dialogs are tracked in a stack of weak references, alongside the
 * WebViewRegistry singleton. Whether that registry is empty decides whether script messages are
 * sent and whether another dialog may open.
 */
package com.wellevia.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.core.AssetInitializer;
import com.wellevia.activity.core.ActivityListManager;
import com.wellevia.activity.core.ShareManager;
import com.wellevia.activity.core.UrlParams;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.dialog.ActivityDialog;
import com.wellevia.activity.action.WebViewRegistry;
import com.wellevia.activity.dfga.DfgaReporter;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ActivityDataLoader;
import com.wellevia.activity.manager.ActivityDataManager;
import com.wellevia.activity.manager.AppContextManager;
import com.wellevia.activity.manager.AppInitManager;
import com.wellevia.activity.manager.ConfigManager;
import com.wellevia.activity.manager.DisplayManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.ForumDataLoader;
import com.wellevia.activity.manager.SdkInitManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.moment.WMGameMoments;
import com.wellevia.activity.open.sub.AlbumApi;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.redeem.RedeemHelper;
import com.wellevia.activity.uniwebview.UniWebViewManager;
import com.wellevia.activity.utils.JsMessageBuilder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SecurityDomainChecker;
import com.wellevia.activity.video.live.LiveInnerConfig;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.live.LiveSession;
import com.wellevia.activity.widget.ActWebViewActivity;
import com.wellevia.tool.console.ConsoleManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ActivitySDKImpl implements IActivity {
    /**
     * Created by init(ActivityConfig) on the main looper. While it is null, closeUniWebView, the
     * message-only nativeToJs forms and setScreenOrientation silently do nothing.
     */
    private Handler mainHandler;
    /**
     * The bar style captured at init. showSurveyUrl overwrites activityConfig.barStyle with 2, and
     * showWebViewWithUrl puts this value back before opening a normal page.
     */
    private int savedBarStyle;
    /**
     * The one config object shared by every call. Survey methods change its fields in place, so
     * each later dialog and request sees the flags and listeners that were last set.
     */
    private ActivityConfig activityConfig;

    /**
     * Dialogs in the order they were opened, newest on top, so close() can pop back to the one on
     * screen. Weak references let a dismissed dialog be collected; cleared entries are dropped
     * when popped. release() and setUniWebView empty it.
     */
    private Stack<WeakReference<ActivityDialog>> webViewStack = new Stack<>();

    /**
     * Unlike initBaseManager, a null context throws here. It reads activityConfig.mDfgaInterface,
     * so calling it before init has stored a config ends in a NullPointerException.
     */
    private void initManagers(Context context) {
        if (context == null) {
            throw new NullPointerException("context can't be null!!!");
        }
        initBaseManager(context);
        // The managers below receive the application context, not the activity or view context the
        // caller passed in.
        final Context appContext = context.getApplicationContext();
        AppContextManager.getInstance().init(appContext);
        AppInitManager.getInstance().init(appContext);
        DfgaReporter.getInstance().setDelegate(activityConfig.mDfgaInterface);
        DisplayManager.getInstance().init(appContext);
    }

    /**
     * Does nothing unless there is a context, a stored config and momentEnable is true. The login
     * result is only logged and is never reported to the caller of setGameUserInfo.
     */
    private void autoLoginMoment(Context context, String uid, String token) {
        if (context == null || activityConfig == null || !activityConfig.momentEnable) {
            return;
        }
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl autoLogin uid=" + uid);
        WMGameMoments.getInstance().login(context, uid, token, new IGameMomentCallback.SimpleCallback() {
            @Override
            public void onSuccess() {
                Logger.d("wp_log_console_wellevia", "ActivitySDKImpl login success");
            }

            @Override
            public void onFail(int i, String s) {
                Logger.d("wp_log_console_wellevia", "ActivitySDKImpl login fail code=" + i + ", msg=" + s);
            }
        });
    }

    /**
     * A null context returns quietly. An exception from ConfigManager init is printed and
     * swallowed, so the public methods that start with this call still go on with their own work.
     */
    private void initBaseManager(Context context) {
        if(null ==context){
            return;
        }
        try {
            ConfigManager.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private entry for showSurveyUrl and showWebViewWithUrl. If any web view is already
     * registered and the URL parameters do not allow several, it only logs the registered views
     * and returns. Otherwise it builds, tracks and shows a new dialog.
     */
    void openWebView(Activity activity, String url, Map<String, String> paramsMap) {
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0 && !UrlParams.isMultipleWebViewAllowed(paramsMap)) {
            Logger.d("showUrl current webview size = " + WebViewRegistry.getInstance().getWebViewMap().size());
            // This loop only logs. An entry whose weak reference is null or cleared is logged by
            // its key alone.
            for (Map.Entry<String, WeakReference<WebView>> webview : WebViewRegistry.getInstance().getWebViewMap().entrySet()) {
                Logger.d("showUrl current webviewid  = " + webview.getKey());
                if (webview.getValue() != null) {
                    Logger.d("showUrl current getValue()  = " + webview.getValue());
                    if (webview.getValue().get() != null) {
                        Logger.d("showUrl current getValue() webview  = " + webview.getValue().get() + ", url = " + webview.getValue().get().getUrl());
                    }
                }
            }
            Logger.d("showUrl url = " + url + ", can't open multiple webView.");
            return;
        }
        initManagers(activity);
        Logger.d("wp_log_console_wellevia", "web load url:" + url);
        ActivityDialog dialog = ActivityDialog.newInstance(url);
        // The dialog is pushed before it is shown, so close() can find it from the moment it
        // appears.
        webViewStack.push(new WeakReference<>(dialog));
        dialog.setConfig(activityConfig);
        // Each dialog option comes from the query parameters that the caller parsed out of the
        // URL.
        dialog.setOffScreenLoad(UrlParams.getOffScreenLoad(paramsMap), UrlParams.getOffScreenLoadOption(paramsMap));
        dialog.setCutOutAdapt(UrlParams.getCutOutAdapt(paramsMap));
        dialog.setOrientationListenerEnabled(UrlParams.getOrientationListenerEnabled(paramsMap));
        dialog.setClosingSoon(UrlParams.getClosingSoon(paramsMap));
        // Shown through the platform FragmentManager of the given activity under the tag
        // "activity". A null activity would have thrown earlier, in initManagers.
        dialog.show(activity.getFragmentManager(), "activity");
    }

    @Override
    public void bindUniWebViewToBridge() {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl bindUniWebViewToBridge");
        UniWebViewManager.getInstance().bindUniWebViewToBridge();
    }

    @Override
    public void close() {
        // Runs only if the registry holds a web view and the stack is not empty; otherwise the
        // call is a no-op.
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0 && !webViewStack.isEmpty()) {
            // Pop dialogs until the shown one hosting the top web view is found, then close it.
            while (!webViewStack.isEmpty()) {
                // Every entry popped is removed, matched or not. Example: with stack [A, B], where
                // B is not showing and A hosts the top web view, B is dropped and A is closed,
                // which leaves the stack empty. If nothing matches, the stack ends empty and no
                // dialog is closed.
                WeakReference<ActivityDialog> reference = webViewStack.pop();
                if (null != reference && null != reference.get()) {
                    ActivityDialog dialog = reference.get();
                    if (dialog.isShowing() && null != dialog.getBrowser()
                            && dialog.getBrowser().getWebView() == WebViewRegistry.getInstance().getTopWebView()) {
                        dialog.close();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void closeFullScreenVideoPlayer() {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl closeFullScreenVideoPlayer");
    }

    @Override
    public void closeLiveShowView() {
        LiveSession.close();
    }

    @Override
    public void closeUniWebView(final WebView webView) {
        if (mainHandler != null) {
            // The unregister runs later on the main thread, after this method has returned. A null
            // web view is checked inside the task, where it is ignored.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        WebViewRegistry.getInstance().unregister(webView);
                    }
                }
            });
        }
    }

    @Override
    public CosAPI cosAPI() {
        // The shared instance is configured by init(Context, ActivityConfig), and only when the
        // signature map has an entry.
        return CosAPI.getInstance();
    }

    @Override
    public void getActivityAwardsList(Activity activity, List<Integer> typeList, ActivitySDK.OnActivityAwardsListListener listener) {
        // activityConfig is passed even if still null; any handling of that is left to the data
        // manager.
        initBaseManager(activity);
        ActivityDataManager.getInstance().fetchAwardsList(activityConfig, activity, typeList, listener);
    }

    @Override
    public ActivityConfig getActivityConfig() {
        return activityConfig;
    }

    /**
     * The unique key is looked up by signKey in the signature map. For example, with map
     * {"k1":"v1"}, signKey "k1" gives "v1" and any other key gives null. Without a config, all
     * three values are null.
     */
    @Override
    public void getActivityData(Context context, String categoryKey, String signKey, HashMap<String, String> headerOptions, boolean headerAuth, boolean useCache, ActivitySDK.OnActivityDataListener listener) {
        initBaseManager(context);
        try {
            String channelId = null;
            String mediaId = null;
            String uniqueKey = null;
            if (activityConfig != null) {
                uniqueKey = activityConfig.mSignatureInfo != null ? activityConfig.mSignatureInfo.get(signKey) : null;
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityData channelId=" + channelId + " mediaId=" + mediaId);
            ActivityDataLoader.getInstance().load(context, categoryKey, signKey, uniqueKey, headerOptions, headerAuth, useCache, channelId, mediaId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getActivityDetail(Context context, String activityCode, String signKey, ActivitySDK.OnActivityDetailListener listener) {
        initBaseManager(context);
        ActivityDataManager.getInstance().fetchDetail(activityConfig, context, activityCode, signKey, listener);
    }

    @Override
    public void getActivityList(Context context, String signKey, ActivitySDK.OnActivityListListener listener) {
        initBaseManager(context);
        ActivityDataManager.getInstance().fetchList(activityConfig, context, signKey, listener);
    }

    @Override
    public void getActivityListByTypes(Activity activity, List<Integer> types, ActivitySDK.OnActivityListByTypeListener listener) {
        initBaseManager(activity);
        ActivityDataManager.getInstance().fetchListByTypes(activityConfig, activity, types, listener);
    }

    /**
     * Unlike getActivityData, key and uniqueKey come from the first entry the signature map
     * iterates, not from signKey. Which entry that is depends on the map's iteration order.
     * signKey goes to fetchRoles separately.
     */
    @Override
    public void getRolesWithServerId(Context context, String signKey, String serverId, String lang, ActivitySDK.OnRolesListener listener) {
        initBaseManager(context);
        try {
            String channelId = null;
            String mediaId = null;
            String uniqueKey = null;
            String key = null;
            boolean noTEI = true;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null && !activityConfig.mSignatureInfo.isEmpty()) {
                    // An empty signature map leaves key and uniqueKey null.
                    Map.Entry<String, String> entry = activityConfig.mSignatureInfo.entrySet().iterator().next();
                    key = entry.getKey();
                    uniqueKey = entry.getValue();
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
                // noTEI is true when there is no config or channelType is 0. For example,
                // channelType 1 makes it false.
                noTEI = activityConfig.channelType == 0;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getRolesWithServerId channelId=" + channelId + " mediaId=" + mediaId);
            RedeemHelper.fetchRoles(context, noTEI, key, uniqueKey, channelId, signKey, serverId, lang, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The unique key is looked up by the game-id key, not by communitySignKey. A missing config
     * leaves channel, media and key null.
     */
    @Override
    public void getSocialForumData(Context context, String communitySignKey, String gameIdInApexSocialKey, HashMap<String, String> headerOptions, boolean hideLogin, ActivitySDK.OnActivityDataListener listener) {
        initBaseManager(context);
        try {
            String channelId = null;
            String mediaId = null;
            String uniqueKey = null;
            if (activityConfig != null) {
                uniqueKey = activityConfig.mSignatureInfo != null ? activityConfig.mSignatureInfo.get(gameIdInApexSocialKey) : null;
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getForumData channelId=" + channelId + " mediaId=" + mediaId);
            // A fixed true is passed just ahead of hideLogin; the caller has no way to change it.
            ForumDataLoader.getInstance().load(context, communitySignKey, gameIdInApexSocialKey, uniqueKey, headerOptions, true, hideLogin, channelId, mediaId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo shareInfo, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getRolesWithServerId url =" + url + " info =" + shareInfo);
        // A null share info or an empty URL is rejected with code -501 before any state is stored.
        // A null listener just means the failure goes unreported.
        if (null == shareInfo || TextUtils.isEmpty(url)) {
            if (null != listener) {
                listener.onFail(-501, "info is null. or url is empty.");
            }
            return;
        }
        // The file path is checked only when there are no bytes. For example, path "/x.png" with
        // null bytes and no such file fails with -501, while the same path with 10 bytes goes on
        // without checking the file.
        if (!TextUtils.isEmpty(shareInfo.getFilePath())
                && (null == shareInfo.getFileBytes() || shareInfo.getFileBytes().length == 0)) {
            if (!new File(shareInfo.getFilePath()).exists()) {
                if (null != listener) {
                    listener.onFail(-501, "info.getFilePath : file not exists.");
                }
                return;
            }
        }
        // The share info and listener are stored before the page opens, through the same gate and
        // dialog path as any showWebViewWithUrl call.
        ShareManager.getInstance().setShareInfo(shareInfo, listener);
        showWebViewWithUrl(activity, url);
    }

    @Override
    public void hideLiveShowView() {
        // Passes false; hideLiveShowViewAndKeepAudio passes true to the same call.
        LiveSession.hide(false);
    }

    @Override
    public void hideLiveShowViewAndKeepAudio() {
        LiveSession.hide(true);
    }

    @Override
    public void init(final Context context, ActivityConfig config) {
        // Storing the config comes first, so a null config throws before anything else is set up.
        init(config);
        // With a null context only the config, handler and logger are set, and none of the
        // sub-APIs below are initialized.
        if (context != null) {
            initBaseManager(context);
            if (config.mSignatureInfo != null && !config.mSignatureInfo.isEmpty()) {
                Set<Map.Entry<String, String>> infoEntries = config.mSignatureInfo.entrySet();
                Iterator<Map.Entry<String, String>> iterator = infoEntries.iterator();
                // Only the first entry of the map is used as the id and key pair for every sub-API
                // below. Any other entries are ignored.
                Map.Entry<String, String> infoEntry = iterator.next();
                if (infoEntry != null) {
                    Logger.d("Init cos and moment appId=" + infoEntry.getKey());
                    SdkInitManager.getInstance().init(context, infoEntry.getKey(), infoEntry.getValue(), config.sdkType, config.channelType);
                    // Domain setup runs before getMomentHost and getCosHost are read for the
                    // moment and storage APIs.
                    DomainManager.getInstance().initDomain();
                    if (config.momentEnable) {
                        MomentAPI.getInstance().init(context, infoEntry.getKey(), infoEntry.getValue(), DomainManager.getInstance().getMomentHost());
                    }
                    CosAPI.getInstance().init(context, infoEntry.getKey(), infoEntry.getValue(), config.sdkType, DomainManager.getInstance().getCosHost(), config.uploadImageSize, config.uploadVideoSize, config.uploadFileSize);
                }
                // These two also run only when the signature map is non-empty.
                AssetInitializer.init();
                AlbumApi.getInstance().initLicence();
            }
        }
    }

    @Override
    @Deprecated
    public void init(ActivityConfig config) {
        // The debug flag is logged before the null check, which is why the log line handles a null
        // config.
        Log.d("wp_log_console_wellevia", "debug = " + ((config == null) ? "null" : config.mDebug));
        if (config == null) {
            throw new NullPointerException("config can't be null!!!");
        }
        // Each call replaces the config, resets the saved bar style and creates a fresh
        // main-thread handler, so a second init overrides everything set before.
        this.activityConfig = config;
        this.savedBarStyle = config.barStyle;
        mainHandler = new Handler(Looper.getMainLooper());
        Logger.init(this.activityConfig.mDebug);
    }

    @Override
    public MomentAPI momentAPI() {
        return MomentAPI.getInstance();
    }

    @Override
    public void nativeToJs(final String message) {
        // The registry is checked now, but the message reaches the bridge later on the main
        // thread. With an empty registry it is only logged. With a null handler, meaning no init
        // yet, it is dropped without a log.
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(message);
                    }
                });
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    @Override
    public void nativeToJs(final String message, final ActivitySDK.OnJsResponseListener listener) {
        // Same gate and posting as the message-only form; the listener goes to the bridge with the
        // message.
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(message, listener);
                    }
                });
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    @Override
    @Deprecated
    public void nativeToJs(String type, String data) {
        // A null or empty type is logged and then thrown as IllegalArgumentException. An empty
        // registry only logs.
        if (TextUtils.isEmpty(type)) {
            Logger.e("wp_log_console_wellevia", "nativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            // The registry is checked again inside nativeToJs(String), which also does the posting
            // to the main thread.
            nativeToJs(JsMessageBuilder.buildMessage(type, data));
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    @Override
    public void nativeToJsUseJSON(String type, HashMap<String, Object> dataMap) {
        // The default error message covers an empty registry. An empty type replaces it, and
        // unlike the deprecated form it only logs and does not throw.
        String os = "please show activity url first!!!";
        if (TextUtils.isEmpty(type)) {
            os = "nativeToJsUseJSON type can't be null!!!";
        } else {
            if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
                nativeToJs(JsMessageBuilder.buildMessage(type, dataMap));
                return;
            }
        }
        Logger.e("wp_log_console_wellevia", os);
    }

    @Override
    public void openFullScreenVideoPlayer(Activity activity, String videoId) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl openFullScreenVideoPlayer");
    }

    @Override
    public void openLiveShowView(final Activity activity, final LiveShowConfig config) {
        // A null config is ignored without any callback.
        if (null == config) {
            return;
        }
        Logger.d("openLiveShowView start.");

        // This landscape form sets half screen to false and takes the screen percent from the
        // caller's config. The portrait form below fixes half screen on and the percent at 80.
        final LiveInnerConfig liveShowConfig = new LiveInnerConfig.Builder()
                .setLiveUrl(config.getLiveUrl())
                .setPlayerHalfScreen(false)
                .setPlayerScreenPercent(config.getNormalScreenPercent())
                .setActivityConfig(activityConfig)
                .build();
        LiveSession.open(activity, liveShowConfig);
    }

    @Override
    public void openPortraitLiveShowView(final Activity activity, String liveUrl) {
        // A null or empty URL is ignored.
        if(TextUtils.isEmpty(liveUrl)){
            return;
        }
        Logger.d("openPortraitLiveShowView start.");
        final LiveInnerConfig liveShowConfig = new LiveInnerConfig.Builder()
                .setLiveUrl(liveUrl)
                .setPlayerHalfScreen(true)
                .setPlayerScreenPercent(80)
                .setActivityConfig(activityConfig)
                .build();
        LiveSession.open(activity, liveShowConfig);
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
    }

    @Override
    public void redeemCodeVerify(Context context, String serverId, String code, ActivitySDK.OnRedeemListener listener) {
        // Same config extraction as getRolesWithServerId, including the first-entry key and the
        // noTEI rule.
        initBaseManager(context);
        try {
            String channelId = null;
            String mediaId = null;
            String uniqueKey = null;
            String key = null;
            boolean noTEI = true;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null && !activityConfig.mSignatureInfo.isEmpty()) {
                    // Same first-entry lookup as getRolesWithServerId; an empty map leaves key
                    // and uniqueKey null.
                    Map.Entry<String, String> entry = activityConfig.mSignatureInfo.entrySet().iterator().next();
                    key = entry.getKey();
                    uniqueKey = entry.getValue();
                }
                channelId = activityConfig.mChannelId;
                mediaId = activityConfig.mMediaId;
                noTEI = activityConfig.channelType == 0;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl redeemCodeVerifyWithRoleId channelId=" + channelId + " mediaId=" + mediaId);
            // null is passed where getRolesWithServerId passes signKey.
            RedeemHelper.redeemCode(context, noTEI, key, uniqueKey, channelId, null, serverId, code, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        Logger.d("release");
        // Closes the console and the live session, then empties the registry and the dialog stack.
        // The config and handler are kept, so later nativeToJs calls log the show-first error and
        // close() finds nothing to pop.
        ConsoleManager.getInstance().release();
        LiveSession.close();
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            WebViewRegistry.getInstance().getWebViewMap().clear();
        }
        webViewStack.clear();
    }

    @Override
    public void resumeLiveShowAudio() {
        LiveSession.resumeAudio();
    }

    @Override
    public String sdkVersion() {
        // The same string is reported to DfgaReporter when setUniWebView runs.
        return "1.15.0";
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        // gameUserInfo is dereferenced without a check, so a null value throws after the base
        // config is set up.
        initBaseManager(context);
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl setGameUserInfo");
        GameUserInfoHolder.getInstance().saveGameUserInfo(context, gameUserInfo);
        // The login runs after the info is saved and only when the moment feature is enabled.
        autoLoginMoment(context, gameUserInfo.getUid(), gameUserInfo.getToken());
    }

    @Override
    public void setLiveShowMute(Boolean isMute) {
        LiveSession.setMute(isMute);
    }

    @Override
    public void setScreenOrientation(final int orientation) {
        if (mainHandler != null) {
            // The orientation is applied 500 ms later on the main thread. Before init there is no
            // handler and the call is ignored.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveSession.setOrientation(orientation);
                }
            }, 500);
        }
    }

    @Override
    public void setUniWebView(final WebView uniWebView, final WebViewClient uniWebViewClient) {
        // Both checks throw before any state changes. A config must already be stored through
        // init.
        if (uniWebView == null) {
            throw new NullPointerException("uniWebView can't be null!!!");
        }
        if (activityConfig == null) {
            throw new NullPointerException("config can't be null!!! please invoke ActivitySDK#init first!!!");
        }
        initManagers(uniWebView.getContext());
        DfgaReporter.getInstance().initAppInfo(uniWebView.getContext(), this.sdkVersion());
        // Older dialogs are forgotten, so close() will not pop back to them after a page web view
        // is attached.
        webViewStack.clear();
        // With no client from the host, the SDK client below handles every callback alone and
        // hands page and URL events to the bridge.
        if (uniWebViewClient == null) {
            WebViewClient jsWebViewCilent = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    super.onReceivedError(webView, i, s, s1);
                    Logger.e("wp_log_console_wellevia", "onReceivedError errorCode = " + i + ", description = " + s + ", failingUrl = " + s1);
                    LiveSession.onReceivedError(webView, i, s, s1);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Logger.e("wp_log_console_wellevia", "onReceivedError request = " + request + ", error = " + error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                    LiveSession.onReceivedResourceError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.e("wp_log_console_wellevia", "onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                    LiveSession.onReceivedHttpError(view, request, errorResponse);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    }
                    // The request-based callback is only routed to the bridge from API 24. On
                    // older versions the system calls the String overload below, which does route
                    // to the bridge.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading url= " + url);
                    // The bridge is asked first. If it claims the URL, the default handling is
                    // skipped.
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url)
                            || super.shouldOverrideUrlLoading(view, url);
                }
            };
            // The bridge is set up with the web view before the client is attached, so the first
            // page callbacks find it ready.
            WebViewBridgeManager.getInstance().init(uniWebView, activityConfig, null);
            uniWebView.setWebViewClient(jsWebViewCilent);
        } else {
            // The wrapping client runs the SDK handling first and then the host's client. Page
            // start and finish, the request-based error from API 23, and URL overrides are
            // forwarded. The legacy error and the HTTP error stay with the SDK and the live
            // session.
            WebViewClient jsWebViewCilent = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                    uniWebViewClient.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                    uniWebViewClient.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    super.onReceivedError(webView, i, s, s1);
                    Logger.e("wp_log_console_wellevia", "onReceivedError errorCode = " + i + ", description = " + s + ", failingUrl = " + s1);
                    LiveSession.onReceivedError(webView, i, s, s1);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                    Logger.e("wp_log_console_wellevia", "onReceivedError request = " + request + ", error = " + error);
                    // The request-based onReceivedError exists only from API 23, so it is not
                    // forwarded to the host client on older versions.
                    if (Build.VERSION.SDK_INT >= 23) {
                        uniWebViewClient.onReceivedError(view, request, error);
                    }
                    LiveSession.onReceivedResourceError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.e("wp_log_console_wellevia", "onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                    LiveSession.onReceivedHttpError(view, request, errorResponse);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Order matters: the host client is asked only when the bridge declines. A
                        // true from either stops the load without asking the default handling.
                        boolean superRet = WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request)
                                || uniWebViewClient.shouldOverrideUrlLoading(view, request);
                        return superRet || super.shouldOverrideUrlLoading(view, request);
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading url= " + url);
                    // Same order as the request-based form: bridge, then host client, then
                    // default.
                    boolean ret = WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url)
                            || uniWebViewClient.shouldOverrideUrlLoading(view, url);
                    return ret || super.shouldOverrideUrlLoading(view, url);
                }
            };
            WebViewBridgeManager.getInstance().init(uniWebView, activityConfig, null);
            uniWebView.setWebViewClient(jsWebViewCilent);
            // Only this branch applies the config to the web view; the branch with no host client
            // does not call applyConfig.
            ConfigManager.getInstance().applyConfig(uniWebView, activityConfig);
        }
    }

    @Override
    public void showActivityListByTypes(Activity activity, List<Integer> types, final ActivitySDK.OnShowActivityListByTypeListener listener) {
        initBaseManager(activity);
        // The listener is registered before the list is requested, so a result reported through
        // the list manager can reach it.
        ActivityListManager.getInstance().setListener(listener);
        ActivityDataManager.getInstance().showListByTypes(activityConfig, activity, types);
    }

    @Override
    public void showActivityListByTypesAndExtend(Activity activity, List<Integer> types, Map<String, String> extendJson, final ActivitySDK.OnShowActivityListByTypeListener listener) {
        initBaseManager(activity);
        // Same order as showActivityListByTypes, with the extend map passed through to the data
        // manager.
        ActivityListManager.getInstance().setListener(listener);
        ActivityDataManager.getInstance().showListByTypesAndExtend(activityConfig, activity, types, extendJson);
    }

    @Override
    public void showLiveShowView() {
        LiveSession.show();
    }

    @Override
    public void showSurveyUrl(final Activity activity, String url, ActivitySDK.OnWebCloseListener mOnSurveyCloseListener, ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener) {
        // Needs a stored config, because its fields are written below. A null listener leaves the
        // one set earlier in place, since only non-null values overwrite.
        initBaseManager(activity.getApplicationContext());
        if (mOnSurveyCloseListener != null) {
            this.activityConfig.mOnSurveyCloseListener = mOnSurveyCloseListener;
        }
        if (mOnSurveyFinishListener != null) {
            this.activityConfig.mOnSurveyFinishListener = mOnSurveyFinishListener;
        }
        // Survey mode and bar style 2 are written into the shared config before the dialog is
        // built. If openWebView refuses because a page is already open, they stay set until the
        // next showWebViewWithUrl resets them.
        this.activityConfig.isSurvey = true;
        this.activityConfig.barStyle = 2;
        openWebView(activity, url, SecurityDomainChecker.parseUrlParams(url));
    }

    @Override
    public void showWebViewWithUrl(final Activity activity, final String url) {
        Map<String, String> paramsMap = SecurityDomainChecker.parseUrlParams(url);
        Logger.d("showWebViewWithUrl url = " + url);
        // A URL flagged as an act page opens its own activity and leaves the survey state in the
        // config as it was.
        boolean isAct = UrlParams.isActWebView(paramsMap);
        if (isAct) {
            ActWebViewActivity.open(activity, url);
        } else {
            // When the list manager declines the URL, nothing opens and its listener is cleared.
            // When it accepts, the survey listeners and flag are cleared and the saved bar style
            // is restored before the dialog opens.
            if (ActivityListManager.getInstance().tryShow(activity, url)) {
                this.activityConfig.mOnSurveyCloseListener = null;
                this.activityConfig.mOnSurveyFinishListener = null;
                this.activityConfig.isSurvey = false;
                this.activityConfig.barStyle = savedBarStyle;
                openWebView(activity, url, paramsMap);
            } else {
                ActivityListManager.getInstance().setListener((ActivitySDK.OnShowActivityListByTypeListener) null);
            }
        }
    }

    @Override
    public VoiceAPI voiceAPI() {
        // Returns the shared voice instance; this class does not configure it.
        return VoiceAPI.getInstance();
    }

}
