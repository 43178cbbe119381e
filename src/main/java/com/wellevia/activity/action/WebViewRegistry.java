/*
 * Keeps WebViews under string ids so they can be found later by id or by identity. register stores
 * a weak reference under a time-based id, pushes that id onto a stack and writes it into the
 * view's tag. getTopWebView and getTopWebViewId read the most recent registration still present.
 * unregister removes the id from both the map and the stack. getWebViewId prefers the tag and
 * falls back to a scan of the map by identity. A process-wide instance is available through
 * getInstance, and nothing here is synchronized.
 */
package com.wellevia.activity.action;

import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.activity.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class WebViewRegistry {
    /**
     * Weak references let a registered view be garbage collected; its entry stays until
     * unregister, and get() on it then returns null.
     */
    private HashMap<String, WeakReference<WebView>> webViewMap;
    /**
     * Ordered by registration, with the newest id on top; since unregister can remove an id from
     * any position, the top is the latest id still registered.
     */
    private Stack<String> webViewStack;
    /**
     * Last id handed out; register keeps each new id strictly greater than this one.
     */
    private long lastWebViewId;

    public WebViewRegistry() {
        webViewMap = new HashMap<>();
        webViewStack = new Stack<>();
        webViewMap.clear();
        webViewStack.clear();
    }


    /**
     * The holder class is initialised on the first getInstance call, which creates the shared
     * instance once.
     */
    public static WebViewRegistry getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns true only when an entry was actually removed, and false for a view that was never
     * registered or was already unregistered.
     */
    public boolean unregister(WebView webView) {
        String webViewId = getWebViewId(webView);
        if (webViewMap!= null) {
            Logger.d("mWebViewHashMap.size() = " + webViewMap.size() + ", webViewId = " + webViewId);
            // When the tag-derived id is empty or unknown, for example a tag still holding an id
            // removed earlier, the map is scanned for an entry whose referent is this exact view.
            if (TextUtils.isEmpty(webViewId) || !webViewMap.containsKey(webViewId)) {
                if (webViewMap.size() <= 0) {
                    return false;
                }
                for (Map.Entry<String, WeakReference<WebView>> map : webViewMap.entrySet()) {
                    Logger.d("map.getValue() = " + map.getValue() + ", webView = " + webView);
                    if (map.getValue() == null) {
                        continue;
                    }
                    if (map.getValue().get() == webView) {
                        webViewId = map.getKey();
                        break;
                    }
                }
                if (TextUtils.isEmpty(webViewId) || !webViewMap.containsKey(webViewId)) {
                    return false;
                }
            }

            // Removing from both collections together keeps the stack holding only ids the map
            // knows, which getTopWebView relies on.
            webViewMap.remove(webViewId);
            webViewStack.remove(webViewId);

            return true;
        }
        return false;
    }

    public WebView getTopWebView() {
        // Null when nothing is registered or the top id has no entry; a top entry whose view was
        // collected also yields null from get() below.
        if (webViewMap.size() <= 0 || webViewStack.size() <= 0 || webViewMap.get(webViewStack.peek()) == null) {
            return null;
        }

        return webViewMap.get(webViewStack.peek()).get();
    }

    public String register(WebView webView) {
        if (webView != null) {
            // The id is the registration time in milliseconds as text, moved past the previous id
            // when needed so it stays unique, and it is also written to the tag so lookups skip
            // the scan. A null view registers nothing and returns an empty id.
            lastWebViewId = Math.max(System.currentTimeMillis(), lastWebViewId + 1);
            String webViewId = String.valueOf(lastWebViewId);

            webViewMap.put(webViewId, new WeakReference<>(webView));
            webViewStack.add(webViewId);
            // Overwrites any existing tag; getWebViewId reads the tag first and casts it to
            // String.
            webView.setTag(webViewId);
            return webViewId;
        }
        return "";
    }

    public String getWebViewId(WebView webView) {
        if (webView == null) {
            return "";
        }
        String webViewId = "";
        // The tag is trusted without checking the map, and unregister does not clear it, so a view
        // keeps reporting its old id after removal.
        if (webView.getTag() != null) {
            Logger.d("webView.getTag() = " + webView.getTag());
            return (String) webView.getTag();
        } else {
            Logger.d("mWebViewHashMap = " + webViewMap);
            if (webViewMap != null && webViewMap.size() > 0) {
                Logger.d("mWebViewHashMap.size() = " + webViewMap.size());
                for (Map.Entry<String, WeakReference<WebView>> map : webViewMap.entrySet()) {
                    Logger.d("map.getValue() = " + map.getValue() + ", webView = " + webView);
                    if (map.getValue() == null) {
                        continue;
                    }
                    if (map.getValue().get() == webView) {
                        webViewId = map.getKey();
                        // Caches the id found by the scan in the tag, so later lookups for this
                        // view skip the scan.
                        webView.setTag(webViewId);
                        break;
                    }
                }
            }
        }
        Logger.d("webViewId = " + webViewId);
        return webViewId;
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller affect the registry directly.
     */
    public HashMap<String, WeakReference<WebView>> getWebViewMap() {
        return webViewMap;
    }

    public String getTopWebViewId() {
        if (webViewStack.size() > 0) {
            return webViewStack.peek();
        }
        return "";
    }


    private static class SingletonHolder {
        private static WebViewRegistry instance = new WebViewRegistry();
    }
}
