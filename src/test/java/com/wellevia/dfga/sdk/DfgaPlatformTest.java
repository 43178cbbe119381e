package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.wellevia.dfga.sdk.config.LogUploadScheduler;
import com.wellevia.dfga.sdk.info.AppIdProvider;
import com.wellevia.dfga.sdk.info.stats.DiscardedKeyStore;
import com.wellevia.dfga.sdk.info.stats.EventCounter;
import com.wellevia.dfga.sdk.info.stats.FrequencyCounter;
import com.wellevia.dfga.sdk.upload.UploadMode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import localbackend.DfgaEndpoints;
import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class DfgaPlatformTest {
	private static final int TASK_ID = 15;
	private Application app;
	private final DfgaPlatform platform = DfgaPlatform.getInstance();

	/** The SDK's singletons outlive a Robolectric test's application: start each test from a fresh SDK. */
	@Before
	public void freshSdk() throws Exception {
		LocalBackend.start();
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setField(platform, "reporter", null);
		ReflectionHelpers.setField(platform, "appContext", null);
		ReflectionHelpers.setField(platform, "application", null);
		ReflectionHelpers.setField(platform, "receiver", null);
		LogUploadScheduler scheduler = LogUploadScheduler.getInstance();
		ReflectionHelpers.setField(scheduler, "clientFetcher", null);
		ReflectionHelpers.setField(scheduler, "monitorFetcher", null);
		ReflectionHelpers.setField(scheduler, "uploadState", null);
		Object events = com.wellevia.dfga.sdk.event.upload.EventReporter.getInstance();
		for (Future<?> timer : ReflectionHelpers.<List<Future<?>>>getField(events, "timers")) {
			timer.cancel(false);
		}
		ReflectionHelpers.setField(events, "database", null);
		ReflectionHelpers.setStaticField(EventCounter.class, "prefs", null);
		ReflectionHelpers.setStaticField(DiscardedKeyStore.class, "prefs", null);
		ReflectionHelpers.<Map<?, ?>>getStaticField(com.wellevia.dfga.sdk.info.stats.EventKeyCache.class, "cacheType1").clear();
		ReflectionHelpers.<Map<?, ?>>getStaticField(com.wellevia.dfga.sdk.info.stats.EventKeyCache.class, "cacheType2").clear();
		FrequencyCounter.reset();
	}

	private void init(int appId) {
		platform.initAppInfo(app, new DfgaConfig.Builder().setTaskId(TASK_ID).setAppId(appId).setClientLogDomain("")
				.setAccessType(AccessType.MAIN_LAND).setDebugMode(true).build());
	}

	private static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	private static JSONObject awaitEvent(String what, Predicate<JSONObject> match) throws InterruptedException {
		JSONObject[] found = new JSONObject[1];
		await(what, () -> {
			for (JSONObject event : DfgaEndpoints.events()) {
				if (match.test(event)) {
					found[0] = event;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static JSONObject props(JSONObject event) {
		return event.optJSONObject("props") == null ? new JSONObject() : event.optJSONObject("props");
	}

	@Test
	public void initFetchesTheUploadConfigsAndChoosesTheMode() throws Exception {
		DfgaEndpoints.holdConfig("7001", "client", new JSONObject().put("interval", 5).put("batchFactor", 20));
		DfgaEndpoints.holdConfig("7001", "monitor", new JSONObject().put("interval", 120).put("batchFactor", 30));
		LogUploadScheduler scheduler = LogUploadScheduler.getInstance();
		init(7001);
		await("the upload mode", () -> scheduler.getState() != null);

		assertEquals(UploadMode.CLIENT_OR_MONITOR, scheduler.getState());
		assertEquals(5, scheduler.getClientInterval(app));
		assertEquals(120, scheduler.getMonitorInterval(app));
		assertEquals(100, scheduler.getClientBatchSize(app));
		assertEquals(150, scheduler.getMonitorBatchSize(app));
		assertEquals(7001, AppIdProvider.getAppId(app));
		assertEquals("https://dfga-cn.example/dfga/v1/event/upload", AppIdProvider.getUploadUrl(app));
		// the server's values are the next launch's defaults; the monitor's batch factor stays a factor
		assertEquals(5, AppIdProvider.getClientDefaultInterval(app));
		assertEquals(30, AppIdProvider.getMonitorFallbackValue(app));
	}

	@Test
	public void anUploadedEventReachesTheCollectorWithItsMap() throws Exception {
		init(7002);
		await("the upload mode", () -> LogUploadScheduler.getInstance().getState() != null);
		Map<String, String> map = new LinkedHashMap<>();
		map.put("type", "speed");
		map.put("userid", "u-1");
		platform.uploadEvent(app, TASK_ID, "meetSuspiciousCriteria", map);

		JSONObject event = awaitEvent("the event", e -> e.optString("eventKey").equals("meetSuspiciousCriteria")
				&& e.optInt("appId") == 7002);
		assertEquals(TASK_ID, event.getInt("taskId"));
		assertEquals("speed", props(event).getString("type"));
		assertEquals("u-1", props(event).getString("userid"));
		assertFalse(event.getString("did").isEmpty());
		assertEquals(1, EventCounter.getUploadedCount(app));
	}
}
