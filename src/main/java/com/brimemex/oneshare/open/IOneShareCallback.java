package com.brimemex.oneshare.open;

/**
 * Result of one share, called on the main thread.
 */
public interface IOneShareCallback {
    void onShareSucceed(int platformId);

    void onShareCancelled(int platformId);

    void onShareFailed(int platformId, String msg);

    void onShareFailedWithCode(int platformId, int errCode, String msg);

    void handleShareException(Exception e);
}
