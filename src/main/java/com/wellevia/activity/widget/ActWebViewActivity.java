/*
 * Shows one web page full screen in its own activity, but only after checking that the URL passed
 * to open lies in one of the security domains of the SDK's current config. onCreate builds a
 * Brower, routes its listener calls to this activity, hooks the WebView into the shared JS bridge
 * and config, and then loads the URL. Activity results go back to the bridge for that WebView.
 * onDestroy unregisters and closes the page and then calls the game's close listener.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.action.WebViewRegistry;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ConfigManager;
import com.wellevia.activity.manager.ResourceUtils;
import com.wellevia.activity.utils.SecurityDomainChecker;

/**
 * A page in its own activity (URLs with actWebView=1), on the same bridge as the dialog's pages.
 */
public class ActWebViewActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private Brower browser;
    private ActivityConfig config;

    /**
     * The URL travels only as an intent extra; it is checked in onCreate, not here, so any caller
     * can open any URL and still meet the domain check.
     */
    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, ActWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        config = ActivitySDK.getInstance().getActivityConfig();
        // With no SDK config there is nothing to check against, so the page is refused. In either
        // refused case browser stays null, which is why onActivityResult and onDestroy test it
        // before use.
        if (config == null || !SecurityDomainChecker.isAllowed(url, config.mWebSecurityDomains)) {
            Toast.makeText(this, ResourceUtils.getString(this, "wp_act_security_domain_tip"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        browser = new Brower(this);
        browser.setOnBrowerListener(new Brower.OnBrowerListener() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onStartActivityForResult(Intent intent, int requestCode) {
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onOpenOuter(String outerUrl) {
                startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(outerUrl)));
            }

            @Override
            public void onSetBackgroundColor(String colorHex) {
                browser.setBackgroundColor(android.graphics.Color.parseColor(colorHex));
            }
        });
        setContentView(browser);
        // The bridge is set up and the config applied before loadUrl, so the first page load
        // already runs with both.
        WebViewBridgeManager.getInstance().init(browser.getWebView(), config, null);
        ConfigManager.getInstance().applyConfig(browser.getWebView(), config);
        browser.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (browser != null) {
            // This returns the results of activities the page started through
            // onStartActivityForResult to the bridge state of this WebView.
            WebViewBridgeManager.getInstance().onActivityResult(browser.getWebView(), requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (browser != null) {
            // The WebView is unregistered before close destroys it, and browser is set to null so
            // that a late onActivityResult skips the bridge.
            WebViewRegistry.getInstance().unregister(browser.getWebView());
            browser.close();
            browser = null;
        }
        // Like a dialog page, the game hears the close however the page ended, refused pages too.
        if (config != null && config.mOnWebCloseListener != null) {
            config.mOnWebCloseListener.onWebClose();
        }
        super.onDestroy();
    }
}
