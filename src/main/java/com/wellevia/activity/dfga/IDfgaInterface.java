package com.wellevia.activity.dfga;

import android.content.Context;

import java.util.HashMap;

/**
 * Where the SDK's page events go: the game can hand in its own analytics in the config.
 */
public interface IDfgaInterface {
    void initAppInfo(Context context, String version);

    void uploadEvent(String eventKey, HashMap params);
}
