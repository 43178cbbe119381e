/*
 * Process-wide facade that forwards every lifecycle call straight to one DefaultGuard and adds no
 * logic of its own. The instance is created lazily through a holder class, so callers reach the
 * guard only through getInstance().
 */
package com.wellevia.onegameguard;

import android.app.Application;
import android.content.Context;

import com.wellevia.onegameguard.impl.DefaultGuard;
import com.wellevia.onegameguard.utils.IProguard;

public class OneGuardServiceManager implements IProguard {

    public static final int    APP_TID       = 15;
    public static final String APP_SECRET    = "YOUR_APP_SECRET";
    public static final String LOG_TAG       = "OneGuard";
    public static final  String COS_FILE_PATH = "/%s/2/**";

    /**
     * Set in the private constructor, and every forwarding method dereferences it.
     */
    GuardApi oneGuard = null;

    /**
     * The JVM initialises this holder on the first getInstance() call, which gives lazy,
     * thread-safe, single construction.
     */
    private static class InstanceHolder {
        private static final OneGuardServiceManager INSTANCE = new OneGuardServiceManager();
    }

    private OneGuardServiceManager() {
        oneGuard = new DefaultGuard();
    }

    public static OneGuardServiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void onStart() {
        oneGuard.start();
    }

    public void setApplication(Application application) {
        oneGuard.setApplication(application);
    }

    public void init(Context context, InitConfig config) {
        oneGuard.init(context,config);
    }

    public void setUserInfo(UserInfoConfig config) {
        oneGuard.setUserInfo(config);
    }

    public void fight(String data) {
        oneGuard.fight(data);
    }

    public void onStop() {
        oneGuard.stop();
    }

}
