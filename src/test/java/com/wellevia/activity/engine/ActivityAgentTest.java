/*
 * Robolectric tests that drive ActivityAgent as the game engine calls it and check what reaches
 * the game and the pages. setUp starts the local backend and builds a mock player activity. It
 * then sets that activity and the close and page-action listeners before init. Callbacks are
 * written as strings into one queue, and next() takes them in arrival order while it runs the main
 * looper. openPage and lastScript open a page and read the last script it ran, running queued
 * main-thread work first. tearDown releases ActivitySDK so that no page or config carries into the
 * next test.
 */
package com.wellevia.activity.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.MockOneUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.action.WebViewRegistry;
import com.wellevia.activity.dfga.IDfgaInterface;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.SdkInitManager;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.widget.ActWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class ActivityAgentTest {
	static final String APP_ID = "20001";
	static final String APP_KEY = "k7Hq2mZp9Lx4Vt8Rb3Nw6Yc1Fd5Gs0Ja";
	static final String PAGE = "https://act.vendor.example/page/event";
	/**
	 * The config init receives. webSecurityDomains lists vendor.example, so PAGE on
	 * act.vendor.example passes the domain check and elsewhere.example is refused. barStyle 1 is
	 * the value the survey test expects to get back after a survey.
	 */
	static final String CONFIG = "{\"appId\":\"" + APP_ID + "\",\"appKey\":\"" + APP_KEY + "\",\"channelId\":\"7\","
			+ "\"webSecurityDomains\":[\"vendor.example\"],\"webViewConfig\":{\"barStyle\":1,\"width\":0,\"height\":0}}";

	/**
	 * A singleton, so every test shares it; per-test state is cleared by the release in tearDown.
	 */
	private final ActivityAgent agent = ActivityAgent.getInstance();
	/**
	 * The listeners and callbacks put strings here such as "close w1" or "action w4 {...}". A
	 * blocking queue lets next() wait for values added from any thread.
	 */
	private final BlockingQueue<String> unity = new LinkedBlockingQueue<>();
	private Activity game;

	@Before
	public void setUp() throws Exception {
		// The backend is started before anything can send a request to it.
		LocalBackend.start();
		game = Robolectric.buildActivity(MockOneUnityPlayerActivity.class).setup().get();
		// setActivity answers 0 when it accepts the activity; it runs before init here.
		assertEquals(0, agent.setActivity(game));
		agent.setOnWebCloseListener(id -> unity.add("close " + id));
		agent.setOnJsActionListener((id, payload) -> unity.add("action " + id + " " + payload));
		// init answers 0 for a valid config; the first test shows that an empty config gives -1.
		assertEquals(0, agent.init(CONFIG));
	}

	@After
	public void tearDown() {
		// Clears the top WebView as well as the config; the last test checks the WebView part
		// directly.
		ActivitySDK.getInstance().release();
	}

	/**
	 * Waits at most 15 s. Each turn runs pending main-looper work, so callbacks posted to the main
	 * thread fire, then polls the queue for 20 ms so callbacks added from other threads also
	 * arrive. On timeout it throws "no callback" to fail the test.
	 */
	private String next() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			String value = unity.poll(20, TimeUnit.MILLISECONDS);
			if (value != null) {
				return value;
			}
		}
		throw new AssertionError("no callback");
	}

	private WebView openPage(String id, String url) {
		// openWebView answers 0 before the page exists; the WebView is registered only after the
		// main looper runs.
		assertEquals(0, agent.openWebView(id, url, ""));
		ShadowLooper.idleMainLooper();
		WebView page = WebViewRegistry.getInstance().getTopWebView();
		assertNotNull(page);
		return page;
	}

	private static String lastScript(WebView page) {
		// Idling first lets a queued evaluateJavascript run before the shadow is read.
		ShadowLooper.idleMainLooper();
		return shadowOf(page).getLastEvaluatedJavascript();
	}

	@Test
	public void initKeepsTheConfigAndUserInfoReachesTheSdk() {
		ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
		// The signature map is keyed by appId and holds the appKey from CONFIG.
		assertEquals(APP_KEY, config.mSignatureInfo.get(APP_ID));
		assertEquals("7", config.mChannelId);
		// Set because the SDK was initialised through the engine agent.
		assertTrue(config.useByEngine);
		assertEquals(APP_ID, SdkInitManager.getInstance().getAppId());
		assertEquals(0, agent.setGameUserInfo("{\"appId\":\"" + APP_ID + "\",\"uid\":\"u1\",\"token\":\"t1\",\"serviceId\":\"s1\","
				+ "\"serviceName\":\"S\",\"roleId\":\"r1\",\"roleName\":\"R\",\"roleLevel\":\"9\",\"roleVip\":\"1\",\"gender\":\"f\","
				+ "\"occupation\":\"o\",\"userCharge\":\"0\",\"offlineDuration\":\"0\",\"sect\":\"x\"}"));
		// The role fields sent as JSON come back through the user-info holder for this activity.
		assertEquals("r1", GameUserInfoHolder.getInstance().getGameUserInfoBean(game).getRoleId());
		assertEquals(-1, agent.init(""));
	}

	@Test
	public void openWebViewShowsThePageAndClosingTellsUnity() throws Exception {
		// The first of three ways to close a dialog page: closeWebView, the back key, and the
		// page's own close action. Each must send "close <id>" to the listener.
		WebView page = openPage("w1", PAGE);
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
		// The WebView's user agent carries the SDK marker "sdkname/activitysdk".
		assertTrue(page.getSettings().getUserAgentString().contains("sdkname/activitysdk"));
		assertEquals(0, agent.closeWebView("w1"));
		assertEquals("close w1", next());
		// After closing, no WebView stays registered.
		assertNull(WebViewRegistry.getInstance().getTopWebView());

		openPage("w6", PAGE);
		// The page is shown in a DialogFragment tagged "activity"; a back key-up sent to its
		// dialog closes it.
		DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("activity");
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("close w6", next());

		openPage("w2", PAGE);
		// pageSends answers true when the bridge URL was consumed by the page's WebViewClient.
		assertTrue(EngineTesting.pageSends(WebViewRegistry.getInstance().getTopWebView(), "{\"funcname\":\"close\"}"));
		assertEquals("close w2", next());
	}

	@Test
	public void anActWebViewPageClosesByItsCloseActionOrBackAndTellsUnity() throws Exception {
		// With actWebView=1 the page opens in its own ActWebViewActivity. Both the close action
		// and onBackPressed make that activity finish, and it is driven through destroy before the
		// close callback is awaited.
		ActivityController<ActWebViewActivity> closed = openActPage("a1");
		assertTrue(EngineTesting.pageSends(WebViewRegistry.getInstance().getTopWebView(), "{\"funcname\":\"close\"}"));
		assertTrue(closed.get().isFinishing());
		closed.pause().stop().destroy();
		assertEquals("close a1", next());

		ActivityController<ActWebViewActivity> backed = openActPage("a2");
		backed.get().onBackPressed();
		assertTrue(backed.get().isFinishing());
		backed.pause().stop().destroy();
		assertEquals("close a2", next());
	}

	private ActivityController<ActWebViewActivity> openActPage(String id) {
		// The actWebView=1 query makes openWebView start ActWebViewActivity rather than a dialog.
		// The test builds that activity from the intent the game activity started.
		assertEquals(0, agent.openWebView(id, PAGE + "?actWebView=1", ""));
		ShadowLooper.idleMainLooper();
		return Robolectric.buildActivity(ActWebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	@Test
	public void aPageOutsideTheAllowedDomainsIsRefused() throws Exception {
		// A refused page still answers 0. The refusal shows as a close callback, a toast and no
		// registered WebView.
		assertEquals(0, agent.openWebView("w3", "https://elsewhere.example/page", ""));
		assertEquals("close w3", next());
		assertNull(WebViewRegistry.getInstance().getTopWebView());
		assertEquals("This page is not from an allowed domain.", ShadowToast.getTextOfLatestToast());

		// The ActWebViewActivity variant refuses the same domain by finishing itself during setup,
		// and also reports close.
		assertEquals(0, agent.openWebView("w6", "https://elsewhere.example/page?actWebView=1", ""));
		ShadowLooper.idleMainLooper();
		ActivityController<ActWebViewActivity> refused = Robolectric.buildActivity(ActWebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		assertTrue(refused.get().isFinishing());
		refused.pause().stop().destroy();
		assertEquals("close w6", next());
	}

	@Test
	public void aFinishedSurveyReachesUnity() throws Exception {
		// The survey callback gets JSON whose id is the caller's "q9" and whose value is a string
		// holding the page's surveyFinish params.
		assertEquals(0, agent.openSurvey("s1", "https://act.vendor.example/page/survey", "", "{\"id\":\"q9\"}",
				(id, payload) -> unity.add("survey " + id + " " + payload)));
		ShadowLooper.idleMainLooper();
		EngineTesting.pageSends(WebViewRegistry.getInstance().getTopWebView(),
				"{\"funcname\":\"surveyFinish\",\"params\":{\"surveyId\":\"sv1\",\"answerId\":\"a2\"}}");
		String survey = next();
		assertTrue(survey, survey.startsWith("survey s1 "));
		JSONObject result = new JSONObject(survey.substring("survey s1 ".length()));
		assertEquals("q9", result.getString("id"));
		assertEquals("a2", new JSONObject(result.getString("value")).getString("answerId"));
		agent.closeWebView("s1");
		assertEquals("close s1", next());
		// Opening an ordinary page after a survey must bring back CONFIG's barStyle 1 and clear
		// isSurvey, so survey mode does not leak.
		openPage("w5", PAGE);
		assertEquals(1, ActivitySDK.getInstance().getActivityConfig().barStyle);
		assertFalse(ActivitySDK.getInstance().getActivityConfig().isSurvey);
	}

	@Test
	public void pageActionsReachUnityAndRepliesReachThePage() throws Exception {
		WebView page = openPage("w4", PAGE);
		// A share action with callbackId c1 reaches the action listener as an envelope {id,
		// value}, where value is the page's message. Replying with responseToJs and that id must
		// run onResult("c1", ...) in the page with the reply quoted.
		EngineTesting.pageSends(page, "{\"funcname\":\"share\",\"callbackId\":\"c1\",\"params\":{\"text\":\"hi\"}}");
		String action = next();
		assertTrue(action, action.startsWith("action w4 "));
		JSONObject envelope = new JSONObject(action.substring("action w4 ".length()));
		assertEquals("share", new JSONObject(envelope.getString("value")).getString("funcname"));
		assertEquals(0, agent.responseToJs("w4", new JSONObject().put("id", envelope.getString("id")).put("value", "{\"shared\":true}").toString()));
		assertEquals("window.WPJSBridge && WPJSBridge.onResult(\"c1\", \"{\\\"shared\\\":true}\")", lastScript(page));

		// showToast is handled natively; the page's reply script carries code 0.
		EngineTesting.pageSends(page, "{\"funcname\":\"showToast\",\"callbackId\":\"c2\",\"params\":{\"message\":\"saved\"}}");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertTrue(lastScript(page).contains("\\\"code\\\":0"));

		String preview = "{\"funcname\":\"openMedia\",\"callbackId\":\"c4\",\"params\":{\"imageUrls\":[\"" + PAGE + "\"]}}";
		// The same openMedia request answers code 0 the first time and -1 the second time.
		EngineTesting.pageSends(page, preview);
		assertTrue(lastScript(page).contains("\\\"code\\\":0"));
		EngineTesting.pageSends(page, preview);
		assertTrue(lastScript(page).contains("\\\"code\\\":-1"));

		// playAudio with maxImageCount 0 answers through onMessage with -501 rather than onResult.
		EngineTesting.pageSends(page, "{\"funcname\":\"playAudio\",\"callbackId\":\"c3\",\"params\":{\"maxImageCount\":0}}");
		String album = lastScript(page);
		assertTrue(album, album.contains("onMessage(") && album.contains("-501"));

		// sendEventToJs runs onMessage(data, "n...") in the page, where the second argument is the
		// response id. When the page sends nativeResponse with that id, its result reaches this
		// callback.
		assertEquals(0, agent.sendEventToJs("w4", "{\"type\":\"gift\"}", (id, response) -> unity.add("js " + id + " " + response)));
		ShadowLooper.idleMainLooper();
		String script = lastScript(page);
		assertTrue(script, script.startsWith("window.WPJSBridge && WPJSBridge.onMessage(\"{\\\"type\\\":\\\"gift\\\"}\", \"n"));
		// The id sits between the last `, "` and the last quote. For a script ending `, "n12")`,
		// lastIndexOf(", \"") + 3 lands on n and lastIndexOf('"') on the closing quote, which
		// gives n12.
		String responseId = script.substring(script.lastIndexOf(", \"") + 3, script.lastIndexOf('"'));
		EngineTesting.pageSends(page, new JSONObject().put("funcname", "nativeResponse").put("responseId", responseId).put("result", "got it").toString());
		assertEquals("js w4 got it", next());
	}

	@Test
	public void activityPlatformDataComesFromTheBackEnd() throws Exception {
		// Platform-data calls answer a JSON string with code, and value holds the backend's reply
		// as a string; the callback name is ignored here.
		OnActivitySDKCallback.OnActivityDataCallback callback = (name, payload) -> unity.add(payload);
		agent.getActivityData("{\"id\":\"d1\",\"value\":\"{\\\"url\\\":\\\"https://act.vendor.example/activity/data\\\","
				+ "\\\"method\\\":\\\"POST\\\",\\\"params\\\":{\\\"activityId\\\":\\\"3\\\"}}\"}", callback);
		// The backend echoes the request method in result, so "POST" shows that the method from
		// the request was used.
		JSONObject data = new JSONObject(next());
		assertEquals(0, data.getInt("code"));
		JSONObject result = new JSONObject(data.getString("value")).getJSONObject("result");
		assertEquals("Spring festival", result.getString("title"));
		assertEquals("POST", result.getString("method"));

		// With encrypt false the backend answers 401, which the agent passes on as code -1 with
		// that reply inside value.
		agent.getActivityData("{\"id\":\"d2\",\"value\":\"{\\\"url\\\":\\\"https://act.vendor.example/activity/data\\\","
				+ "\\\"encrypt\\\":false,\\\"params\\\":{\\\"activityId\\\":\\\"3\\\"}}\"}", callback);
		JSONObject unsigned = new JSONObject(next());
		assertEquals(-1, unsigned.getInt("code"));
		assertEquals(401, new JSONObject(unsigned.getString("value")).getInt("code"));

		// The list, detail, by-types and awards calls read fixed backend data. The detail call
		// also shows that the caller's id "x1" comes back unchanged.
		agent.getActivityList("{\"id\":\"l1\"}", callback);
		assertEquals(4, new JSONObject(new JSONObject(next()).getString("value")).getJSONArray("result").length());

		agent.getActivityDetail("{\"id\":\"x1\",\"value\":\"{\\\"activityId\\\":\\\"2\\\"}\"}", callback);
		JSONObject detail = new JSONObject(next());
		assertEquals("x1", detail.getString("id"));
		assertEquals("Weekend login", new JSONObject(detail.getString("value")).getJSONObject("result").getString("title"));

		agent.getActivityListByTypes("{\"id\":\"t1\",\"value\":\"[1]\"}", callback);
		assertEquals(2, new JSONObject(new JSONObject(next()).getString("value")).getJSONObject("result").getJSONArray("list").length());

		agent.getActivityAwardsList("{\"id\":\"a1\",\"value\":\"[2,3]\"}", callback);
		JSONObject awards = new JSONObject(new JSONObject(next()).getString("value"));
		assertEquals("lantern skin", awards.getJSONArray("result").getJSONObject(0).getString("award"));
	}

	@Test
	public void listPagesForumDataAndShareChecks() throws Exception {
		// Here the callback name is kept because these calls use it: "list" comes from the
		// request's message.
		OnActivitySDKCallback.OnActivityDataCallback callback = (name, payload) -> unity.add(name + " " + payload);
		agent.showActivityListByTypesAndExtend("{\"id\":\"p1\",\"message\":\"list\",\"value\":\"{\\\"typeList\\\":[1,3],"
				+ "\\\"extendDic\\\":{\\\"from\\\":\\\"lobby\\\"}}\"}", callback);
		String shown = next();
		assertEquals(0, new JSONObject(shown.substring("list ".length())).getInt("code"));
		ShadowLooper.idleMainLooper();
		Uri page = Uri.parse(shadowOf(WebViewRegistry.getInstance().getTopWebView()).getLastLoadedUrl());
		// typeList [1,3] reaches the page URL as types=1,3, and each extendDic entry becomes its
		// own query parameter.
		assertEquals("1,3", page.getQueryParameter("types"));
		assertEquals("lobby", page.getQueryParameter("from"));
		agent.showActivityListByTypesAndExtend("{\"id\":\"p2\",\"message\":\"list\",\"value\":\"{\\\"typeList\\\":[2],\\\"extendDic\\\":{}}\"}", callback);
		// While the list page is open, a second list request answers -1 and no second WebView is
		// registered.
		assertEquals("a second page can't open over the list", -1, new JSONObject(next().substring("list ".length())).getInt("code"));
		assertEquals(1, WebViewRegistry.getInstance().getWebViewMap().size());

		agent.getSocialForumData("{\"id\":\"f1\",\"value\":\"{\\\"url\\\":\\\"https://act.vendor.example/forum/data\\\","
				+ "\\\"method\\\":\\\"GET\\\",\\\"params\\\":{\\\"topic\\\":\\\"guide\\\"}}\"}", callback);
		// The forum callback's name is "mIdentifier", so that prefix is cut before parsing.
		JSONObject forum = new JSONObject(new JSONObject(next().substring("mIdentifier ".length())).getString("value")).getJSONObject("result");
		assertEquals("GET", forum.getString("method"));
		assertEquals("Boss guide", forum.getJSONArray("posts").getJSONObject(0).getString("title"));

		// With an empty url and no image data, the share call answers -501 through its own
		// callback.
		agent.graphicClippingAndShareSocialForumWithUrl("{\"id\":\"g1\",\"value\":\"{\\\"url\\\":\\\"\\\"}\"}", null, 0,
				json -> unity.add(json));
		assertEquals(-501, new JSONObject(next()).getInt("code"));
	}

	@Test
	public void screenToastAndPreDownload() throws Exception {
		assertTrue(agent.getScreenWidth() > 0);
		assertTrue(agent.getScreenHeight() > 0);
		// -9 marks "not set", so the check proves showToast returned 0 on the worker thread.
		int[] shown = {-9};
		Thread unityThread = new Thread(() -> shown[0] = agent.showToast("hello"));
		unityThread.start();
		unityThread.join();
		assertEquals(0, shown[0]);
		ShadowLooper.idleMainLooper();
		// A toast asked for off the main thread only appears after the main looper runs.
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		// A JSON list of URLs is accepted with 0; an empty string gives -1.
		assertEquals(0, agent.preDownloadHtmlResource("{\"value\":[\"" + PAGE + "\"]}"));
		assertEquals(-1, agent.preDownloadHtmlResource(""));
	}

	@Test
	public void hostWebViewBindsToTheBridgeAndPageEventsReachTheDelegate() throws Exception {
		List<String> events = new ArrayList<>();
		// A recording delegate: uploadEvent entries show which page events the SDK reports and
		// with which url.
		ActivitySDK.getInstance().getActivityConfig().mDfgaInterface = new IDfgaInterface() {
			@Override
			public void initAppInfo(android.content.Context context, String version) {
				events.add("init " + version);
			}

			@Override
			public void uploadEvent(String eventKey, HashMap params) {
				events.add(eventKey + " " + params.get("url"));
			}
		};
		WebView host = new WebView(game);
		((ViewGroup) game.findViewById(android.R.id.content)).addView(host);
		// The bind finds the WebView that was added to the activity's content view and registers
		// it as the top WebView. It also installs its own WebViewClient, which the test then reads
		// back from the shadow.
		ActivitySDK.getInstance().bindUniWebViewToBridge();
		assertEquals(host, WebViewRegistry.getInstance().getTopWebView());
		shadowOf(host).getWebViewClient().onPageStarted(host, PAGE, null);
		assertTrue(events.toString(), events.contains("startOpenWebUrlASDK " + PAGE));
		// A bridge message from the host page reaches the engine's action listener just as a
		// dialog page's message does.
		assertTrue(EngineTesting.pageSends(host, "{\"funcname\":\"pay\",\"params\":{\"sku\":\"g1\"}}"));
		assertTrue(next().startsWith("action "));
		ActivitySDK.getInstance().closeUniWebView(host);
		ShadowLooper.idleMainLooper();
		assertNull(WebViewRegistry.getInstance().getTopWebView());
		// After closeUniWebView the installed client no longer consumes an ordinary page URL.
		assertFalse(shadowOf(host).getWebViewClient().shouldOverrideUrlLoading(host, PAGE));

		// setUniWebView registers the host again, and release clears it.
		ActivitySDK.getInstance().setUniWebView(host, new WebViewClient());
		assertEquals(host, WebViewRegistry.getInstance().getTopWebView());
		ActivitySDK.getInstance().release();
		assertNull(WebViewRegistry.getInstance().getTopWebView());
	}
}
