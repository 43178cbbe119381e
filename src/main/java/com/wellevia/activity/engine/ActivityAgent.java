/*
 * Bridges calls from the Unity side into ActivitySDK and helper tools, returning int status codes
 * from Constants instead of throwing. setActivity must run before init, because init hands the SDK
 * the application context that setActivity stores. Listener setters wrap the engine callbacks and
 * attach them to the global config, either at once if init has already run or at the next init.
 * WebView, survey, close and JS messaging work is posted to a main-thread Handler, so the returned
 * code reflects only argument checks, and results come back through callbacks tagged with
 * mIdentifier. Two maps pair asynchronous requests with later replies by generated ids: JS actions
 * answered through responseToJs, and native-to-JS events answered by the page.
 */
package com.wellevia.activity.engine;

import static com.wellevia.activity.engine.Constants.PARAM_EMPTY;
import static com.wellevia.activity.engine.Constants.SUCCESS;
import static com.wellevia.activity.engine.Constants.TAG;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.engine.OnActivitySDKCallback.OnActivityDataCallback;
import com.wellevia.activity.engine.OnActivitySDKCallback.OnCommonCallback;
import com.wellevia.activity.engine.OnActivitySDKCallback.OnJsActionCallback;
import com.wellevia.activity.engine.OnActivitySDKCallback.OnNativeToJsCallback;
import com.wellevia.activity.engine.OnActivitySDKCallback.OnSurveyFinishCallback;
import com.wellevia.activity.engine.OnActivitySDKCallback.OnWebCloseCallback;
import com.wellevia.activity.engine.tool.ActivityConfigTool;
import com.wellevia.activity.engine.tool.ActivityPlatformTool;
import com.wellevia.activity.engine.tool.EngineIdentifierTool;
import com.wellevia.activity.engine.tool.GCodeTool;
import com.wellevia.activity.engine.tool.PayloadTool;
import com.wellevia.activity.engine.utils.ScreenUtil;
import com.wellevia.activity.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对sdk引擎的api, 提供统一接口
 */
public class ActivityAgent {
    /**
     * Bound to the main Looper, so every Runnable posted below runs on the UI thread whatever
     * thread the caller used.
     */
    private final Handler mHandler;
    /**
     * Built once with setUseByEngine(true); init builds the global config from it only the first
     * time and afterwards parses into that same object.
     */
    private final ActivityConfig.Builder mGlobalBuilder;
    /**
     * Held weakly so the process-wide singleton does not keep a finished Activity alive;
     * getActivity can therefore return null.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Application context taken from the Activity in setActivity; null until setActivity has
     * succeeded.
     */
    private Context mContext;
    /**
     * Per-page config derived from the global one by openWebView or openSurvey, replaced on every
     * open.
     */
    private ActivityConfig mCurrentActivityConfig;
    /**
     * Created on the first init with a non-empty config; null before that, which is why the
     * listener setters check it.
     */
    private ActivityConfig mGlobalActivityConfig;
    /**
     * Pending JS action callbacks keyed by generated id; an entry is removed only when
     * responseToJs delivers a non-empty value for it.
     */
    private HashMap<String, ResultCallBack> mCallBackMap;
    /**
     * Native-to-JS callbacks keyed by message id; an entry is removed when the page's response
     * arrives.
     */
    private HashMap<String, OnNativeToJsCallback> mNativeToJsMap;
    /**
     * Identifier of the page last opened or parsed from a list payload; handed back to callbacks,
     * with the literal "mIdentifier" substituted when it is empty.
     */
    private String mIdentifier;
    /**
     * Key of the first signature-info entry seen by init; forwarded to the platform data calls and
     * null until init finds signature info.
     */
    private String mAppId;

