package com.wellevia.activity.core;

import android.app.Activity;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.action.WebViewRegistry;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SecurityDomainChecker;

/**
 * The listener of a list page the game asked to show (showActivityListByTypes): told once
 * whether the page could be shown.
 */
public class ActivityListManager {
    private ActivitySDK.OnShowActivityListByTypeListener listener;

    private static class Holder {
        private static final ActivityListManager INSTANCE = new ActivityListManager();
    }

    public static ActivityListManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void setListener(ActivitySDK.OnShowActivityListByTypeListener listener) {
        this.listener = listener;
    }

    /**
     * A page can show over a live activity, as the only page unless its URL allows several (as
     * ActivitySDKImpl.openWebView decides). The waiting list listener, if any, hears the outcome
     * and is then dropped.
     */
    public boolean tryShow(Activity activity, String url) {
        boolean canShow = activity != null && !activity.isFinishing()
                && (WebViewRegistry.getInstance().getWebViewMap().isEmpty()
                || UrlParams.isMultipleWebViewAllowed(SecurityDomainChecker.parseUrlParams(url)));
        Logger.d("ActivityListManager tryShow " + canShow + " url=" + url);
        ActivitySDK.OnShowActivityListByTypeListener waiting;
        synchronized (this) {
            waiting = listener;
            listener = null;
        }
        if (waiting != null) {
            if (canShow) {
                waiting.onSuccess();
            } else {
                waiting.onFail(-1, "the page can't be shown: no activity, or another page is open");
            }
        }
        return canShow;
    }

    /**
     * Tells the waiting list listener that its list could not be fetched.
     */
    public void fail(int code, String message) {
        ActivitySDK.OnShowActivityListByTypeListener waiting;
        synchronized (this) {
            waiting = listener;
            listener = null;
        }
        if (waiting != null) {
            waiting.onFail(code, message);
        }
    }
}
