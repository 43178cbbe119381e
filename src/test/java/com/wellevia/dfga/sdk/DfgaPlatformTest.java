/*
 * Tests DfgaPlatform end to end against LocalBackend's DFGA endpoints. freshSdk clears the
 * platform's, scheduler's, reporter's and statistics' singleton state by reflection, so that each
 * init starts as if for the first time. init configures task 15 with a chosen appId. await and
 * awaitEvent poll the collector's recorded events while idling the main looper. The tests cover
 * fetching the upload configs and choosing a mode, delivering an event, the error sink, flood
 * reports, package broadcasts, out-of-range config values, duplicate events and the error cap.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.wellevia.dfga.sdk.config.LogUploadScheduler;
import com.wellevia.dfga.sdk.event.upload.EventReporter;
import com.wellevia.dfga.sdk.info.AppIdProvider;
import com.wellevia.dfga.sdk.info.stats.DiscardedKeyStore;
import com.wellevia.dfga.sdk.info.stats.EventCounter;
import com.wellevia.dfga.sdk.info.stats.EventKeyCache;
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
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import localbackend.DfgaEndpoints;
import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class DfgaPlatformTest {
	/**
	 * Used by init and most uploads. The flood report's message prefix uploadEvent-15- comes from
	 * this value.
	 */
	private static final int TASK_ID = 15;
	private Application app;
	private final DfgaPlatform platform = DfgaPlatform.getInstance();

	/** The SDK's singletons outlive a Robolectric test's application: start each test from a fresh SDK. */
	@Before
	public void freshSdk() throws Exception {
		LocalBackend.start();
		app = RuntimeEnvironment.getApplication();
		// Cleared so that initAppInfo meets the platform in the state it has before any
		// initialisation.
		ReflectionHelpers.setField(platform, "reporter", null);
		ReflectionHelpers.setField(platform, "appContext", null);
		ReflectionHelpers.setField(platform, "application", null);
		ReflectionHelpers.setField(platform, "receiver", null);
		LogUploadScheduler scheduler = LogUploadScheduler.getInstance();
		ReflectionHelpers.setField(scheduler, "clientFetcher", null);
		ReflectionHelpers.setField(scheduler, "monitorFetcher", null);
		ReflectionHelpers.setField(scheduler, "uploadState", null);
		EventReporter events = EventReporter.getInstance();
		// Pending upload timers from an earlier test are cancelled without interrupting them, so
		// they cannot fire into this test's collector.
		for (Future<?> timer : ReflectionHelpers.<List<Future<?>>>getField(events, "timers")) {
			timer.cancel(false);
		}
		// The database helper is closed before its field is cleared, so the previous application's
		// connection is released.
		SQLiteOpenHelper database = ReflectionHelpers.getField(events, "database");
		if (database != null) {
			database.close();
		}
		ReflectionHelpers.setField(events, "database", null);
		ReflectionHelpers.setField(events, "appContext", null);
		// Static prefs and key caches outlive the application. Clearing the caches stops an event
		// equal to one from an earlier test from being dropped.
		ReflectionHelpers.setStaticField(EventCounter.class, "prefs", null);
		ReflectionHelpers.setStaticField(DiscardedKeyStore.class, "prefs", null);
		ReflectionHelpers.<Map<?, ?>>getStaticField(EventKeyCache.class, "cacheType1").clear();
		ReflectionHelpers.<Map<?, ?>>getStaticField(EventKeyCache.class, "cacheType2").clear();
		FrequencyCounter.reset();
	}

	private void init(int appId) {
		// An empty client log domain leads to the default upload URL checked in the first test.
		init(appId, "");
	}

	private void init(int appId, String clientLogDomain) {
		platform.initAppInfo(app, new DfgaConfig.Builder().setTaskId(TASK_ID).setAppId(appId).setClientLogDomain(clientLogDomain)
				.setAccessType(AccessType.MAIN_LAND).setDebugMode(true).build());
	}

	/**
	 * Checks the condition before waiting, so a condition that is already true returns at once.
	 * Otherwise it polls every 50 ms for up to 15 s and fails with the label on timeout.
	 */
	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	private static JSONObject awaitEvent(String what, Predicate<JSONObject> match) throws InterruptedException {
		// A one-element array lets the lambda hand back the first match, because a lambda can only
		// capture effectively final locals.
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
		// Events without props yield an empty object, so optString returns "" rather than failing
		// on null.
		return event.optJSONObject("props") == null ? new JSONObject() : event.optJSONObject("props");
	}

	@Test
	public void initFetchesTheUploadConfigsAndChoosesTheMode() throws Exception {
		// The back end answers app 7001 with these client and monitor values.
		DfgaEndpoints.holdConfig("7001", "client", new JSONObject().put("interval", 5).put("batchFactor", 20));
		DfgaEndpoints.holdConfig("7001", "monitor", new JSONObject().put("interval", 120).put("batchFactor", 30));
		LogUploadScheduler scheduler = LogUploadScheduler.getInstance();
		init(7001);
		await("the upload mode", () -> scheduler.getState() != null);

		assertEquals(UploadMode.CLIENT_OR_MONITOR, scheduler.getState());
		assertEquals(5, scheduler.getClientInterval(app));
		assertEquals(120, scheduler.getMonitorInterval(app));
		// Batch factors of 20 and 30 are expected to give batch sizes of 100 and 150.
		assertEquals(100, scheduler.getClientBatchSize(app));
		assertEquals(150, scheduler.getMonitorBatchSize(app));
		assertEquals(7001, AppIdProvider.getAppId(app));
		// With an empty client log domain, the mainland default URL is used.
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
		await("the uploaded count", () -> EventCounter.getUploadedCount(app) == 1);
	}

	private static boolean isError(JSONObject event, String code) {
		return event.optString("eventKey").equals("dfgaSdkError") && props(event).optString("errorCode").equals(code);
	}

	@Test
	public void badArgumentsGoToTheErrorSinkNotToTheCollector() throws Exception {
		init(7003);
		Map<String, String> map = new HashMap<>();
		map.put("level", "3");
		// Three invalid calls: taskId 0, an empty eventKey and a null context. The test expects
		// their error reports at the collector after dispose.
		platform.uploadEvent(app, 0, "badTask", map);
		platform.uploadEvent(app, TASK_ID, "", map);
		platform.uploadEvent(null, TASK_ID, "noContext", map);
		platform.dispose(app);

		// Each is reported with code 1001 and method uploadEvent. The empty key is reported with
		// the message "eventKey is null!!!".
		for (String message : new String[]{"the input taskId is 0 which is illegal!!!", "eventKey is null!!!", "context is null!!!"}) {
			JSONObject error = awaitEvent(message, e -> isError(e, "1001") && props(e).optString("errorMsg").equals(message));
			assertEquals("uploadEvent", props(error).getString("method"));
		}
		for (JSONObject event : DfgaEndpoints.events()) {
			// None of the rejected keys may reach the collector itself.
			assertFalse(event.toString(), event.optString("eventKey").matches("badTask|noContext"));
		}
	}

	@Test
	public void disposeFlushesTheMonitorsReportOfAFlood() throws Exception {
		init(7004);
		Map<String, String> map = new HashMap<>();
		map.put("scene", "boss");
		// 30 identical calls exceed the monitor's limit of 25 per method and task. This yields a
		// 1012 report whose message starts uploadEvent-15- and whose p-1 holds the call's
		// parameters.
		for (int i = 0; i < 30; i++) {
			platform.uploadEvent(app, TASK_ID, "flood", map);
		}
		platform.dispose(app);

		JSONObject flood = awaitEvent("the flood report", e -> isError(e, "1012"));
		assertTrue(props(flood).getString("errorMsg").startsWith("uploadEvent-15-"));
		assertTrue(props(flood).getString("p-1").contains("\"eventKey\":\"flood\""));
		// the 30 equal events were one event
		int floods = 0;
		for (JSONObject event : DfgaEndpoints.events()) {
			floods += event.optString("eventKey").equals("flood") ? 1 : 0;
		}
		assertEquals(1, floods);
	}

	@Test
	public void anAppInstalledOrRemovedIsReported() throws Exception {
		platform.setApplication(app);
		init(7005);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.racing")));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.other.racing")));
		// The app's own package install is sent too. The loop at the end checks that it is never
		// reported.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
		// Delivers the three broadcasts before dispose.
		ShadowLooper.idleMainLooper();
		platform.dispose(app);

		JSONObject installed = awaitEvent("appIns", e -> e.optString("eventKey").equals("appIns")
				&& props(e).optString("app").equals("com.other.racing"));
		// The report's props repeat the event's device id. Its taskId is the appId, 7005, not
		// TASK_ID.
		assertEquals(installed.getString("did"), props(installed).getString("did"));
		assertEquals(7005, installed.getInt("taskId"));
		awaitEvent("appUnins", e -> e.optString("eventKey").equals("appUnins") && props(e).optString("app").equals("com.other.racing"));
		for (JSONObject event : DfgaEndpoints.events()) {
			assertFalse(event.toString(), props(event).optString("app").equals(app.getPackageName()));
		}
	}

	@Test
	public void stopMarkersAndOutOfRangeValuesShapeTheUploads() throws Exception {
		// An interval of -1 stops the client uploads. The monitor interval of 4000 and both batch
		// factors are out of range.
		DfgaEndpoints.holdConfig("7006", "client", new JSONObject().put("interval", -1).put("batchFactor", 600));
		DfgaEndpoints.holdConfig("7006", "monitor", new JSONObject().put("interval", 4000).put("batchFactor", 9));
		LogUploadScheduler scheduler = LogUploadScheduler.getInstance();
		// The trailing slash in the domain does not produce a double slash in the upload URL.
		init(7006, "https://dfga-global.example/");
		await("the upload mode", () -> scheduler.getState() != null);
		assertEquals("https://dfga-global.example/dfga/v1/event/upload", AppIdProvider.getUploadUrl(app));

		// With the client stopped, only the monitor mode is chosen. The out-of-range values come
		// out as interval 60 and batch sizes of 50.
		assertEquals(UploadMode.MONITOR, scheduler.getState());
		assertTrue(scheduler.isClientStopped(app));
		assertTrue(scheduler.isUploadEnabled(app));
		assertEquals(60, scheduler.getMonitorInterval(app));
		assertEquals(50, scheduler.getClientBatchSize(app));
		assertEquals(50, scheduler.getMonitorBatchSize(app));
	}

	@Test
	public void aRefusedConfigLeavesTheDefaultsAndAppIdZeroIsReported() throws Exception {
		LogUploadScheduler scheduler = LogUploadScheduler.getInstance();
		// With appId 0, the default intervals 3 and 60 apply and no upload URL is stored. The
		// error 1000 report arrives after dispose.
		init(0);
		await("the upload mode", () -> scheduler.getState() != null);

		assertEquals(UploadMode.CLIENT_OR_MONITOR, scheduler.getState());
		assertEquals(3, scheduler.getClientInterval(app));
		assertEquals(60, scheduler.getMonitorInterval(app));
		assertNull(AppIdProvider.getUploadUrl(app));
		platform.dispose(app);
		JSONObject error = awaitEvent("the appId error", e -> isError(e, "1000"));
		assertEquals("appId is 0!!!", props(error).getString("errorMsg"));
	}

	@Test
	public void equalEventsAreCountedOnceAndTheErrorSinkKeepsTen() {
		init(7007);
		// Baselines are read first, so the assertions only depend on differences.
		int generated = EventCounter.getGeneratedCount(app);
		int saved = EventCounter.getSavedToDbCount(app);
		Map<String, String> map = new HashMap<>();
		map.put("roleid", "r1");
		// The second call passes an equal copy of the map and counts once. r2 differs and is
		// counted, so generated and saved each grow by 2 and levelUp has one discard.
		platform.uploadEvent(app, TASK_ID, "levelUp", map);
		platform.uploadEvent(app, TASK_ID, "levelUp", new HashMap<>(map));
		map.put("roleid", "r2");
		platform.uploadEvent(app, TASK_ID, "levelUp", map);
		assertEquals(generated + 2, EventCounter.getGeneratedCount(app));
		assertEquals(saved + 2, EventCounter.getSavedToDbCount(app));
		assertEquals(Integer.valueOf(1), DiscardedKeyStore.getAllCounts(app).get("levelUp"));

		// 12 negative taskIds each produce an error event. Only 10 are saved, and 2 are counted as
		// discarded under dfgaSdkError.
		for (int taskId = -1; taskId >= -12; taskId--) {
			platform.uploadEvent(app, taskId, "levelUp", map);
		}
		assertEquals(saved + 2 + 10, EventCounter.getSavedToDbCount(app));
		assertEquals(Integer.valueOf(2), DiscardedKeyStore.getAllCounts(app).get("dfgaSdkError"));
	}
}
