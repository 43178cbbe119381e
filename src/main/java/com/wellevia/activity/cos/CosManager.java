package com.wellevia.activity.cos;

import com.wellevia.activity.net.HttpCallback;

/**
 * The activity SDK's own storage-service calls beside the COS SDK (not com.wellevia.cos.api.CosManager): the
 * album library's licence.
 */
public class CosManager {
    private CosManager() {
    }

    private static class Holder {
        private static final CosManager INSTANCE = new CosManager();
    }

    public static CosManager getInstance() {
        return Holder.INSTANCE;
    }

    public void requestAlbumLicense(HttpCallback<String> callback) {
        CosRequest.create("/album/license").enqueue(callback);
    }
}
