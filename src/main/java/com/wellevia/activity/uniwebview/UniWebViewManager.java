package com.wellevia.activity.uniwebview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.action.WebViewRegistry;
import com.wellevia.activity.utils.Logger;

/**
 * Binds the game's own web views (the Unity web-view plugin's) to the JS bridge: every web view in
 * the game's window that the bridge does not know yet, keeping the plugin's WebViewClient behind
 * the bridge's.
 */
public class UniWebViewManager {

    private static class Holder {
        private static final UniWebViewManager INSTANCE = new UniWebViewManager();
    }

    public static UniWebViewManager getInstance() {
        return Holder.INSTANCE;
    }

    public void bindUniWebViewToBridge() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            Logger.e("bindUniWebViewToBridge: no game activity");
            return;
        }
        bind(activity.getWindow().getDecorView());
    }

    private void bind(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            if (!WebViewRegistry.getInstance().getWebViewMap().containsKey(WebViewRegistry.getInstance().getWebViewId(webView))) {
                ActivitySDK.getInstance().setUniWebView(webView, webView.getWebViewClient());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }
}
