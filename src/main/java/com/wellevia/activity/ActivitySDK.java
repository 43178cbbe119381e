/*
 * Gives games one process-wide entry to the activity SDK: a lazily built singleton whose instance
 * methods each pass their arguments to one ActivitySDKImpl, held through the IActivity interface.
 * Most calls pass their arguments through unchanged. Two of them copy the caller's parameter map
 * into a HashMap first, and one reorders its arguments. The nested interfaces are the callbacks
 * that return results to callers. Some report a success flag with a data string; others have
 * separate success and failure methods carrying an error code and message.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.redeem.RoleBean;
import com.wellevia.activity.video.live.LiveShowConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity SDK's entry: one ActivitySDKImpl behind it, and the listener types of its results.
 */
public class ActivitySDK {
    /**
     * Built once with the singleton, so every call made through getInstance reaches the same
     * implementation object and whatever state it keeps.
     */
    private final IActivity impl = new ActivitySDKImpl();

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE only when Holder is first touched,
     * on the first getInstance call. Class initialization guarantees that creation happens once,
     * even when threads race.
     */
    private static class Holder {
        private static final ActivitySDK INSTANCE = new ActivitySDK();
    }

    public static ActivitySDK getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Receives the page actions that are passed on to the game. The game answers by calling the
     * ResultCallBack, which BaseActionHandler.forward relays back to the page.
     */
    public interface OnJsActionListener {
        void onJsAction(String action, ResultCallBack callBack);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    public interface OnSurveyFinishListener {
        void onSurveyFinish(String surveyId, String answerId);
    }

    public interface OnJsResponseListener {
        void onJsResponse(String response);
    }

    /**
     * This listener and the next two report through a single method with a success flag and a data
     * string, unlike the listeners below, which split success from failure and carry an error
     * code.
     */
    public interface OnActivityDataListener {
        void onActivityData(boolean success, String data);
    }

    public interface OnActivityListListener {
        void onActivityList(boolean success, String data);
    }

    public interface OnActivityDetailListener {
        void onActivityDetail(boolean success, String data);
    }

    public interface OnShowActivityListByTypeListener {
        void onSuccess();

        void onFail(int errorCode, String msg);
    }

    public interface OnActivityListByTypeListener {
        void onSuccess(String data);

        void onFail(int errorCode, String msg);
    }

    public interface OnActivityAwardsListListener {
        void onSuccess(String data);

        void onFail(int errorCode, String msg);
    }

    public interface OnRedeemListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    public interface OnRolesListener {
        void onSuccess(List<RoleBean> roles);

        void onFail(int code, String message);
    }

    /**
     * Has only a failure method. ActivityActionHandler calls onFail with -501 on a listener it
     * gets from ShareManager when the share image is missing or cannot be read.
     */
    public interface IOnOpenShareCommunityWithUrlListener {
        void onFail(int errorCode, String msg);
    }

    public void init(Context context, ActivityConfig config) {
        impl.init(context, config);
    }

    public void init(ActivityConfig config) {
        impl.init(config);
    }

    public ActivityConfig getActivityConfig() {
        return impl.getActivityConfig();
    }

    public String sdkVersion() {
        return impl.sdkVersion();
    }

    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        impl.setGameUserInfo(context, gameUserInfo);
    }

    public void showWebViewWithUrl(Activity activity, String url) {
        impl.showWebViewWithUrl(activity, url);
    }

    public void showSurveyUrl(Activity activity, String url, OnWebCloseListener onSurveyCloseListener,
                              OnSurveyFinishListener onSurveyFinishListener) {
        impl.showSurveyUrl(activity, url, onSurveyCloseListener, onSurveyFinishListener);
    }

    public void close() {
        impl.close();
    }

    public void release() {
        impl.release();
    }

    /**
     * The three nativeToJs overloads reach the implementation unchanged: a bare message, a message
     * with a listener for the response, and a type with a data string.
     */
    public void nativeToJs(String message) {
        impl.nativeToJs(message);
    }

    public void nativeToJs(String message, OnJsResponseListener listener) {
        impl.nativeToJs(message, listener);
    }

    public void nativeToJs(String type, String data) {
        impl.nativeToJs(type, data);
    }

