/*
 * Shows a non-cancelable dialog with the product name and the price in yuan, then reports the
 * user's choice to a Listener: the continue button calls onContinue and the cancel button calls
 * onCancel. The back key and outside touches can't dismiss it, so it closes only through one of
 * these two buttons.
 */
package com.brimemex.onesdk.onesdkcore.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

/**
 * 充值提示（实名且非未成年账号）：确认后继续支付，取消则支付失败。
 */
public class MinorOrderTipsTask {
    private final Activity activity;
    private final OneSDKOrderParams orderParams;
    private final Listener listener;

    public MinorOrderTipsTask(Activity activity, OneSDKOrderParams orderParams, BaseOrderParams baseParams, Listener listener) {
        this.activity = activity;
        this.orderParams = orderParams;
        this.listener = listener;
    }

    public void execute() {
        // Must run on the main thread because it shows a dialog. The message turns fen into yuan
        // with price / 100.0, so 600 reads "6.0" and 1999 reads "19.99".
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("充值提示")
                .setMessage("本次充值" + orderParams.getProductName() + "需支付"
                        + orderParams.getPrice() / 100.0 + "元，是否继续支付？")
                .setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onContinue();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public interface Listener {
        void onContinue();

        void onCancel();
    }
}
