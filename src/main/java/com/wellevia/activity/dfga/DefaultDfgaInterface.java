package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

/**
 * Used when the game hands in no analytics: the events are only logged.
 */
public class DefaultDfgaInterface implements IDfgaInterface {

    @Override
    public void initAppInfo(Context context, String version) {
        Logger.d("dfga default initAppInfo version = " + version);
    }

    @Override
    public void uploadEvent(String eventKey, HashMap params) {
        Logger.d("dfga default event " + eventKey + " " + params);
    }
}
