/*
 * Activity that WeChat opens with its reply. It builds an API object from the "Wechat_AppId"
 * config entry and passes each incoming intent to it. It then maps the response code to
 * ShareController's succeed, cancel or fail report, which also finishes this activity.
 */
package com.unity3d.player.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brimemex.oneshare.core.ConfigItem;
import com.brimemex.oneshare.core.ShareController;
import com.brimemex.oneshare.core.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's reply to a share (<package>.wxapi.WXEntryActivity, as the WeChat OpenSDK requires):
 * handed to the pending share's callback through ShareController.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing config entry gives an empty app id rather than null.
        ConfigItem appId = ShareManager.getConfig().get("Wechat_AppId");
        api = WXAPIFactory.createWXAPI(this, appId == null ? "" : appId.getValue());
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when the existing activity is reused for a new reply.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // False means the SDK could not handle the intent, so no onReq or onResp follows and the
        // activity closes here.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ShareController.INSTANCE.notifySucceed(this);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ShareController.INSTANCE.notifyCancelled(this);
                break;
            default:
                // Any other code counts as a failure: WeChat's code is passed as the error code
                // and a null message becomes an empty one.
                ShareController.INSTANCE.notifyFailed(this, resp.errCode, resp.errStr == null ? "" : resp.errStr);
                break;
        }
    }
}
