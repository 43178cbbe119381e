/*
 * Tests OneGuardServiceManager against LocalBackend's guard, COS and DFGA endpoints. setUp resets
 * the analytics singletons through DfgaPlatformTest.freshSdk, signs the app with the back end's
 * certificate and resets the guard's singletons by reflection. tearDown restores the
 * ShadowCheatingChecker values and destroys the memory checker. init holds a server config for the
 * appId, initialises the guard and waits until guard_config is stored. event then waits for a
 * matching DFGA event.
 */
package com.wellevia.onegameguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;

import com.wellevia.dfga.sdk.DfgaPlatformTest;
import com.wellevia.dfga.sdk.info.AppIdProvider;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.core.ForegroundTracker;
import com.wellevia.onegameguard.core.log.Logger2;
import com.wellevia.onegameguard.core.report.CheatAction;
import com.wellevia.onegameguard.core.report.CheatReporter;
import com.wellevia.onegameguard.core.report.DeviceInfoCollector;
import com.wellevia.onegameguard.utils.CheatingChecker;
import com.wellevia.onegameguard.utils.ConfigLoader;
import com.wellevia.onegameguard.utils.DeviceInfo2;
import com.wellevia.onegameguard.utils.MemoryChecker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import localbackend.CosEndpoints;
import localbackend.DfgaEndpoints;
import localbackend.GuardEndpoints;
import localbackend.LocalBackend;
import nativelib.ShadowCheatingChecker;

@RunWith(RobolectricTestRunner.class)
public class OneGuardServiceManagerTest {
	private static final String DOMAIN = "https://" + GuardEndpoints.HOST;
	private final OneGuardServiceManager guard = OneGuardServiceManager.getInstance();
	private Application app;

