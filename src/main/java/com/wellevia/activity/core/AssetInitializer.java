package com.wellevia.activity.core;

import com.wellevia.activity.utils.Logger;

/**
 * Prepares assets bundled with the SDK once its signatures are set; this build bundles none.
 */
public class AssetInitializer {

    public static void init() {
        Logger.d("AssetInitializer init: no bundled assets");
    }
}
