/*
 * A subclass supplies one channel's identity, config reader, scheme versions and its init, login,
 * logout and pay steps. The protected helpers route server login, order-id lookup and logout
 * outcome back into OneSDKCore. Every lifecycle and role-submission hook defaults to calling its
 * completion callback, if any, and nothing else, so a channel overrides only what it needs.
 * Optional functions default to unsupported and the back key to unhandled. The game activity comes
 * from OneSDKContext, so helpers that need it depend on the host activity having registered
 * itself.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKIdentification;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;

import java.util.HashMap;

/**
 * 渠道接入的基类：渠道实现初始化、登录、登出和支付；OneSDK服务端登录、订单号、登出结果和
 * 游戏Activity生命周期的默认处理在此。
 */
public abstract class OneSDKChannelBase {

    protected abstract String getPaySchemeVersion();

    protected abstract String getLoginSchemeVersion();

    public abstract OneSDKDevConfig initOneSDKDevEnv();

    public abstract void onInitImpl(IChannelInit iChannelInit);

    public abstract void onLoginImpl(IChannelLogin iChannelLogin);

    public abstract void onLogoutImpl(IChannelLogout iChannelLogout);

    public abstract BaseOrderParams onPayInit(OneSDKOrderParams oneSDKOrderParams);

    public abstract void onPayImpl(OneSDKOrderParams orderParams, String extra, IChannelPay iChannelPay);

    public abstract int getMainChannelId();

    public abstract int getChannelId();

    public abstract String getChannelName();

    public abstract String getChannelVersion();

    public abstract ConfigReader getConfigReader();

    /**
     * By default every function is reported as unsupported, to match commonCallFunction, whose
     * default does nothing.
     */
    public boolean commonIsSupportFunction(String function) {
        return false;
    }

    public void commonCallFunction(String function, OneSDKParam oneSDKParam, IOneSDKListener... iOneSDKListener) {
    }

    /**
     * Returning false leaves the key to the host activity; an override that handles back returns
     * true and reports through exitCallback which exit view applies.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback exitCallback) {
        return false;
    }

    /**
     * The float-view hooks default to doing nothing, for channels without a float view.
     */
    protected void showFloatViewImpl() {
    }

    protected void dismissFloatViewImpl() {
    }

    protected void destroyFloatViewImpl() {
    }

    /**
     * 渠道网络请求的超时（毫秒）
     */
    public int getChannelNetworkTimeout() {
        // 15000 ms, that is 15 seconds.
        return 15000;
    }

    /**
     * 渠道的实名认证状态；渠道不提供时为未认证
     */
    public OneSDKIdentification getChannelIdentification() {
        // Returns a new not-identified status, with 0 as its second value, on each call.
        return new OneSDKIdentification(false, 0);
    }

    protected Activity getActivity() {
        // Null until the host activity has registered itself with OneSDKContext, which
        // OneUnityPlayerActivity does in onCreate.
        return OneSDKContext.getGameActivity();
    }

    protected HashMap<String, Param> getInitConfig() {
        return OneSDKCore.getInstance().getInitConfig();
    }

    /**
     * 渠道登录成功后，到OneSDK服务端登录
     */
    protected void loginOneSDK(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin channelLogin) {
        // The server's answer arrives later through channelLogin, not as a return value.
        OneSDKCore.getInstance().startChannelLogin(activity, loginParams, channelLogin);
    }

    /**
     * 当前支付的OneSDK订单号
     */
    protected String getOneSDKOrderId() {
        // Reads the id from OneSDKCore's order info; a fresh OneSDKOrderInfo gives the empty
        // string here.
        return OneSDKCore.getInstance().getOrderInfo().getOrderId();
    }

    /**
     * A channel reports its logout outcome through this helper or the next one, so OneSDKCore can
     * finish or fail the logout.
     */
    protected void onesdkChannelLogoutSuccess() {
        OneSDKCore.getInstance().finishLogout();
    }

    protected void onesdkChannelLogoutFailed(String msg) {
        OneSDKCore.getInstance().onChannelLogoutFail2(msg);
    }

    /**
     * The role-submission hooks ignore userInfo by default and only complete the callback.
     */
    protected void submitCreateRoleUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    protected void submitEnterServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    protected void submitLevelUpUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    protected void submitExitServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    /**
     * The lifecycle hooks receive the host activity's own arguments; the host passes a null
     * callback, which complete tolerates.
     */
    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        complete(callback);
    }

    /**
     * A null callback is skipped, so callers that need no completion notice may pass null.
     */
    private static void complete(IOneSDKAPICallback.ICompleteCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }
}
