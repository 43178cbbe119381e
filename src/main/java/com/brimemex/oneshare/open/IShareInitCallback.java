/*
 * Reports whether an initialization step succeeded, or that it failed, with a message.
 */
package com.brimemex.oneshare.open;

public interface IShareInitCallback {
    void onInitSucceed();

    void onInitFailed(String msg);
}