	/** The guard's and analytics' singletons outlive a test's application: each test starts them afresh. */
	@Before
	public void setUp() throws Exception {
		LocalBackend.start();
		// Calls the other test's @Before directly, because the guard drives the same analytics
		// singletons.
		new DfgaPlatformTest().freshSdk();
		app = RuntimeEnvironment.getApplication();
		// as on a device: the app is signed (here with the back-end's certificate) and has a native library folder
		app.getApplicationInfo().nativeLibraryDir = new File(app.getApplicationInfo().dataDir, "lib").getPath();
		// Loads the trust store named by javax.net.ssl.trustStore. The app is signed with its
		// backend certificate, so signinfo starts with CN=localbackend.
		KeyStore trust = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			trust.load(in, "changeit".toCharArray());
		}
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[]{new Signature(trust.getCertificate("backend").getEncoded())};
		// The tracker restarts with no active starts and as a first launch. Logger2 is marked not
		// opened, and the hit symbols are cleared so an earlier test's hits cannot appear in
		// hit_symbols.
		ReflectionHelpers.setField(ForegroundTracker.getInstance(), "activeCount", new AtomicInteger());
		ReflectionHelpers.setField(ForegroundTracker.getInstance(), "firstLaunch", new AtomicBoolean(true));
		ReflectionHelpers.setStaticField(Logger2.class, "opened", new AtomicBoolean());
		ReflectionHelpers.setStaticField(DeviceInfoCollector.class, "hitSymbols", null);
	}

	@After
	public void tearDown() {
		// The static shadow values would otherwise carry into later tests. destroy stops the
		// memory checker that init started.
		ShadowCheatingChecker.timeRatio = 1f;
		ShadowCheatingChecker.check = 0;
		MemoryChecker.getInstance().destroy();
	}

	private void init(int appId, JSONObject config) throws Exception {
		GuardEndpoints.holdConfig(String.valueOf(appId), config);
		guard.setApplication(app);
		guard.init(app, new InitConfig(appId, "key-" + appId, DOMAIN, SDKTYPE.MAIN_LAND));
		// The config is fetched asynchronously, so the test waits until it is stored.
		await("the guard config", () -> ConfigLoader.contains(app, "guard_config"));
	}

	static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	/** The props of the app's event with this key (and name, if given) once the collector has it. */
	private static JSONObject event(int appId, String eventKey, String name) throws InterruptedException {
		JSONObject[] found = new JSONObject[1];
		await(eventKey + " " + name, () -> {
			for (JSONObject event : DfgaEndpoints.events()) {
				JSONObject props = event.optJSONObject("props");
				// A null name matches any name for the key.
				if (event.optInt("appId") == appId && event.optString("eventKey").equals(eventKey) && props != null
						&& (name == null || name.equals(props.optString("name")))) {
					found[0] = props;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static boolean uploadScheduled() {
		// A pending ANTI_CHEATING message on this static handler means an upload cycle is
		// scheduled.
		Handler handler = ReflectionHelpers.getStaticField(CheatReporter.class, "actionHandler");
		return handler.hasMessages(CheatAction.ANTI_CHEATING.ordinal());
	}

	private static void protectiveCrashAfterFiveSeconds() {
		// Idling 4900 ms must not throw, but the next 100 ms must throw IllegalStateException.
		// This places the crash between 4.9 s and 5 s of looper time.
		ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
		assertThrows(IllegalStateException.class, () -> ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS));
	}

	@Test
	public void initStoresTheServersConfigAndStartsAnalyticsAndTheMemoryChecker() throws Exception {
		// dexnum_check 0 is read as false and detect 1 as true.
		init(1501, new JSONObject().put("times_per_day", 3).put("detect", 1).put("dexnum_check", 0));

		GuardConfig config = ConfigLoader.getGuardConfig(app);
		assertEquals(3, config.getTimesPerDay());
		assertTrue(config.isDetect());
		assertFalse(config.isDexnumCheck());
		assertEquals(DOMAIN, ConfigLoader.getInitConfig(app).getDomain());
		assertEquals(1501, AppIdProvider.getAppId(app));
		assertNotNull(ReflectionHelpers.getField(MemoryChecker.getInstance(), "timer"));
		// The log directory is under the cache directory and named with today's date in yyyy-MM-dd
		// form.
		assertEquals(new File(app.getCacheDir(), "one_game_guard_" + new java.text.SimpleDateFormat("yyyy-MM-dd")
				.format(new java.util.Date())).getPath(), Logger2.getLogDir());
		// the first start records where the app was launched from
		guard.onStart();
		// Compares against CheatingChecker's own answer, so the test holds whatever that answer
		// is.
		assertEquals(CheatingChecker.isLaunchFromAssist(), ConfigLoader.get(app, "is_launch_from_other", null));
		guard.onStop();
	}

	@Test
	public void onStartAndOnStopTrackTheForeground() {
		ForegroundTracker tracker = ForegroundTracker.getInstance();
		// Two starts and one stop leave the app in the foreground. Only the second stop makes it
		// background.
		assertTrue(tracker.isBackground());
		guard.onStart();
		guard.onStart();
		guard.onStop();
		assertFalse(tracker.isBackground());
		guard.onStop();
		assertTrue(tracker.isBackground());
	}

	@Test
	public void setUserInfoInTheForegroundRunsTheReportCycle() throws Exception {
		init(1502, new JSONObject().put("times_per_day", 2));
		guard.onStart();
		guard.setUserInfo(new UserInfoConfig("u1502", "r1", "30", "s1"));
		// Calling setUserInfo in the foreground schedules an upload at once. The 2 s idle runs it.
		assertTrue(uploadScheduled());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		JSONObject report = event(1502, "kWMAHEUploadAHESDKFileSuccess", null);
		assertEquals("u1502", report.getString("userid"));
		assertEquals("r1", report.getString("roleid"));
		assertEquals("1502", report.getString("appid"));
		assertTrue(report.getString("signinfo"), report.getString("signinfo").startsWith("CN=localbackend|SubjectKeyIdentifier:"));
		String url = report.getString("fileurl");
		assertTrue(url, url.startsWith("https://" + CosEndpoints.BUCKET + "." + CosEndpoints.CDN_HOST + "/1502/2/"));
		// the uploaded zip holds the day's log, with the report written into it
		StringBuilder logs = new StringBuilder();
		// Downloads the zip from the CDN URL. Each entry lies in a folder named like the log
		// directory, with the OneGuard_ prefix.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(new URL(url).openStream().readAllBytes()))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				assertTrue(entry.getName(), entry.getName().startsWith(new File(Logger2.getLogDir()).getName() + "/OneGuard_"));
				logs.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		assertTrue(logs.toString(), logs.toString().contains("\"userid\":\"u1502\""));
		assertTrue(LocalBackend.log().contains("POST " + GuardEndpoints.HOST + "/newapi/ahe/getCosConfig"));
		// After one cycle, with times_per_day 2, the test expects a count of 1 and another cycle
		// to be scheduled.
		assertEquals(Integer.valueOf(1), ConfigLoader.get(app, "uploaded_times", 0));
		await("the next cycle", OneGuardServiceManagerTest::uploadScheduled);
		guard.onStop();
	}

	@Test
	public void theSignaturesMd5HasTwoHexDigitsPerByte() {
		// MD5 of the byte "a" is 0cc175b9c0f1b6a831c399e269772661, its first byte below 0x10
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("61")};
		assertTrue(DeviceInfo2.getSignatureInfo(app).endsWith("|MD5:0cc175b9c0f1b6a831c399e269772661"));
	}

	@Test
	public void detectionsFromTheServersListAreReportedAndCounterFourCrashes() throws Exception {
		File marker = new File(app.getFilesDir(), "cheat.marker");
		assertTrue(marker.createNewFile());
		PackageInfo cheatApp = new PackageInfo();
		cheatApp.packageName = "com.example.cheat";
		shadowOf(app.getPackageManager()).installPackage(cheatApp);
		ShadowCheatingChecker.timeRatio = 2.5f;
		ShadowCheatingChecker.check = 1;
		// Expected results: the installed package, the marker file and the shell property are
		// reported, along with memory and speed. The absent package is not reported. crash-file's
		// counter 4 leads to a protectiveCrash.
		JSONArray list = new JSONArray()
				.put(new JSONObject().put("type", "1").put("scheme", "1").put("counter", "1").put("name", "cheat-app").put("pn", "com.example.cheat"))
				.put(new JSONObject().put("type", "2").put("scheme", "1").put("counter", "1").put("name", "absent-app").put("pn", "com.example.absent"))
				.put(new JSONObject().put("type", "3").put("scheme", "2").put("counter", "1").put("name", "marker").put("filepath", marker.getPath()))
				.put(new JSONObject().put("type", "4").put("scheme", "3").put("counter", "1").put("name", "shell").put("property", "echo hooked==hooked"))
				.put(new JSONObject().put("type", "100").put("scheme", "4").put("counter", "1").put("name", "memory"))
				.put(new JSONObject().put("type", "5").put("scheme", "5").put("counter", "1").put("name", "speed"))
				.put(new JSONObject().put("type", "6").put("scheme", "2").put("counter", "4").put("name", "crash-file").put("filepath", marker.getPath()));
		init(1503, new JSONObject().put("times_per_day", 1).put("detect", 1).put("detectlist", list));
		guard.onStart();
		guard.setUserInfo(new UserInfoConfig("u1503", "r2", "7", "s3"));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		assertEquals("com.example.cheat", event(1503, "meetSuspiciousCriteria", "cheat-app").getString("pn"));
		// The reported file path has its slashes turned into backslashes.
		assertEquals(marker.getPath().replace('/', '\\'), event(1503, "meetSuspiciousCriteria", "marker").getString("filepath"));
		assertEquals("echo hooked==hooked", event(1503, "meetSuspiciousCriteria", "shell").getString("property"));
		assertEquals("100", event(1503, "meetSuspiciousCriteria", "memory").getString("type"));
		JSONObject speed = event(1503, "meetSuspiciousCriteria", "speed");
		// The shadowed ratio of 2.5 is reported with two decimals.
		assertEquals("2.50", speed.getString("times"));
		assertEquals("u1503", speed.getString("userid"));
		JSONObject crash = event(1503, "protectiveCrash", "crash-file");
		assertEquals("ahe", crash.getString("reason"));
		assertEquals("6", crash.getString("type"));
		JSONObject report = event(1503, "kWMAHEUploadAHESDKFileSuccess", null);
		// Only entries 1, 3, 4 and 6 appear in the hit list. Memory and speed do not.
		assertEquals("cheat-app,marker,shell,crash-file", report.getString("hit_symbols"));
		assertEquals("1,3,4,6", report.getString("types"));
		for (JSONObject event : DfgaEndpoints.events()) {
			assertFalse(event.toString(), event.toString().contains("absent-app"));
		}
		protectiveCrashAfterFiveSeconds();
		guard.onStop();
	}

	@Test
	public void aFightVerdictIsReportedAndCrashesOnlyTheStoredRole() throws Exception {
		// A counter of 4 for role r8 is still only reported, with type and scheme 0 and the stored
		// role r7. The 5 s idle would throw if a crash had been scheduled. Role r7 is then
		// crashed.
		init(1504, new JSONObject().put("times_per_day", 0));
		guard.setUserInfo(new UserInfoConfig("u1504", "r7", "9", "s2"));
		guard.fight("{\"roleid\":\"r8\",\"ext\":{\"counter\":\"4\",\"reason\":\"speed\",\"name\":\"other-role\"}}");
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		guard.fight("{\"roleid\":\"r7\",\"ext\":{\"counter\":\"4\",\"reason\":\"aimbot\",\"name\":\"my-role\"}}");

		JSONObject other = event(1504, "meetSuspiciousCriteria", "other-role");
		assertEquals("0", other.getString("type"));
		assertEquals("0", other.getString("scheme"));
		assertEquals("4", other.getString("counter"));
		assertEquals("r7", other.getString("roleid"));
		event(1504, "meetSuspiciousCriteria", "my-role");
		assertEquals("aimbot", event(1504, "protectiveCrash", "my-role").getString("reason"));
		protectiveCrashAfterFiveSeconds();
	}
}