    /**
     * Takes a HashMap, matching the interface signature, and passes the caller's own map rather
     * than a copy, unlike getActivityData.
     */
    public void nativeToJsUseJSON(String type, HashMap<String, Object> dataMap) {
        impl.nativeToJsUseJSON(type, dataMap);
    }

    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        impl.preDownloadHtmlResource(context, htmlUrlList);
    }

    public void setUniWebView(WebView uniWebView, WebViewClient uniWebViewClient) {
        impl.setUniWebView(uniWebView, uniWebViewClient);
    }

    public void bindUniWebViewToBridge() {
        impl.bindUniWebViewToBridge();
    }

    public void closeUniWebView(WebView webView) {
        impl.closeUniWebView(webView);
    }

    public void getActivityData(Context context, String url, String appId, Map<String, String> params,
                                boolean needEncrypt, boolean isGet, OnActivityDataListener listener) {
        // Copies the caller's map into a new HashMap, so later edits by the caller do not reach
        // the implementation. A null map stays null instead of becoming empty.
        impl.getActivityData(context, url, appId, params == null ? null : new HashMap<>(params), needEncrypt, isGet, listener);
    }

    public void getActivityList(Context context, String appId, OnActivityListListener listener) {
        impl.getActivityList(context, appId, listener);
    }

    /**
     * The engine passes the app id first; the impl takes the activity first and the app id (its
     * sign key) second.
     */
    public void getActivityDetail(Context context, String appId, String activityId, OnActivityDetailListener listener) {
        impl.getActivityDetail(context, activityId, appId, listener);
    }

    /**
     * The by-type calls take an Activity rather than a Context. The show variants report only
     * success or a failure code, while the get variants also return a data string.
     */
    public void getActivityListByTypes(Activity activity, List<Integer> types, OnActivityListByTypeListener listener) {
        impl.getActivityListByTypes(activity, types, listener);
    }

    public void getActivityAwardsList(Activity activity, List<Integer> types, OnActivityAwardsListListener listener) {
        impl.getActivityAwardsList(activity, types, listener);
    }

    public void showActivityListByTypes(Activity activity, List<Integer> types, OnShowActivityListByTypeListener listener) {
        impl.showActivityListByTypes(activity, types, listener);
    }

    /**
     * Same as showActivityListByTypes, plus an extra string map that is passed as is, not copied
     * like the maps in getActivityData.
     */
    public void showActivityListByTypesAndExtend(Activity activity, List<Integer> types, Map<String, String> extend,
                                                 OnShowActivityListByTypeListener listener) {
        impl.showActivityListByTypesAndExtend(activity, types, extend, listener);
    }

    public void getSocialForumData(Context context, String url, String appId, Map<String, String> params,
                                   boolean isGet, OnActivityDataListener listener) {
        // Copies the map the same way getActivityData does, keeping null as null.
        impl.getSocialForumData(context, url, appId, params == null ? null : new HashMap<>(params), isGet, listener);
    }

    public void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo info,
                                                          IOnOpenShareCommunityWithUrlListener listener) {
        impl.graphicClippingAndShareSocialForumWithUrl(activity, url, info, listener);
    }

    public void redeemCodeVerify(Context context, String redeemCode, String extra, OnRedeemListener listener) {
        impl.redeemCodeVerify(context, redeemCode, extra, listener);
    }

    public void getRolesWithServerId(Context context, String userId, String token, String serverId, OnRolesListener listener) {
        impl.getRolesWithServerId(context, userId, token, serverId, listener);
    }

    public void openLiveShowView(Activity activity, LiveShowConfig config) {
        impl.openLiveShowView(activity, config);
    }

    public void openPortraitLiveShowView(Activity activity, String liveUrl) {
        impl.openPortraitLiveShowView(activity, liveUrl);
    }

    public void showLiveShowView() {
        impl.showLiveShowView();
    }

    public void hideLiveShowView() {
        impl.hideLiveShowView();
    }

    public void hideLiveShowViewAndKeepAudio() {
        impl.hideLiveShowViewAndKeepAudio();
    }

    public void closeLiveShowView() {
        impl.closeLiveShowView();
    }

    public void resumeLiveShowAudio() {
        impl.resumeLiveShowAudio();
    }

    public void setLiveShowMute(Boolean isMute) {
        impl.setLiveShowMute(isMute);
    }

    public void setScreenOrientation(int orientation) {
        impl.setScreenOrientation(orientation);
    }

    public void openFullScreenVideoPlayer(Activity activity, String videoId) {
        impl.openFullScreenVideoPlayer(activity, videoId);
    }

    public void closeFullScreenVideoPlayer() {
        impl.closeFullScreenVideoPlayer();
    }

    /**
     * Each of the three sub-API getters returns whatever object the implementation provides; this
     * class keeps no reference of its own.
     */
    public CosAPI cosAPI() {
        return impl.cosAPI();
    }

    public MomentAPI momentAPI() {
        return impl.momentAPI();
    }

    public VoiceAPI voiceAPI() {
        return impl.voiceAPI();
    }
}
