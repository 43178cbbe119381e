package com.wellevia.activity.engine;

import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.action.WebViewRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import localbackend.LocalBackend;

/** Test helpers: the game's activity, ActivityAgent init as Unity makes it, and bounded waits. */
public final class EngineTesting {
	public static final String APP_ID = "10086";
	public static final String COS_HOST = "https://cos-api.local.example";
	public static final String PAGE = "https://act.vendor.example/page/event";
	public static final String MEDIA_URL = "https://media.activity.example/media/live.wav";
	public static final String USER = "{\"appId\":\"10086\",\"uid\":\"u42\",\"token\":\"t-42\",\"serviceId\":\"s1\",\"serviceName\":\"One\","
			+ "\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"roleVip\":\"0\",\"gender\":\"1\",\"occupation\":\"mage\","
			+ "\"userCharge\":\"0\",\"offlineDuration\":\"0\",\"sect\":\"none\"}";

	/** The game's activity of the last init, to drive its lifecycle. */
	public static ActivityController<Activity> game;

	private EngineTesting() {
	}

	/** The game's activity up, ActivityAgent set up and initialised with storage and moments. */
	public static Activity init() throws Exception {
		LocalBackend.start();
		game = Robolectric.buildActivity(Activity.class).setup();
		Activity activity = game.get();
		UnityPlayer.currentActivity = activity;
		ActivityAgent.getInstance().setActivity(activity);
		ActivityAgent.getInstance().init("{\"appId\":\"" + APP_ID + "\",\"appKey\":\"key-10086\",\"sdkType\":\"3\",\"cosBaseUrl\":\""
				+ COS_HOST + "\",\"momentEnable\":true,\"momentBaseUrl\":\"https://moment.activity.example\"}");
		return activity;
	}

	/** An activity page opened by the game in a dialog, as ActivityAgent.openWebView shows it. */
	public static WebView openPage(String id) {
		ActivityAgent.getInstance().openWebView(id, PAGE, "");
		ShadowLooper.idleMainLooper();
		return WebViewRegistry.getInstance().getTopWebView();
	}

	/** The page sends a bridge message the way its script does: navigating to the bridge URL; true when consumed. */
	public static boolean pageSends(WebView page, String message) {
		boolean consumed = shadowOf(page).getWebViewClient()
				.shouldOverrideUrlLoading(page, "wpjsbridge://message?data=" + Uri.encode(message));
		ShadowLooper.idleMainLooper();
		return consumed;
	}

	/** Waits until the last script run on the page (a reply or a native message) holds the text. */
	public static String awaitScript(WebView page, String part) throws Exception {
		try {
			await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(part));
		} catch (AssertionError e) {
			throw new AssertionError("no " + part + " in " + shadowOf(page).getLastEvaluatedJavascript());
		}
		return shadowOf(page).getLastEvaluatedJavascript();
	}

	/** A callback Unity hands in (an AndroidJavaProxy) that records each call as "method [args]". */
	public static <T> T recorder(Class<T> type, List<String> calls) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
			}
			synchronized (calls) {
				calls.add(method.getName() + " " + (args == null ? "[]" : Arrays.toString(args)));
			}
			return null;
		}));
	}

	/** Waits for the next recorded call and takes it. */
	public static String next(List<String> calls) throws Exception {
		await(() -> {
			synchronized (calls) {
				return !calls.isEmpty();
			}
		});
		synchronized (calls) {
			return calls.remove(0);
		}
	}

	/** A PNG file of the given size in the app's cache. */
	public static File png(Activity activity, String name, int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		File file = new File(activity.getCacheDir(), name);
		Files.write(file.toPath(), out.toByteArray());
		return file;
	}

	/** Idles the main looper until the condition holds (at most 20 s). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		ShadowLooper.idleMainLooper();
	}
}