    /**
     * Private so the only instance is the one created by Holder.
     */
    private ActivityAgent() {
        mGlobalBuilder = new ActivityConfig.Builder().setUseByEngine(true);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: class loading creates INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static class Holder {
        public static final ActivityAgent INSTANCE = new ActivityAgent();
    }

    /**
     * 获取实例
     * @return 实例
     */
    public static ActivityAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 设置Activity
     * @param activity Activity
     * @return 错误码
     */
    public int setActivity(Activity activity) {
        // A null Activity is rejected with PARAM_EMPTY and leaves any earlier reference and
        // context in place.
        if (activity == null) {
            return PARAM_EMPTY;
        }
        mActivityRef = new WeakReference<>(activity);
        mContext = activity.getApplicationContext();
        return SUCCESS;
    }

    /**
     * Returns null both when setActivity was never called and when the referenced Activity has
     * been collected.
     */
    private Activity getActivity() {
        if (mActivityRef == null) {
            Logger.d(TAG, "mActivityRef getActivity null!");
            return null;
        }
        return mActivityRef.get();
    }

    /**
     * Replaced by each setOnJsActionListener call; init copies whatever this holds into the global
     * config.
     */
    public ActivitySDK.OnJsActionListener mOnJsActionListener;

    /**
     * js action 时回调
     * @param onJsActionCallback 回调
     */
    public void setOnJsActionListener(final OnJsActionCallback onJsActionCallback) {
        // The SDK's ResultCallBack is stored under a fresh id, and the engine receives a payload
        // carrying that id so it can answer later through responseToJs.
        mOnJsActionListener = new ActivitySDK.OnJsActionListener() {

            @Override
            public void onJsAction(String action, ResultCallBack resultCallBack) {
                Logger.d(TAG, "setOnJsActionListener onJsAction action=" + action);

                // 为每次js action生成id并保存对应回调
                String jsActionId = EngineIdentifierTool.generateJsActionId();
                // Created lazily on the first JS action, which is why responseToJs treats a null
                // map as "no action yet".
                if (mCallBackMap == null) {
                    mCallBackMap = new HashMap<>();
                }
                mCallBackMap.put(jsActionId, resultCallBack);
                Logger.d(TAG, "setOnJsActionListener mCallBackMap put jsActionId=" + jsActionId);
                // The callback was stored before this check, so a null engine callback still
                // leaves an entry in the map.
                if (onJsActionCallback != null) {
                    String payloadResult = PayloadTool.generateResultPayload(jsActionId, action);
                    Logger.d(TAG, "setOnJsActionListener onJsAction name=" +
                            mIdentifier
                            + ", payloadResult=" + payloadResult);
                    onJsActionCallback.onJsAction(
                            TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier,
                            payloadResult);
                }
            }
        };
        // If init already ran, the live global config is patched here; otherwise init copies the
        // field later, so setter and init may come in either order.
        if (mGlobalActivityConfig != null) {
            mGlobalActivityConfig.mOnJsActionListener = mOnJsActionListener;
        }
    }

    /**
     * Replaced by each setOnWebCloseListener call and copied into the global config by init.
     */
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;

    /**
     * web 关闭回调
     *
     * @param onWebCloseListener 监听
     */
    public void setOnWebCloseListener(final OnWebCloseCallback onWebCloseListener) {
        Logger.e(TAG, "setOnWebCloseListener onWebCloseListener="
                + onWebCloseListener);
        // The wrapper reads mIdentifier when the page closes, not when the listener is set, so it
        // reports the page opened most recently.
        mOnWebCloseListener = new ActivitySDK.OnWebCloseListener() {
            @Override
            public void onWebClose() {
                Logger.d(TAG, "setOnWebCloseListener onWebClose"
                        + " mIdentifier=" + mIdentifier);
                if (onWebCloseListener != null) {
                    onWebCloseListener.onWebClose(TextUtils.isEmpty(mIdentifier) ?
                            "mIdentifier" : mIdentifier);
                }
            }
        };
        // Same late-or-early attachment as the JS action listener: patched now if init ran,
        // otherwise copied by init.
        if (mGlobalActivityConfig != null) {
            mGlobalActivityConfig.mOnWebCloseListener = mOnWebCloseListener;
        }
    }

    /**
     * 初始化SDK
     *
     * @param config json with data
     * @return 结果
     */
    public int init(String config) {
        Logger.d(TAG, "init config=" + config);
        if (TextUtils.isEmpty(config)) {
            return PARAM_EMPTY;
        }

        // Only the first successful call builds the config; later calls parse the new JSON into
        // the existing object.
        if (mGlobalActivityConfig == null) {
            mGlobalActivityConfig = mGlobalBuilder.build();
        }
        ActivityConfigTool.parseConfigJson(mGlobalActivityConfig, config);

        // Only the first entry the map's iterator yields becomes the app id, so with several
        // entries the choice follows the map's iteration order.
        if (mGlobalActivityConfig.mSignatureInfo != null) {
            Map.Entry<String, String> entry =
                mGlobalActivityConfig.mSignatureInfo.entrySet().iterator().next();
            if (entry != null) {
                mAppId = entry.getKey();
            }
        }
        // Listener fields are copied as they are now; any still null stay null in the config until
        // the matching setter runs.
        mGlobalActivityConfig.mOnWebCloseListener = mOnWebCloseListener;
        mGlobalActivityConfig.mOnJsActionListener = mOnJsActionListener;
        mGlobalActivityConfig.mOnSurveyFinishListener = mOnSurveyFinishListener;
        // mContext comes from setActivity, so init depends on that call having happened first.
        ActivitySDK.getInstance().init(mContext, mGlobalActivityConfig);
        return SUCCESS;
    }

    /**
     * 传入游戏角色信息
     * @param payload 角色信息json string
     * @return 结果
     */
    public int setGameUserInfo(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // The raw JSON is converted by PayloadTool before reaching the SDK; SUCCESS only means the
        // payload was non-empty.
        ActivitySDK.getInstance().setGameUserInfo(mContext, PayloadTool.generateGameUserInfo(payload));
        Logger.d(TAG, "setGameUserInfo payload=" + payload);
        return SUCCESS;
    }

    /**
     * 打开WebView
     *
     * @param identifier 标识
     * @param url 打开的url
     * @param config json with data
     * @return 结果
     */
    public int openWebView(final String identifier, final String url, final String config) {
        Logger.d(TAG, "openWebView url=" + url + ", config=" + config
                + ", name=" + identifier);
        // Only url is validated; identifier and config may be empty.
        if (TextUtils.isEmpty(url)) {
            return PARAM_EMPTY;
        }
        // Posted to the main thread, so SUCCESS means only that the url was non-empty and the page
        // opens later.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Assigned inside the Runnable, so mIdentifier changes in the same order in which
                // pages actually open.
                mIdentifier = identifier;
                // The page config is derived from the global one and the SDK is re-initialized
                // with it before the page is shown.
                mCurrentActivityConfig =
                    ActivityConfigTool.customizeConfig(mGlobalActivityConfig, config);
                ActivitySDK.getInstance().init(mCurrentActivityConfig);
                ActivitySDK.getInstance().showWebViewWithUrl(getActivity(), url);
            }
        });

        return SUCCESS;
    }

    public ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;

    /**
     * 打开问卷
     *
     * @param identifier             标识
     * @param url                    打开的url
     * @param config                 json with data
     * @param payload                json with data
     * @param onSurveyFinishCallback 回调
     * @return 结果
     */
    public int openSurvey(final String identifier, final String url, final String config, final String payload,
                          final OnSurveyFinishCallback onSurveyFinishCallback) {
        Logger.d(TAG, "openSurvey url=" + url + ", name=" + identifier + ", payload=" + payload
                + ", config=" + config);
        // Only url is checked here; payload is used later only to extract the request id for the
        // finish reply.
        if (TextUtils.isEmpty(url)) {
            return PARAM_EMPTY;
        }
        Logger.d(TAG, "openSurvey name=" + identifier + " , payload=" + config);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIdentifier = identifier;
                // A copy even without a page config: the survey style must not stay in the global
                // config for later pages.
                mCurrentActivityConfig =
                    ActivityConfigTool.customizeConfig(mGlobalActivityConfig, TextUtils.isEmpty(config) ? "{}" : config);
                ActivitySDK.getInstance().init(mCurrentActivityConfig);
                // The listener passed here, not the global mOnSurveyFinishListener, is what
                // reaches onSurveyFinishCallback.
                ActivitySDK.getInstance().showSurveyUrl(getActivity(), url,
                        null, new ActivitySDK.OnSurveyFinishListener() {
                            @Override
                            public void onSurveyFinish(String surveyId, String answerId) {
                                // Example: surveyId "s1" and answerId "a9" become
                                // {"surveyId":"s1","answerId":"a9"}, wrapped with the id parsed
                                // from the opening payload so the engine can match the reply to
                                // its request.
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("surveyId", surveyId);
                                    jsonObject.put("answerId", answerId);
                                    if (onSurveyFinishCallback != null) {
                                        String payloadResult = PayloadTool.generateResultPayload(
                                                PayloadTool.parseIdFromPayload(payload), jsonObject.toString());
                                        Logger.d(TAG, "openSurvey onSurveyFinish name=" +
                                                mIdentifier
                                                + ", payloadResult=" + payloadResult);
                                        // mIdentifier is read when the survey finishes, so it
                                        // reflects any page opened after this survey.
                                        onSurveyFinishCallback.onSurveyFinish(
                                                TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier,
                                                payloadResult);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        return SUCCESS;
    }

    /**
     * 关闭Web
     *
     * @param identifier 标识
     * @return 结果
     */
    public int closeWebView(final String identifier) {
        // identifier is only logged; whatever page the SDK has open is closed, and SUCCESS is
        // returned without checks.
        Logger.d(TAG, "closeWebView name=" + identifier);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivitySDK.getInstance().close();
            }
        });
        return SUCCESS;
    }

    /**
     * 向js发送事件
     *
     * @param identifier 标识
     * @param payload json with data
     * @param onNativeToJsCallback 回调
     * @return 结果
     */
    public int sendEventToJs(final String identifier, final String payload,
                             final OnNativeToJsCallback onNativeToJsCallback) {
        Logger.d(TAG, "sendEventToJs payload=" + payload + ", name=" + identifier);
        // An empty payload is rejected before anything is posted; other inputs always return
        // SUCCESS.
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // Map creation, id generation and the SDK call all happen on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNativeToJsMap == null) {
                    mNativeToJsMap = new HashMap<>();
                }
                final String nativeToJsId = EngineIdentifierTool.generateNativeMsgId();
                Logger.d(TAG, "sendEventToJs nativeToJsId=" + nativeToJsId);
                // The entry is stored even for a null callback and removed when the response
                // arrives; the response itself goes to the callback captured here, not the one in
                // the map.
                mNativeToJsMap.put(nativeToJsId, onNativeToJsCallback);
                ActivitySDK.getInstance().nativeToJs(payload, new ActivitySDK.OnJsResponseListener() {
                    @Override
                    public void onJsResponse(String response) {
                        Logger.d(TAG, "sendEventToJs onJsResponse response=" + response);
                        mNativeToJsMap.remove(nativeToJsId);
                        if (onNativeToJsCallback != null) {
                            onNativeToJsCallback.onNativeToJs(TextUtils.isEmpty(mIdentifier) ? "mIdentifier"
                                    : mIdentifier, response);
                        }
                    }
                });
            }
        });

        return SUCCESS;
    }

    /**
     * 对js回复
     *
     * @param identifier 标识
     * @param payload json with data
     * @return 结果
     */
    public int responseToJs(final String identifier, final String payload) {
        Logger.d(TAG, "responseToJs payload=" + payload + ", name=" + identifier);
        // Returns -1, the same value as PARAM_EMPTY, when no JS action has arrived yet, since only
        // the first action creates the map.
        if (mCallBackMap == null) {
            Logger.e(TAG, "responseToJs mCallBackMap = null");
            return -1;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject jsonObject = new JSONObject(payload);
                    Logger.e(TAG, "responseToJs payload=" + payload);
                    // Example: {"id":"a1","value":"ok"} finds the callback stored under a1,
                    // delivers "ok" and removes the entry; a missing key, unknown id or empty
                    // value leaves the map unchanged.
                    if (jsonObject.has("id") && jsonObject.has("value")) {
                        String id = jsonObject.getString("id");
                        Logger.d(TAG, "responseToJs id=" + id);
                        if (!TextUtils.isEmpty(id) && mCallBackMap.containsKey(id)) {
                            ResultCallBack resultCallBack = mCallBackMap.get(id);
                            if (resultCallBack != null && !TextUtils.isEmpty(jsonObject.getString("value"))) {
                                resultCallBack.onResult(jsonObject.getString("value"));
                                mCallBackMap.remove(id);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // SUCCESS is returned even for unparseable payloads or unknown ids, because parsing
        // happens later on the main thread.
        return SUCCESS;
    }

    /**
     * 获取活动数据
     *
     * @param payload json with data
     * @param onActivityDataCallback 回调
     * @return 结果
     */
    public int getActivityData(final String payload, final OnActivityDataCallback onActivityDataCallback) {
        Logger.d(TAG, "getActivityData payload=" + payload);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // Passes the literal "mIdentifier" rather than the field, plus mAppId set by init.
        ActivityPlatformTool.getActivityData(mContext, mAppId,
                "mIdentifier", payload, onActivityDataCallback);
        return SUCCESS;
    }

    /**
     * 获取活动列表
     *
     * @param payload json with data
     * @param onActivityDataCallback 回调
     * @return 结果
     */
    public int getActivityList(final String payload, final OnActivityDataCallback onActivityDataCallback) {
        Logger.d(TAG, "getActivityList payload=" + payload);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // Same pattern as getActivityData: literal identifier, app id from init, result through
        // the callback.
        ActivityPlatformTool.getActivityList(mContext, mAppId,
                "mIdentifier", payload, onActivityDataCallback);
        return SUCCESS;
    }

    /**
     * 获取活动详情
     *
     * @param payload json with data
     * @param onActivityDataCallback 回调
     * @return 结果
     */
    public int getActivityDetail(final String payload, final OnActivityDataCallback onActivityDataCallback) {
        Logger.d(TAG, "getActivityDetail payload=" + payload);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // Same pattern as getActivityData: literal identifier, app id from init, result through
        // the callback.
        ActivityPlatformTool.getActivityDetail(mContext, mAppId,
                "mIdentifier", payload, onActivityDataCallback);
        return SUCCESS;
    }

    /**
     * 打开营销工具活动列表
     *
     * @param payload json with data
     * @param onActivityDataCallback 回调
     * @return 结果
     */
    public int showActivityListByTypes(final String payload,
                                       final OnActivityDataCallback onActivityDataCallback) {
        Logger.d(TAG, "showActivityListByTypes payload=" + payload);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // Unlike the get* calls, this overwrites the shared mIdentifier with a value parsed from
        // the payload, which later callbacks of other pages will report.
        mIdentifier = PayloadTool.parseMessagePayload(payload);
        ActivityPlatformTool.showActivityListByTypes(mAppId,
                TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier,
                payload, onActivityDataCallback);
        return SUCCESS;
    }

    /**
     * 显示营销工具活动列表
     *
     * @param payload json with data
     * @param onActivityDataCallback 回调
     * @return 结果
     */
    public int showActivityListByTypesAndExtend(final String payload,
                                                final OnActivityDataCallback onActivityDataCallback) {
        Logger.d(TAG, "showActivityListByTypesAndExtend payload=" + payload);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // Overwrites mIdentifier the same way as showActivityListByTypes, but passes no app id.
        mIdentifier = PayloadTool.parseMessagePayload(payload);
        ActivityPlatformTool.showActivityListByTypesAndExtend(
                TextUtils.isEmpty(mIdentifier) ? "mIdentifier" : mIdentifier,
                payload, onActivityDataCallback);
        return SUCCESS;
    }

    /**
     * 获取营销工具活动列表
     *
     * @param payload json with data
     * @param onActivityDataCallback 回调
     * @return 结果
     */
    public int getActivityListByTypes(final String payload, final OnActivityDataCallback onActivityDataCallback) {
        Logger.d(TAG, "getActivityListByTypes payload=" + payload);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // No app id or context is passed, only the literal identifier and the payload.
        ActivityPlatformTool.getActivityListByTypes(
                "mIdentifier", payload, onActivityDataCallback);
        return SUCCESS;
    }

    /**
     * 获取营销工具活动奖励列表
     *
     * @param payload json with data
     * @param onActivityDataCallback 回调
     * @return 结果
     */
    public int getActivityAwardsList(final String payload, final OnActivityDataCallback onActivityDataCallback) {
        Logger.d(TAG, "getActivityAwardsList payload=" + payload);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // No app id or context is passed, only the literal identifier and the payload.
        ActivityPlatformTool.getActivityAwardsList(
                "mIdentifier", payload, onActivityDataCallback);
        return SUCCESS;
    }

    /**
     * 预下载html资源
     *
     * @param payload json with data
     * @return 结果
     */
    public int preDownloadHtmlResource(String payload) {
        Logger.d(TAG, "preDownloadHtmlResource payload=" + payload);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }

        // Urls come from a "value" field that is either a JSON array or a string holding one, e.g.
        // {"value":"[\"u1\",\"u2\"]"} yields two urls.
        List<String> urls = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(payload);
            if (jsonObject.has("value")) {
                String value = jsonObject.optString("value");
                JSONArray jsArray = new JSONArray(value);
                for (int i = 0; i < jsArray.length(); i++) {
                    urls.add(jsArray.getString(i));
                }
            }

        } catch (JSONException e) {
            // A parse error is only printed; urls added before the failing element are kept and
            // still requested.
            e.printStackTrace();
        }

        // Nothing is requested for an empty list, yet SUCCESS is returned either way.
        if (urls.size() > 0) {
            // Uses the context of Unity's current Activity rather than mContext from setActivity.
            ActivitySDK.getInstance().preDownloadHtmlResource(UnityPlayer.currentActivity.getApplicationContext(), urls);
        }

        return SUCCESS;
    }

    /**
     * 获取屏幕宽度 px
     * @return 屏幕宽度
     */
    public int getScreenWidth() {
        // Measured on Unity's current Activity, not on the one stored by setActivity.
        return ScreenUtil.getScreenWidth(UnityPlayer.currentActivity);
    }

    /**
     * 获取屏幕高度 px
     * @return 屏幕高度
     */
    public int getScreenHeight() {
        // Measured on Unity's current Activity, not on the one stored by setActivity.
        return ScreenUtil.getScreenHeight(UnityPlayer.currentActivity);
    }

    /**
     * 显示Toast
     * @param msg 信息
     * @return 结果
     */
    public int showToast(final String msg) {
        // Posted to mHandler: Unity calls from its own thread, which has no Looper for a Toast.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // UnityPlayer.currentActivity is read when the Runnable executes, not when
                // showToast is called.
                Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        return SUCCESS;
    }

    /**
     * 获取社区信息
     * @param payload json with data
     * @param onActivityDataCallback 回调
     * @return 结果
     */
    public int getSocialForumData(String payload,
                                  final OnActivityDataCallback onActivityDataCallback) {
        Logger.d(TAG, "getSocialForumData payload=" + payload);

        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }

        // Result is delivered only through onActivityDataCallback; the return value covers just
        // the payload check.
        ActivityPlatformTool.getSocialForumData(mAppId, "mIdentifier", payload, onActivityDataCallback);
        return SUCCESS;
    }

    /**
     * 兑换码验证
     * @param payload json with data
     * @param onCommonCallback 回调
     * @return 结果
     */
    public int redeemCodeVerify(String payload, final OnCommonCallback onCommonCallback) {
        Logger.d(TAG, "redeemCodeVerify payload=" + payload);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // Delegates entirely to GCodeTool; the verification result arrives only through
        // onCommonCallback.
        GCodeTool.redeemCodeVerify(payload, onCommonCallback);
        return SUCCESS;
    }

    /**
     * 获取服务器下的角色信息
     * @param payload json with data
     * @param onCommonCallback 回调
     * @return 结果
     */
    public int getRolesWithServerId(String payload, OnCommonCallback onCommonCallback) {
        Logger.d(TAG, "getRolesWithServerId payload=" + payload);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // Delegates entirely to GCodeTool; the role list arrives only through onCommonCallback.
        GCodeTool.getRolesWithServerId(payload, onCommonCallback);
        return SUCCESS;
    }

    /**
     * 图片裁剪并分享到社区
     * @param payload json with data
     * @param data 文件内容
     * @param length 长度
     * @param onCommonCallback 回调
     * @return 结果
     */
    public int graphicClippingAndShareSocialForumWithUrl(String payload,
                                                         byte[] data, int length, OnCommonCallback onCommonCallback) {
        Logger.d(TAG, "graphicClippingAndShareSocialForumWithUrl payload="
                + payload + ", fileDataLength=" + length);
        if (TextUtils.isEmpty(payload)) {
            return PARAM_EMPTY;
        }
        // data and length are forwarded as given; only payload is required to be non-empty.
        ActivityPlatformTool.graphicClippingAndShareSocialForumWithUrl(payload, data, length, onCommonCallback);
        return SUCCESS;
    }

}
