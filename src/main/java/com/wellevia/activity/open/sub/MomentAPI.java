/*
 * Forwards the moments calls to the WMGameMoments singleton, one call each: init passes the app
 * credentials and the host, and getMomentUserInfo and publishMoment pass their callbacks straight
 * through, so results and errors come from WMGameMoments.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.moment.WMGameMoments;
import com.wellevia.activity.open.callback.IMomentCallback;

/**
 * The SDK's moments facade over WMGameMoments. init comes from ActivitySDKImpl.init when moments are enabled;
 * the user is signed in by ActivitySDKImpl.setGameUserInfo.
 */
public class MomentAPI {
    private MomentAPI() {
    }

    private static class MomentAPIHolder {
        public static final MomentAPI INSTANCE = new MomentAPI();
    }

    public static MomentAPI getInstance() {
        return MomentAPIHolder.INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String momentHost) {
        WMGameMoments.getInstance().init(context, appId, appKey, momentHost);
    }

    public void getMomentUserInfo(Context context, IMomentCallback.OnGetMomentUserInfoCallback callback) {
        WMGameMoments.getInstance().getUserInfo(context, callback);
    }

    /**
     * The entity is handed over as is; the published moment's id or the failure comes back on the
     * callback.
     */
    public void publishMoment(Context context, MomentEntity entity, IMomentCallback.OnPublishMomentCallback callback) {
        WMGameMoments.getInstance().publish(context, entity, callback);
    }
}
