package com.wellevia.component.gcode.callback;

/**
 * The result of a redeem-code check.
 */
public interface OnRedeemListener {
    void onSuccess();

    void onFail(int code, String message);
}
