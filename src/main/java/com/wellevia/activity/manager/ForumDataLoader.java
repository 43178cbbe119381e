/*
 * Passes every argument unchanged to ActivityDataLoader.load, so forum requests share its
 * transport, flag handling and callback path.
 */
package com.wellevia.activity.manager;

import android.content.Context;

import com.wellevia.activity.ActivitySDK;

import java.util.HashMap;

/**
 * Requests of the social forum; they go the same way as the activity platform's.
 */
public class ForumDataLoader {

    private static class Holder {
        private static final ForumDataLoader INSTANCE = new ForumDataLoader();
    }

    public static ForumDataLoader getInstance() {
        return Holder.INSTANCE;
    }

    public void load(Context context, String url, String appId, String appKey, HashMap<String, String> params,
                     boolean needEncrypt, boolean isGet, String channelId, String mediaId,
                     ActivitySDK.OnActivityDataListener listener) {
        // No parameter is changed or checked here; the listener hears whatever ActivityDataLoader
        // reports.
        ActivityDataLoader.getInstance().load(context, url, appId, appKey, params, needEncrypt, isGet, channelId, mediaId, listener);
    }
}
