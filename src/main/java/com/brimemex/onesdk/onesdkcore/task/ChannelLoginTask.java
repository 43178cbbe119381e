/*
 * Sends the channel's login fields to the "onesdk/login" path through ServerTask. On success it
 * writes userId, token and ip from the reply into the shared OneSDKCore account, then hands
 * extraOne to the callback, so a callback that reads the account sees the new values. On failure
 * the code and message pass to the callback unchanged.
 */
package com.brimemex.onesdk.onesdkcore.task;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCore;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * OneSDK登录：服务端校验渠道令牌，返回OneSDK账号和渠道数据（extraOne）。
 */
public class ChannelLoginTask extends ServerTask {
    private final BaseLoginParams loginParams;
    private final IOneSDKChannelLogin callback;

    public ChannelLoginTask(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin callback) {
        super(activity);
        this.loginParams = loginParams;
        this.callback = callback;
    }

    @Override
    protected String path() {
        return "onesdk/login";
    }

    @Override
    protected void putParams(Map<String, String> form) {
        form.put("loginSchemeVersion", OneSDKCore.getInstance().getLoginSchemeVersion());
        // Added after the scheme version, so a channel field also named loginSchemeVersion
        // replaces it.
        form.putAll(loginParams.getParams());
    }

    @Override
    protected void onSucceed(JSONObject data) {
        OneSDKAccount account = OneSDKCore.getInstance().getAccount();
        // optString yields "" for a missing key, so an absent userId leaves the account with an
        // empty id, not null.
        account.setUserId(data.optString("userId"));
        account.setToken(data.optString("token"));
        account.setIP(data.optString("ip"));
        callback.onOneSDKChannelLoginSucceed(data.optString("extraOne"));
    }

    @Override
    protected void onFailed(int code, String msg) {
        callback.onOneSDKChannelLoginFailed(code, msg);
    }
}
