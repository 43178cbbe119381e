/*
 * Declares the guard's lifecycle: attach the application, initialise with config, store user info,
 * forward fight data, and start or stop tracking.
 */
package com.wellevia.onegameguard;

import android.app.Application;
import android.content.Context;

public interface GuardApi {
    void start();

    void setApplication(Application application);

    void init(Context context, InitConfig config);

    void setUserInfo(UserInfoConfig config);

    void fight(String data);

    void stop();

}
