/*
 * Keeps one game Activity in a static volatile field, so it is visible across threads;
 * getGameActivity returns null until setGameActivity runs.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

/**
 * 游戏的主Activity；游戏Activity在首次使用OneSDK之前设置。
 */
public class OneSDKContext {
    private static volatile Activity gameActivity;

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }
}
