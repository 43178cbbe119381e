/*
 * Runs FunctionAgent against the local backend. InitSDK is expected to load the app's share config
 * and then start push, to report at most one result to the InitCallback and to refuse an empty id
 * or key. SwitchDebugMode is checked through PushLogger's output.
 */
package com.wellevia.unity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brimemex.oneshare.core.ShareManager;
import com.unity3d.player.UnityPlayer;
import com.wellevia.push.utils.PushLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FunctionAgentTest {
	private final List<String> unity = new ArrayList<>();
	private final FunctionCallback.InitCallback init = new FunctionCallback.InitCallback() {
		@Override
		public void onSuccess() {
			unity.add("success");
		}

		@Override
		public void onFail(int code, String msg) {
			unity.add("fail " + code + " " + msg);
		}
	};

	@Before
	public void setUp() throws Exception {
		localbackend.LocalBackend.start();
		// Each test starts with a freshly built activity as UnityPlayer.currentActivity.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Polls up to 300 times 20 ms, about 6 s, running the main looper on each turn so that
	 * callbacks posted to it are delivered.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void initSdkLoadsTheShareConfigThenStartsPush() throws Exception {
		FunctionAgent.getInstance().InitSDK("10001", "example-function-key", init, null);
		await(() -> !unity.isEmpty());
		assertEquals(Arrays.asList("success"), unity);
		assertEquals("wx5e1d2c3b4a596877", ShareManager.getConfig().get("Wechat_AppId").getValue());
		assertTrue(localbackend.PushEndpoints.registered("10001"));
	}

	@Test
	public void withoutAShareConfigInitFailsOnceAndPushStillStarts() throws Exception {
		FunctionAgent.getInstance().InitSDK("10002", "other-key", init, null);
		// This is checked right after the call without waiting, so the failure is expected to
		// arrive synchronously.
		assertEquals(Arrays.asList("fail -1 OneShare init error"), unity);
		await(() -> localbackend.PushEndpoints.registered("10002"));
		// The extra wait and looper run let a late second callback appear, so the size check would
		// catch it.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals(1, unity.size());
	}

	@Test
	public void anEmptyIdOrKeyIsRefused() {
		// Both an empty id and a null key are expected to throw NullPointerException before any
		// callback is made.
		assertThrows(NullPointerException.class, () -> FunctionAgent.getInstance().InitSDK("", "key", init, null));
		assertThrows(NullPointerException.class, () -> FunctionAgent.getInstance().InitSDK("10001", null, init, null));
		assertTrue(unity.isEmpty());
	}

	@Test
	public void switchDebugModeTurnsPushLoggingOnAndOff() {
		ShadowLog.clear();
		FunctionAgent.getInstance().SwitchDebugMode(true);
		PushLogger.log("on");
		FunctionAgent.getInstance().SwitchDebugMode(false);
		PushLogger.log("off");
		// Only the message logged while debug mode was on reaches the tag wp_Push.
		assertEquals(1, ShadowLog.getLogsForTag("wp_Push").size());
		assertEquals("on", ShadowLog.getLogsForTag("wp_Push").get(0).msg);
	}
}
