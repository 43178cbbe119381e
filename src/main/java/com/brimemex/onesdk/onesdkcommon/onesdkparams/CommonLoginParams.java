/*
 * Login parameters a channel fills after its own login: the channel user id under key channelUid
 * and the token under channelToken.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;

/**
 * 渠道登录后交给OneSDK服务端的渠道用户id和渠道令牌。
 */
public class CommonLoginParams extends BaseLoginParams {
    public void setChannelUid(String channelUid) {
        put("channelUid", channelUid);
    }

    public void setChannelToken(String channelToken) {
        put("channelToken", channelToken);
    }
}
