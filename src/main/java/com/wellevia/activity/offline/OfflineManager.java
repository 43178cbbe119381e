package com.wellevia.activity.offline;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

/**
 * Offline copies of pages. Pages are not pre-downloaded in this SDK version (preDownloadHtmlResource
 * only logs), so every page loads from its own URL.
 */
public class OfflineManager {

    private static class Holder {
        private static final OfflineManager INSTANCE = new OfflineManager();
    }

    public static OfflineManager getInstance() {
        return Holder.INSTANCE;
    }

    public String getOfflineUrl(Context context, String url) {
        return url;
    }

    public void onClose(Context context) {
        Logger.d("OfflineManager onClose");
    }
}
