package com.wellevia.android.library.debugsdk.net.json;

import android.content.Context;

import com.wellevia.android.library.debugsdk.open.DLogConfig;

/** Body of POST /debug/api/report/init: the launch fields, signed the same way. */
public class ManualConfigJSON extends InitJSON {

    public static ManualConfigJSON fromConfig(DLogConfig config, Context context) {
        return fill(new ManualConfigJSON(), config, context);
    }
}
