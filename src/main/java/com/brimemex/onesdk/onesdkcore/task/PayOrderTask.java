/*
 * Creates an order at the "onesdk/order" path through ServerTask. The request form holds the pay
 * scheme version and every OneSDKOrderParams field, followed by the channel map from
 * BaseOrderParams. On success the reply's orderId, together with the game's product id and price,
 * is stored in the shared OneSDKCore order info. Only then does the callback receive extraOne and
 * the orderId. On failure the server's code and message pass straight through.
 */
package com.brimemex.onesdk.onesdkcore.task;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCore;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * OneSDK下单：服务端生成订单号和渠道支付数据（extraOne）。
 */
public class PayOrderTask extends ServerTask {
    private final OneSDKOrderParams orderParams;
    private final BaseOrderParams baseParams;
    private final IOneSDKChannelPay callback;

    public PayOrderTask(Activity activity, OneSDKOrderParams orderParams, BaseOrderParams baseParams, IOneSDKChannelPay callback) {
        super(activity);
        this.orderParams = orderParams;
        this.baseParams = baseParams;
        this.callback = callback;
    }

    @Override
    protected String path() {
        return "onesdk/order";
    }

    @Override
    protected void putParams(Map<String, String> form) {
        OneSDKOrderParams p = orderParams;
        form.put("paySchemeVersion", OneSDKCore.getInstance().getPaySchemeVersion());
        form.put("productId", p.getProductId());
        form.put("productName", p.getProductName());
        form.put("productDesc", p.getProductDesc());
        // Ints go out as decimal text: a price of 600 and an unset exchangeRate send "600" and
        // "0".
        form.put("price", String.valueOf(p.getPrice()));
        form.put("exchangeRate", String.valueOf(p.getExchangeRate()));
        form.put("roleId", p.getRoleId());
        form.put("roleName", p.getRoleName());
        form.put("serverId", p.getServerId());
        form.put("serverName", p.getServerName());
        form.put("balance", p.getBalance());
        form.put("vip", p.getVip());
        form.put("lv", p.getLv());
        form.put("partyName", p.getPartyName());
        form.put("company", p.getCompany());
        form.put("currencyName", p.getCurrencyName());
        form.put("appName", p.getAppName());
        form.put("extension", p.getExtension());
        // Channel fields come last, so one named like an order field, such as price, replaces the
        // game's value in the request.
        form.putAll(baseParams.getParams());
    }

    @Override
    protected void onSucceed(JSONObject data) {
        // optString gives "" when the reply has no orderId, and that empty id is what gets stored
        // and passed on.
        String orderId = data.optString("orderId");
        OneSDKOrderInfo orderInfo = OneSDKCore.getInstance().getOrderInfo();
        orderInfo.setOrderId(orderId);
        orderInfo.setProductId(orderParams.getProductId());
        orderInfo.setPrice(orderParams.getPrice());
        callback.onOneSDKPayOrderSucceed(data.optString("extraOne"), orderId);
    }

    @Override
    protected void onFailed(int code, String msg) {
        callback.onOneSDKPayOrderFailed(code, msg);
    }
}
