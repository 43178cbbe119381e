/*
 * Public entry point of the share SDK, exposed as a single enum constant. init must run before
 * sharing. It builds an AssetConfigLoader keyed by the app key, loads a config asset named from
 * the app id, and passes the result to ShareManager, reporting the outcome through
 * IShareInitCallback. share checks a ShareAction, stores it on ShareController as the pending
 * action, and then starts OneShareActivity, so the action is in place before the activity starts.
 */
package com.brimemex.oneshare.open;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.oneshare.bilibili.BiliShare;
import com.brimemex.oneshare.config.AssetConfigLoader;
import com.brimemex.oneshare.config.ConfigLoader;
import com.brimemex.oneshare.core.OneShareActivity;
import com.brimemex.oneshare.core.ShareController;
import com.brimemex.oneshare.core.ShareManager;
import com.brimemex.oneshare.utils.AppUtils;
import com.brimemex.oneshare.utils.ErrorInfo;
import com.brimemex.oneshare.utils.LogUtils;

/**
 * The single INSTANCE constant gives every caller the same entry point without a separate
 * singleton holder.
 */
public enum  OneShareAPI {
    INSTANCE;
    private static final String TAG = "OneShareAPI";
    /**
     * %1s formats a string with a minimum width of 1, so an app id "abc" gives the asset name
     * "_abc_share.config".
     */
    private static final String SUFFIX_CONFIG_NAME = "_%1s_share.config";

    public void init(Context activity, String faceAppId, String faceAppKey, IShareInitCallback callback) {
        LogUtils.init();

        LogUtils.log(TAG, "Share SDK version: 1.4.2");

        // Both checks throw before any config work, so a bad call never reaches ShareManager;
        // TextUtils.isEmpty treats empty strings the same as null.
        if (activity == null) {
            LogUtils.log(TAG, "activity is null!");
            throw new NullPointerException("activity is null!");
        }

        if (TextUtils.isEmpty(faceAppId) || TextUtils.isEmpty(faceAppKey)) {
            LogUtils.log(TAG, "appId or appKey is null!");
            throw new NullPointerException("appId or appKey is null!");
        }
        ConfigLoader configLoader = new AssetConfigLoader(activity, faceAppKey);

        String assetsName = String.format(SUFFIX_CONFIG_NAME, faceAppId);


        // Any exception from loading or setting the config goes to onInitFailed. Success is
        // reported only when getConfig returns non-null, so a null config fires neither callback.
        try {
            configLoader.load(assetsName);
            ShareManager.setConfig(configLoader.getConfig());
            if (configLoader.getConfig() != null) {
                if (callback != null) {
                    callback.onInitSucceed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(TAG, "OneShare init error");
            if (callback != null) {
                callback.onInitFailed("OneShare init error");
            }
        }
    }

    /**
     * The keys go straight to BiliShare.init, apart from the asset config loaded by init.
     */
    public void initBiliShare(String b_appId, String b_appKey) {
        BiliShare.init(b_appId, b_appKey);
    }

    public boolean isThirdAppInstalled(int platformId, Context activity) {
        return AppUtils.isInstalled(platformId, activity);
    }

    public void share(ShareAction action, Context activity) {
        if (activity == null) {
            LogUtils.log(TAG, "context is null!");
            throw new NullPointerException("context is null!");
        }

        if (action == null) {
            LogUtils.log(TAG, "action is null!");
            throw new NullPointerException("action is null!");
        }

        // Content type 101 is the one WeChatShare routes to its text share. A text action with
        // empty text fails here without starting the activity, firing the message-only callback
        // first and then the coded one.
        if (action.getContentType() == 101 && TextUtils.isEmpty(action.getText())) {
            if (action.getCallBack() != null) {
                action.getCallBack().onShareFailed(action.getPlatformId(), ErrorInfo.MSG_CONTENT_EMPTY);
                action.getCallBack().onShareFailedWithCode(
                        action.getPlatformId(),
                        ErrorInfo.CODE_CONTENT_EMPTY,
                        ErrorInfo.MSG_CONTENT_EMPTY);
            }
            return;
        }


        // Logging sits inside a try, so a failure while building the action's string cannot stop
        // the share.
        try {
            LogUtils.log(TAG, "action:" + action.toString());
        } catch (Exception e) {
            e.getMessage();
        }

        // setPendingAction is the only way the action reaches the share flow here, because
        // actionStart receives just the context, so it must be called first.
        ShareController.INSTANCE.setPendingAction(action);
        OneShareActivity.actionStart(activity);
    }
}
