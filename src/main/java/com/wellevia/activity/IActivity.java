/*
 * Declares the calls the SDK facade relays to: ActivitySDK keeps one implementation behind this
 * type and forwards each of its instance methods to the matching method here. Listener types come
 * from ActivitySDK's nested interfaces, so results return through the same callbacks the game
 * handed in.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.video.live.LiveShowConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity SDK's calls, as ActivitySDKImpl implements them.
 */
public interface IActivity {
    /**
     * init is overloaded with and without a Context, and the facade exposes both unchanged.
     */
    void init(Context context, ActivityConfig config);

    void init(ActivityConfig config);

    ActivityConfig getActivityConfig();

    String sdkVersion();

    void setGameUserInfo(Context context, GameUserInfo gameUserInfo);

    void showWebViewWithUrl(Activity activity, String url);

    void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener onSurveyCloseListener,
                       ActivitySDK.OnSurveyFinishListener onSurveyFinishListener);

    void close();

    void release();

    void nativeToJs(String message);

    void nativeToJs(String message, ActivitySDK.OnJsResponseListener listener);

    void nativeToJs(String type, String data);

    /**
     * The HashMap has Object values, so the data may mix types. The facade passes the caller's map
     * itself here, not a copy.
     */
    void nativeToJsUseJSON(String type, HashMap<String, Object> dataMap);

    void preDownloadHtmlResource(Context context, List<String> htmlUrlList);

    void setUniWebView(WebView uniWebView, WebViewClient uniWebViewClient);

    void bindUniWebViewToBridge();

    void closeUniWebView(WebView webView);

    /**
     * ActivitySDK passes a fresh copy of the caller's map here, or null, and the other arguments
     * arrive in the facade's positional order.
     */
    void getActivityData(Context context, String categoryKey, String signKey, HashMap<String, String> headerOptions,
                         boolean headerAuth, boolean useCache, ActivitySDK.OnActivityDataListener listener);

    void getActivityList(Context context, String signKey, ActivitySDK.OnActivityListListener listener);

    /**
     * Takes the activity code before the sign key, the reverse of the facade's public order, so
     * ActivitySDK swaps the two on the way in.
     */
    void getActivityDetail(Context context, String activityCode, String signKey, ActivitySDK.OnActivityDetailListener listener);

    void getActivityListByTypes(Activity activity, List<Integer> types, ActivitySDK.OnActivityListByTypeListener listener);

    void getActivityAwardsList(Activity activity, List<Integer> typeList, ActivitySDK.OnActivityAwardsListListener listener);

    void showActivityListByTypes(Activity activity, List<Integer> types, ActivitySDK.OnShowActivityListByTypeListener listener);

    void showActivityListByTypesAndExtend(Activity activity, List<Integer> types, Map<String, String> extendJson,
                                          ActivitySDK.OnShowActivityListByTypeListener listener);

    /**
     * Also receives a copied map, or null, from the facade.
     */
    void getSocialForumData(Context context, String communitySignKey, String gameIdInApexSocialKey,
                            HashMap<String, String> headerOptions, boolean hideLogin, ActivitySDK.OnActivityDataListener listener);

    void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo shareInfo,
                                                   ActivitySDK.IOnOpenShareCommunityWithUrlListener listener);

    void redeemCodeVerify(Context context, String serverId, String code, ActivitySDK.OnRedeemListener listener);

    void getRolesWithServerId(Context context, String signKey, String serverId, String lang, ActivitySDK.OnRolesListener listener);

    void openLiveShowView(Activity activity, LiveShowConfig config);

    void openPortraitLiveShowView(Activity activity, String liveUrl);

    void showLiveShowView();

    void hideLiveShowView();

    void hideLiveShowViewAndKeepAudio();

    void closeLiveShowView();

    void resumeLiveShowAudio();

    /**
     * A boxed Boolean, as in the facade, so null can reach the implementation.
     */
    void setLiveShowMute(Boolean isMute);

    void setScreenOrientation(int orientation);

    void openFullScreenVideoPlayer(Activity activity, String videoId);

    void closeFullScreenVideoPlayer();

    /**
     * The facade returns these three sub-APIs to its callers without wrapping them.
     */
    CosAPI cosAPI();

    MomentAPI momentAPI();

    VoiceAPI voiceAPI();
}
