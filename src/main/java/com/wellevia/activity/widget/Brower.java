/*
 * Holds one WebView and sends its page events and URL overrides to the WebViewBridgeManager
 * singleton. It also keeps a close button that is hidden for bar style 0 and shown for any other
 * style. The host supplies an OnBrowerListener to decide what closing, activity results, outer
 * links and background colours mean. Call order matters: loadUrl reads the URL's barStyle after
 * any setBarStyle or setSurvey, so the URL wins. close releases the bridge state and destroys the
 * WebView, after which this instance should not load again.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.DisplayManager;
import com.wellevia.activity.utils.Logger;

/**
 * The page holder: a WebView whose loads and bridge messages go to the JS bridge, and, for bar
 * styles other than 0 (1 page bar, 2 survey), a close button over its top right corner.
 */
public class Brower extends RelativeLayout {
    /**
     * This is the query parameter that parseBarStyle reads, for example "...?barStyle=0" hides the
     * close button.
     */
    public static final String BAR_STYLE_PARAM = "barStyle";

    /**
     * These are the callbacks to the host. In this class only onClose is called, from the close
     * button; the other three are left for bridge code that fetches the listener through
     * getOnBrowerListener.
     */
    public interface OnBrowerListener {
        void onClose();

        void onStartActivityForResult(Intent intent, int requestCode);

        void onOpenOuter(String url);

        void onSetBackgroundColor(String colorHex);
    }

    private WebView webView;
    private final TextView closeButton;
    private OnBrowerListener listener;
    private boolean survey;
    private boolean offlineEnable;

    public Brower(Context context) {
        super(context);
        webView = new WebView(context);
        // Each load event and override decision goes to the bridge singleton, which tells WebViews
        // apart by the view argument.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewBridgeManager.getInstance().onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request);
            }

            // This is the String overload that older Android versions call. It goes to the same
            // bridge method family, so both paths make the same decision.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url);
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeButton = new TextView(context);
        closeButton.setText("Close");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(Color.DKGRAY);
        closeButton.setGravity(Gravity.CENTER);
        int padding = DisplayManager.getInstance().toPixels(context, 8);
        closeButton.setPadding(padding, padding, padding, padding);
        // The button starts hidden, and only setBarStyle with a nonzero value, setSurvey(true) or
        // a barStyle URL parameter shows it.
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // With wrap-content size and top and right alignment, the button is drawn over the
        // WebView's top right corner, because it was added after the WebView.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, lp);
    }

    public WebView getWebView() {
        return webView;
    }

    public OnBrowerListener getOnBrowerListener() {
        return listener;
    }

    public void setOnBrowerListener(OnBrowerListener listener) {
        this.listener = listener;
    }

    /**
     * Size of the page in dp.
     */
    public void setWebSize(int width, int height) {
        // The WebView's layout params already exist because the constructor added it. A size of 0
        // or less means match parent, so setWebSize(0, 400) gives full width and 400 dp of height.
        ViewGroup.LayoutParams lp = webView.getLayoutParams();
        lp.width = width > 0 ? DisplayManager.getInstance().toPixels(getContext(), width) : ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = height > 0 ? DisplayManager.getInstance().toPixels(getContext(), height) : ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(lp);
    }

    public void setTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setBarStyle(int barStyle) {
        // Any nonzero value shows the button, including values other than 1 and 2, such as 5.
        closeButton.setVisibility(barStyle == 0 ? GONE : VISIBLE);
    }

    public void setSurvey(boolean survey) {
        this.survey = survey;
        // setSurvey(false) only clears the flag; it leaves the button visible if it was shown.
        if (survey) {
            setBarStyle(2);
        }
    }

    public boolean isSurvey() {
        return survey;
    }

    public void setOfflineEnable(boolean offlineEnable) {
        this.offlineEnable = offlineEnable;
    }

    /**
     * A page may set its own bar style with the barStyle query parameter.
     */
    public void parseBarStyle(String url) {
        // A value that is not a number, such as "abc", throws NumberFormatException here; it is
        // logged, and the bar style stays as it was.
        try {
            String value = url == null ? null : Uri.parse(url).getQueryParameter(BAR_STYLE_PARAM);
            if (value != null) {
                setBarStyle(Integer.parseInt(value));
            }
        } catch (Exception e) {
            Logger.e("parseBarStyle " + e.getMessage());
        }
    }

    public void loadUrl(String url) {
        Logger.d("Brower loadUrl " + url + " offline=" + offlineEnable);
        webView.loadUrl(url);
        // The URL is parsed after the load starts, so its barStyle overrides whatever style was
        // set before.
        parseBarStyle(url);
    }

    public void close() {
        // Bridge state is released while the WebView is still alive. The view is removed before
        // destroy, and the listener is cleared so that a late click on the close button does
        // nothing.
        WebViewBridgeManager.getInstance().release(webView);
        removeView(webView);
        webView.stopLoading();
        webView.destroy();
        listener = null;
    }
}
