/*
 * Wraps the game's order params together with an ordered map of extra channel fields that
 * subclasses fill through put, where null becomes "". PayOrderTask adds this map after the order
 * fields, so a key of the same name replaces the order value.
 */
package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下单时附加的渠道参数。
 */
public class BaseOrderParams {
    private final OneSDKOrderParams orderParams;
    private final Map<String, String> params = new LinkedHashMap<>();

    public BaseOrderParams(OneSDKOrderParams orderParams) {
        this.orderParams = orderParams;
    }

    public String getProductId() {
        return orderParams.getProductId();
    }

    protected void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
