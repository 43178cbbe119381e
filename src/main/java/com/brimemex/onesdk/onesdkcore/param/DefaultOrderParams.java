/*
 * Order params with no channel fields, so getParams stays an empty map.
 */
package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;

/**
 * 渠道没有附加参数时的下单参数。
 */
public class DefaultOrderParams extends BaseOrderParams {
    public DefaultOrderParams(OneSDKOrderParams orderParams) {
        super(orderParams);
    }
}
