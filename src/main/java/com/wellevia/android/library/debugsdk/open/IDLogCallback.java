/*
 * Older progress-and-result callback that DLog's deprecated reportExtraFiles overload adapts to.
 */
package com.wellevia.android.library.debugsdk.open;

/**
 * 提供给外界使用的回调接口
 */

public interface IDLogCallback {

    void onProgress(float progress);
    void onFinish(int result, String message, String detail);
}
