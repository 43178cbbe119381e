/*
 * Checks the activity SDK's rules: how a config JSON fills an ActivityConfig, how a per-page
 * config is derived from the global one, which page URLs the domain list allows, and how URL
 * parameters decide whether a page reuses the web view, adds one or opens its own activity.
 * ActivitySDK and WebViewRegistry are singletons, so the SDK is released after each test.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;

import com.unity3d.player.MockOneUnityPlayerActivity;
import com.wellevia.activity.action.WebViewRegistry;
import com.wellevia.activity.engine.tool.ActivityConfigTool;
import com.wellevia.activity.utils.SecurityDomainChecker;
import com.wellevia.activity.widget.ActWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityRulesTest {

	@After
	public void tearDown() {
		// Drops the web views and init that the URL test leaves in the singletons.
		ActivitySDK.getInstance().release();
	}

	@Test
	public void configJsonFillsOnlyGivenUsableKeys() {
		ActivityConfig config = new ActivityConfig.Builder().setUseByEngine(true).build();
		// Preset so that the check below shows channelId "0" does not overwrite an existing value.
		config.mChannelId = "old";
		ActivityConfigTool.parseConfigJson(config, "{\"appId\":\"a\",\"appKey\":\"\",\"sdkType\":\"3\",\"channelId\":\"0\","
				+ "\"channelType\":2,\"momentEnable\":true,\"webSecurityDomains\":[],\"httpHeader\":{\"X-A\":\"1\",\"X-B\":\"\"},"
				+ "\"webViewConfig\":{\"barStyle\":2,\"width\":0,\"height\":-5,\"x\":4}}");
		// From the asserts: an empty appKey leaves no signature map, "3" as a string still gives
		// sdkType 3, an empty domain array gives null, a header with an empty value is dropped,
		// width 0 becomes the screen width, and a negative height becomes 0.
		assertNull(config.mSignatureInfo);
		assertEquals(3, config.sdkType);
		assertEquals(2, config.channelType);
		assertEquals("old", config.mChannelId);
		assertTrue(config.momentEnable);
		assertNull(config.mWebSecurityDomains);
		assertEquals(1, config.mHeaderInfo.size());
		assertEquals(2, config.barStyle);
		assertEquals(Resources.getSystem().getDisplayMetrics().widthPixels, config.mWidth);
		assertEquals(0, config.mHeight);
		assertEquals(4, config.mX);
	}

	@Test
	public void aPerPageConfigIsACopyWithTheListeners() {
		ActivityConfig global = new ActivityConfig.Builder().setUseByEngine(true).build();
		ActivityConfigTool.parseConfigJson(global, "{\"appId\":\"a\",\"appKey\":\"k\",\"webSecurityDomains\":[\"x.example\"]}");
		global.mOnWebCloseListener = () -> { };
		// An empty page JSON gives back the global config itself, not a copy.
		assertSame(global, ActivityConfigTool.customizeConfig(global, ""));
		ActivityConfig page = ActivityConfigTool.customizeConfig(global, "{\"canTouchOutside\":true,\"bgColorHex\":\"#80000000\"}");
		assertNotSame(global, page);
		// The signature map maps the appId "a" to its appKey "k".
		assertEquals("k", page.mSignatureInfo.get("a"));
		assertArrayEquals(new String[]{"x.example"}, page.mWebSecurityDomains);
		assertTrue(page.useByEngine);
		// Listeners are shared by reference, while page fields such as canTouchOutside change only
		// the copy.
		assertSame(global.mOnWebCloseListener, page.mOnWebCloseListener);
		assertTrue(page.canTouchOutside);
		assertFalse(global.canTouchOutside);
		assertEquals("#80000000", page.mBgColorHex);
	}

	@Test
	public void pagesComeOnlyFromAllowedDomains() {
		// Entries may be a bare host or a host with scheme.
		String[] domains = {"vendor.example", "https://pages.example.org"};
		assertTrue(SecurityDomainChecker.isAllowed("https://act.vendor.example/p?a=1", domains));
		assertTrue(SecurityDomainChecker.isAllowed("http://vendor.example", domains));
		assertTrue(SecurityDomainChecker.isAllowed("https://pages.example.org/x", domains));
		// The host must equal the entry or end with it after a dot; a plain suffix match is
		// refused.
		assertFalse(SecurityDomainChecker.isAllowed("https://evilvendor.example/", domains));
		assertFalse(SecurityDomainChecker.isAllowed("file:///sdcard/page.html", domains));
		// With no domain list every URL is allowed.
		assertTrue(SecurityDomainChecker.isAllowed("https://any.example/", null));
	}

	@Test
	public void urlSwitchesChooseHowAPageOpens() {
		Activity game = Robolectric.buildActivity(MockOneUnityPlayerActivity.class).setup().get();
		ActivityConfig config = new ActivityConfig.Builder().build();
		ActivitySDK.getInstance().init(game, config);
		ActivitySDK.getInstance().showWebViewWithUrl(game, "https://a.example/one");
		ShadowLooper.idleMainLooper();
		ActivitySDK.getInstance().showWebViewWithUrl(game, "https://a.example/two");
		ShadowLooper.idleMainLooper();
		// A second plain URL reuses the one web view instead of adding one.
		assertEquals(1, WebViewRegistry.getInstance().getWebViewMap().size());
		// multipleWebView=1 adds a second web view on top, which loads this URL.
		ActivitySDK.getInstance().showWebViewWithUrl(game, "https://a.example/three?multipleWebView=1");
		ShadowLooper.idleMainLooper();
		assertEquals(2, WebViewRegistry.getInstance().getWebViewMap().size());
		assertEquals("https://a.example/three?multipleWebView=1",
				shadowOf(WebViewRegistry.getInstance().getTopWebView()).getLastLoadedUrl());

		ActivitySDK.getInstance().showWebViewWithUrl(game, "https://a.example/four?actWebView=1");
		// actWebView=1 starts ActWebViewActivity; it is recorded without idling the looper, so the
		// start happens within the call.
		assertEquals(ActWebViewActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}
}
