/*
 * Turns an OneSDKPurchaseInfo into an OneSDKOrderParams by copying its eight fields one to one.
 * Null input returns null. Fields the purchase info lacks, such as productDesc, stay null, and
 * exchangeRate stays 0.
 */
package com.brimemex.onesdk.onesdkcore.param;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;

/**
 * 将简化的支付参数转为订单参数。
 */
public class Purchase2PayParams {
    public static OneSDKOrderParams convert(OneSDKPurchaseInfo info) {
        if (info == null) {
            return null;
        }
        OneSDKOrderParams params = new OneSDKOrderParams();
        params.setProductId(info.getProductId());
        params.setProductName(info.getProductName());
        params.setPrice(info.getPrice());
        params.setRoleId(info.getRoleId());
        params.setRoleName(info.getRoleName());
        params.setServerId(info.getServerId());
        params.setServerName(info.getServerName());
        params.setExtension(info.getExtension());
        return params;
    }
}
