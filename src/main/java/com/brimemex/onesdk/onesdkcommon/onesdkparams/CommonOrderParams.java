/*
 * Order parameters built from the game's OneSDKOrderParams, to which a channel adds its account id
 * and server id under the keys accountId and channelServerId.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

/**
 * 下单时附加的渠道账号和渠道区服。
 */
public class CommonOrderParams extends BaseOrderParams {
    public CommonOrderParams(OneSDKOrderParams orderParams) {
        super(orderParams);
    }

    public void setAccountId(String accountId) {
        put("accountId", accountId);
    }

    public void setChannelServerId(String channelServerId) {
        put("channelServerId", channelServerId);
    }
}
