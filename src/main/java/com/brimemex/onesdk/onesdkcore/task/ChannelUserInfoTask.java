/*
 * Sends the reported channel profile to "onesdk/channel/userinfo" through ServerTask and only logs
 * the outcome, so callers get no result.
 */
package com.brimemex.onesdk.onesdkcore.task;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 上报渠道用户资料；结果只记日志。
 */
public class ChannelUserInfoTask extends ServerTask {
    private final OneSDKChannelUserInfo userInfo;

    public ChannelUserInfoTask(Activity activity, OneSDKChannelUserInfo userInfo) {
        super(activity);
        this.userInfo = userInfo;
    }

    @Override
    protected String path() {
        return "onesdk/channel/userinfo";
    }

    @Override
    protected void putParams(Map<String, String> form) {
        // A null userInfo sends just the common fields that ServerTask adds; otherwise all three
        // keys are sent, possibly with null values.
        if (userInfo != null) {
            form.put("nickName", userInfo.getNickName());
            form.put("avatarUrl", userInfo.getAvatarUrl());
            form.put("extraInfo", userInfo.getExtraInfo());
        }
    }

    @Override
    protected void onSucceed(JSONObject data) {
        // LogUtil.d prints only when debug is on, while the failure line below always prints
        // through LogUtil.e.
        LogUtil.d("ChannelUserInfoTask", "channel user info sent: " + data);
    }

    @Override
    protected void onFailed(int code, String msg) {
        LogUtil.e("ChannelUserInfoTask", "channel user info failed: " + code + " " + msg);
    }
}
