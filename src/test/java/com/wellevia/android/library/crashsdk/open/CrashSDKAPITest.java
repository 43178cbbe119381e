/*
 * Tests the crash SDK's init handshake, its crash capture and its upload of earlier crashes
 * against the local backend, whose registered apps fix each app's key and switch mask. Because the
 * SDK core and its handlers are singletons, setUp resets the init state and the user context by
 * reflection, and deletes the SDK's folder once it exists, so every test starts uninitialised with
 * no old crash files. init() waits for the listener's first answer while await() keeps the main
 * looper moving and cuts the retry back-off short. Crash tests throw on a worker thread and then
 * read the .crash, .env and .ext files written under the SDK's folder.
 */
package com.wellevia.android.library.crashsdk.open;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.wellevia.android.library.crashsdk.anr.monitor.AnrMonitor;
import com.wellevia.android.library.crashsdk.javacrash.JavaCrashHandler;
import com.wellevia.android.library.crashsdk.javacrash.test.JavaCrashExample.JavaCrashType;
import com.wellevia.android.library.crashsdk.nativecrash.NativeCrashHandler;
import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.net.RetryInterceptor;
import com.wellevia.android.library.crashsdk.sys.AbstractCrashHandler;
import com.wellevia.android.library.crashsdk.sys.Constant;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import localbackend.CrashEndpoints;
import localbackend.LocalBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Each test registers its own app id, so one test's reports and traces on the backend do not match
 * another's.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashSDKAPITest {
	/**
	 * The SDK entry point is a singleton; its state lives in CrashCore, which setUp resets.
	 */
	private final CrashSDKAPI api = CrashSDKAPI.INSTANCE;
	private Application app;
	/**
	 * Saved so tearDown can restore whatever handler was present before the SDK or a test replaced
	 * it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Before
	public void setUp() throws Exception {
		LocalBackend.start();
		app = RuntimeEnvironment.getApplication();
		// Robolectric leaves the native library folder unset; a device always has one.
		app.getApplicationInfo().nativeLibraryDir = app.getApplicationInfo().dataDir + "/lib";
		CrashCore core = CrashCore.INSTANCE;
		// Setting the state back to NO makes the next init run the whole handshake instead of
		// answering "already init".
		ReflectionHelpers.setField(core, "sInitState", Constant.InitState.NO);
		((Map<?, ?>) ReflectionHelpers.getField(core, "sExtraInfoMap")).clear();
		core.reportExtraInfo(null);
		// Clears the user context so values set by one test do not appear in the next test's
		// environment file.
		core.extraFilePath = core.extraFileState = core.sUserID = core.sRoleID = core.sTagVersion = core.sHotfixVersion = null;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The context is only set once the handlers have loaded, which also fixes the base folder,
		// so there is nothing to delete before that.
		if (CrashCore.sContext != null) {
			deleteAll(base());
		}
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		// Stops the ANR watchdog so its thread does not keep watching the main looper into the
		// next test.
		AnrMonitor.getInstance().stop();
	}

	/** The SDK's folder (fixed when its handlers first load). */
	private static File base() {
		// Read by reflection because the path is a private static field set when the handlers
		// first load.
		return new File((String) ReflectionHelpers.getStaticField(AbstractCrashHandler.class, "basePath"));
	}

	private static void deleteAll(File file) {
		File[] files = file.listFiles();
		// listFiles returns null for a plain file, so the loop stops and only the file itself is
		// deleted; a folder's contents go first so its delete can succeed.
		for (int i = 0; files != null && i < files.length; i++) {
			deleteAll(files[i]);
		}
		file.delete();
	}

	/**
	 * Waits for done. The back-off sleeps between retries are interrupted: the retry loop catches
	 * that and retries at once.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// A 20 s ceiling, which also bounds the retry tests.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.getAllStackTraces().forEach((thread, stack) -> {
				// Only threads whose caller frame is the retry interceptor are interrupted, so
				// other sleeping threads are left alone.
				if (stack.length > 1 && "java.lang.Thread".equals(stack[0].getClassName()) && "sleep".equals(stack[0].getMethodName())
						&& RetryInterceptor.class.getName().equals(stack[1].getClassName())) {
					thread.interrupt();
				}
			});
			// The listener's answer may be posted to the main looper, which never runs by itself
			// in this test, so it is idled on each pass.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private String init(String appId, String appKey) throws InterruptedException {
		return init(appId, appKey, null);
	}

	/** Inits as the game does; returns "code message" of the listener's one answer. */
	private String init(String appId, String appKey, String domain) throws InterruptedException {
		// Copy-on-write because the listener can answer from a network thread while this thread
		// polls the list.
		List<String> answers = new CopyOnWriteArrayList<>();
		// A null domain leaves the SDK on its default server; the retry tests pass a domain that
		// fails instead.
		api.initCrashSDK(app, appId, appKey, NetCoreAPI.Net.NET_MAINLAND,
				new UserStrategy.Builder().engineType(1).domain(domain).build(), (code, message) -> answers.add(code + " " + message));
		await(() -> !answers.isEmpty());
		// Only the first answer counts; a second answer would sit unread in the list.
		return answers.get(0);
	}

	/**
	 * join returns after the uncaught exception has passed through the handler chain, so the crash
	 * files can be read at once.
	 */
	private static void crashOnAThread() throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "game-worker");
		thread.start();
		thread.join();
	}

	/**
	 * Asserts the folder exists and holds exactly one file with the suffix; the folder wipe in
	 * setUp is what makes exactly one possible.
	 */
	private static File onlyFile(File dir, String suffix) {
		File[] files = dir.listFiles((d, name) -> name.endsWith(suffix));
		assertNotNull(dir + " missing", files);
		assertEquals(1, files.length);
		return files[0];
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Drops the extension: "name.crash" gives "name", the key shared by the .env and .ext files.
	 */
	private static String name(File file) {
		return file.getName().substring(0, file.getName().lastIndexOf('.'));
	}

	@Test
	public void initStartsTheHandlersTheServerSwitchesOn() throws Exception {
		// With this mask init makes the ANR environment folder but no Java crash folder, and
		// leaves the default handler in place.
		CrashEndpoints.registerApp("crash-ok", "key-ok", 1 | 4, true, 1800);
		assertEquals("0 init success", init("crash-ok", "key-ok"));
		assertTrue(api.isDebug());
		assertTrue(new File(base(), "anrCrash/environment").isDirectory());
		assertFalse(new File(base(), "javaCrash").exists());
		assertSame(defaultHandler, Thread.getDefaultUncaughtExceptionHandler());
		// A second init answers code 0 with "already init" instead of starting a new handshake.
		assertEquals("0 already init,and init success", init("crash-ok", "key-ok"));
	}

	@Test
	public void initAnswersTheResultCodes() throws Exception {
		List<String> answers = new ArrayList<>();
		ICrashInitListener listener = (code, message) -> answers.add(code + " " + message);
		UserStrategy strategy = new UserStrategy.Builder().build();
		// Each of the four bad inputs answers 102 before any request, which is why a plain list
		// read without waiting is enough.
		api.initCrashSDK(null, "a", "k", NetCoreAPI.Net.NET_MAINLAND, strategy, listener);
		api.initCrashSDK(app, "", "k", NetCoreAPI.Net.NET_MAINLAND, strategy, listener);
		api.initCrashSDK(app, "a", null, NetCoreAPI.Net.NET_MAINLAND, strategy, listener);
		api.initCrashSDK(app, "a", "k", null, listener);
		assertEquals(List.of("102 Context is null", "102 appId is null", "102 appKey is null", "102 net is null"), answers);

		assertEquals("200 unknown app or bad sign: nobody", init("nobody", "k"));
		CrashEndpoints.registerApp("crash-off", "key-off", 7, false, 1800);
		// A wrong key for a registered app answers the same 200 as an unknown app.
		assertEquals("200 unknown app or bad sign: crash-off", init("crash-off", "wrong-key"));
		// the native libraries can't load here: Java capture runs, native init fails
		assertEquals("1 init native crash monitor failed", init("crash-demo", "crash-demo-key"));
		assertEquals("103 init success,but switch turned off", init("crash-off", "key-off"));
		// The order matters: after an init that found its switch off, even a different app gets
		// "already init,and init switch off".
		assertEquals("103 already init,and init switch off", init("crash-demo", "crash-demo-key"));
	}

	@Test
	public void initAnswersAServerErrorAfterTheRetries() throws Exception {
		assertEquals("300 request failed, code=404,message=Not Found", init("crash-demo", "crash-demo-key", "https://log-cn.example/gone"));
		// Eleven POSTs reach the missing endpoint before the 300 answer: the first try and ten
		// retries.
		assertEquals(11, LocalBackend.log().stream().filter("POST log-cn.example/gone/crash/v1/start"::equals).count());
	}

	@Test
	public void initAnswersNetworkErrorsAfterTheRetries() throws Exception {
		// An unresolvable host answers 304, and a refused port answers 301.
		assertTrue(init("crash-demo", "crash-demo-key", "https://nowhere.example").startsWith("304 "));
		assertTrue(init("crash-demo", "crash-demo-key", "https://log-cn.example:1").startsWith("301 Failed to connect"));
	}

	@Test
	public void aJavaCrashIsRecordedTracedAndHandedOn() throws Exception {
		CrashEndpoints.registerApp("crash-java", "key-java", 2, true, 1800);
		List<Throwable> handedOn = new ArrayList<>();
		// Installed before init so the test can check that the SDK passes the crash on to the
		// handler it found.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
		assertEquals("1 init native crash monitor failed", init("crash-java", "key-java"));

		crashOnAThread();
		File crash = onlyFile(new File(base(), "javaCrash"), ".crash");
		// The name is fourteen digits that begin with today's yyyyMMdd.
		assertTrue(name(crash).matches("\\d{14}"));
		assertTrue(name(crash).startsWith(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())));
		assertTrue(read(crash), read(crash).contains("Thread: game-worker\njava.lang.IllegalStateException: boom"));
		JSONObject env = new JSONObject(read(new File(base(), "javaCrash/environment/" + name(crash) + ".env")));
		assertEquals("2.2.0.0", env.getString("sdkVersion"));
		assertEquals("1.0(1)", env.getString("appVersion"));
		// No extra file was reported, so the environment records the kNoSet state.
		assertEquals(Constant.ExtraFileErrorState.kNoSet.getState(), new JSONObject(env.getString("extraFileState")).getInt("state"));
		// The crash also sends one trace to the backend, counted under type 2.
		assertEquals(1, CrashEndpoints.traces("crash-java", 2));
		assertEquals("boom", handedOn.get(0).getMessage());
	}

	@Test
	public void theContextSettersReachTheNextCrashEnvironment() throws Exception {
		CrashEndpoints.registerApp("crash-context", "key-context", 2, true, 1800);
		init("crash-context", "key-context");
		File extra = new File(app.getFilesDir(), "game.log");
		Files.write(extra.toPath(), "last lines".getBytes(StandardCharsets.UTF_8));
		// Set before the crash so every setter's value has to appear in that crash's environment
		// file.
		api.reportExtraFile(extra.getPath());
		assertTrue(api.addExtraInfo("level", "12"));
		api.setUserID("user-1");
		api.setRoleID("role-1");
		api.setTagVersion("beta");
		api.setHotfixVersion("hotfix-3");

		crashOnAThread();
		File crash = onlyFile(new File(base(), "javaCrash"), ".crash");
		JSONObject env = new JSONObject(read(new File(base(), "javaCrash/environment/" + name(crash) + ".env")));
		assertEquals("{\"level\":\"12\"}", env.getString("extraInfo"));
		assertEquals("user-1", env.getString("userID"));
		assertEquals("role-1", env.getString("roleID"));
		assertEquals("beta", env.getString("tagVersion"));
		assertEquals("hotfix-3", env.getString("hotfixVersion"));
		assertEquals("game.log", env.getString("extraFileName"));
		JSONObject state = new JSONObject(env.getString("extraFileState"));
		assertEquals(extra.getPath(), state.getString("path"));
		assertEquals(Constant.ExtraFileErrorState.kNormal.getState(), state.getInt("state"));
		// The reported file is copied next to the crash under the same name with an .ext
		// extension.
		assertEquals("last lines", read(new File(base(), "javaCrash/extraFile/" + name(crash) + ".ext")));
	}

	@Test
	public void extraInfoKeepsItsLimits() throws Exception {
		assertFalse(api.addExtraInfo("", "v"));
		// Keys must be non-empty and at most 50 characters: 51 is refused, while 50 below is
		// accepted.
		assertFalse(api.addExtraInfo("k".repeat(51), "v"));
		assertNull(api.getExtraInfo());
		api.reportExtraInfo("x".repeat(3000));
		// 3000 characters are cut to 2048 with "..." appended, and getExtraInfo returns the text
		// under a "default" key.
		assertEquals("x".repeat(2048) + "...", ReflectionHelpers.getField(CrashCore.INSTANCE, "sExtraInfo"));
		assertTrue(api.getExtraInfo().startsWith("{\"default\":\"xxx"));

		assertTrue(api.addExtraInfo("k".repeat(50), "y".repeat(250)));
		for (int i = 1; i <= 9; i++) {
			api.addExtraInfo("key" + i, "v" + i);
		}
		api.addExtraInfo("key1", "again");
		// Eleven distinct keys have been added by now, and ten remain: the 50-character key added
		// first is gone, while key1, rewritten, keeps its new value.
		api.addExtraInfo("key10", "v10");
		JSONObject info = new JSONObject(api.getExtraInfo());
		assertEquals(10, info.length());
		assertFalse(info.has("k".repeat(50)));
		assertEquals("again", info.getString("key1"));
		api.addExtraInfo("key11", "y".repeat(250));
		info = new JSONObject(api.getExtraInfo());
		assertFalse(info.has("key2"));
		// Adding key11 drops key2, and a 250-character value becomes 197 characters plus "...",
		// 200 in all.
		assertEquals("y".repeat(197) + "...", info.getString("key11"));
	}

	@Test
	public void earlierCrashesAreUploadedOnTheNextInit() throws Exception {
		CrashEndpoints.registerApp("crash-upload", "key-upload", 2, true, 1800);
		init("crash-upload", "key-upload");
		File extra = new File(app.getFilesDir(), "save.dat");
		Files.write(extra.toPath(), "saved game".getBytes(StandardCharsets.UTF_8));
		api.reportExtraFile(extra.getPath());
		crashOnAThread();
		File dir = new File(base(), "javaCrash");
		File crash = onlyFile(dir, ".crash");
		byte[] dump = Files.readAllBytes(crash.toPath());
		File env = new File(dir, "environment/" + name(crash) + ".env");
		File ext = new File(dir, "extraFile/" + name(crash) + ".ext");

		// The second init finds the earlier crash and uploads it; the crash, environment and extra
		// files are deleted only after that succeeds.
		init("crash-upload", "key-upload");
		await(() -> !crash.exists() && !env.exists() && !ext.exists());
		JSONObject report = CrashEndpoints.reports().get(CrashEndpoints.reports().size() - 1);
		assertEquals("crash-upload", report.getString("appId"));
		JSONObject crashInfo = report.getJSONObject("crashInfo");
		assertEquals(2, crashInfo.getInt("crashType"));
		String key = crashInfo.getString("cosFileUrl");
		// The stored key is built from the app id, the crash date (the first 8 characters of the
		// name), the platform, crash type 2, the SDK and app versions, and a 32-hex-digit file
		// name.
		assertTrue(key, key.matches("crash-upload/dump/" + name(crash).substring(0, 8)
				+ "/crash-upload/android/2/2\\.2\\.0\\.0/1\\.0/[0-9a-f]{32}\\.crash"));
		assertArrayEquals(dump, CrashEndpoints.object(key));
		JSONObject extraInfo = crashInfo.getJSONObject("extraInfo");
		assertTrue(extraInfo.getString("extraFilePath").endsWith("/save.dat"));
		// The extra file is uploaded as its own object, and its path in the report ends with the
		// original file name.
		assertEquals("saved game", new String(CrashEndpoints.object(extraInfo.getString("extraFilePath")), StandardCharsets.UTF_8));
		assertEquals(0, new JSONObject(extraInfo.getString("extraFileStatus")).getInt("state"));
	}

	@Test
	public void aFailedUploadKeepsTheCrashFiles() throws Exception {
		// credentials that expire at once: the storage refuses the upload
		CrashEndpoints.registerApp("crash-expired", "key-expired", 2, true, 0);
		init("crash-expired", "key-expired");
		crashOnAThread();
		File crash = onlyFile(new File(base(), "javaCrash"), ".crash");

		init("crash-expired", "key-expired");
		await(() -> LocalBackend.log().stream().anyMatch(r -> r.startsWith("PUT " + CrashEndpoints.STORAGE_HOST + "/crash-expired/")));
		// Half a second lets a failed upload finish; the files must still be there and no report
		// sent.
		Thread.sleep(500);
		assertTrue(crash.exists());
		assertTrue(new File(base(), "javaCrash/environment/" + name(crash) + ".env").exists());
		assertTrue(CrashEndpoints.reports().stream().noneMatch(r -> "crash-expired".equals(r.optString("appId"))));
	}

	@Test
	public void anAttachRefusedOnEveryRetryDoesNotCrashTheUploader() throws Exception {
		CrashEndpoints.registerApp("crash-refused", "key-refused", 2, true, 1800);
		init("crash-refused", "key-refused");
		crashOnAThread();
		List<Throwable> uncaught = new CopyOnWriteArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
		// Points the attach request at an endpoint that refuses every call, to check that running
		// out of retries throws nothing uncaught.
		ReflectionHelpers.setStaticField(NetCoreAPI.class, "attachUrl", "https://log-cn.example/crash/v1/refused");

		JavaCrashHandler.getInstance().reportCrashes();
		// Six POSTs reach the refused endpoint before the uploader stops.
		await(() -> LocalBackend.log().stream().filter("POST log-cn.example/crash/v1/refused"::equals).count() == 6);
		Thread.sleep(500);
		assertEquals(List.of(), uncaught);
	}

	@Test
	public void aCompletedNativeDumpIsMovedWithItsGuidAndEnvironment() throws Exception {
		CrashEndpoints.registerApp("crash-native", "key-native", 2, true, 1800);
		init("crash-native", "key-native");
		// A separate handler is built by reflection so its init runs here on the folders this test
		// sets up.
		NativeCrashHandler handler = ReflectionHelpers.callConstructor(NativeCrashHandler.class);
		handler.init();
		File completed = new File(base(), "nativeCrash/crashpad/completed");
		completed.mkdirs();
		// A few bytes are enough; the move is checked by comparing the bytes, not by parsing them.
		byte[] dump = {'M', 'D', 'M', 'P', 0, 1};
		Files.write(new File(completed, "report-1.dmp").toPath(), dump);
		File meta = new File(completed, "report-1.meta");
		assertTrue(meta.createNewFile());
		assertTrue(new File(base(), "guid/report-1.guid").createNewFile());

		// Called with nulls, this moves each completed dump into the native folder under a new
		// name, renames its guid file to match, writes an environment file and deletes the meta
		// file.
		handler.attachExtraFileState(null, null, null);
		File moved = onlyFile(new File(base(), "nativeCrash"), ".dmp");
		assertArrayEquals(dump, Files.readAllBytes(moved.toPath()));
		assertTrue(new File(base(), "guid/" + name(moved) + ".guid").exists());
		assertTrue(new File(base(), "nativeCrash/environment/" + name(moved) + ".env").exists());
		assertFalse(meta.exists());
	}

	@Test
	public void testANRCrashBlocksTheMainThreadAndTheWatchdogWritesAnAnrFile() throws Exception {
		CrashEndpoints.registerApp("crash-anr", "key-anr", 4, true, 1800);
		assertEquals("0 init success", init("crash-anr", "key-anr"));
		TestAnrAPI.setListener(TestAnrAPI.sAnrTestSleepListener);
		// The listener makes the test ANR sleep on the main thread; five seconds of looper time
		// let the watchdog see a block of at least 5000 ms.
		api.testANRCrash();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		File anr = onlyFile(new File(base(), "anrCrash"), ".anr");
		assertTrue(read(anr).contains("ANR at least 5000 ms."));
		assertTrue(read(anr).contains("TestAnrAPI"));
		assertTrue(new File(base(), "anrCrash/environment/" + name(anr) + ".env").exists());
		// The ANR also sends one trace, counted under type 1.
		assertEquals(1, CrashEndpoints.traces("crash-anr", 1));
	}

	private static Throwable thrownFiveSecondsLater() {
		try {
			// The test crashes are posted to the main looper, and an exception a posted task
			// throws comes out of idleFor in this thread; null means nothing was thrown.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		} catch (Throwable thrown) {
			return thrown;
		}
		return null;
	}

	@Test
	public void theTestTriggersCrashAsTheirTypesSay() {
		// With no type, the crash thrown carries the message "Java Thread NPE Exception".
		api.testJavaCrash();
		assertEquals("Java Thread NPE Exception", thrownFiveSecondsLater().getMessage());
		api.testJavaCrash(JavaCrashType.NULL_POINTER_EXCEPTION);
		assertTrue(thrownFiveSecondsLater() instanceof NullPointerException);
		api.testJavaCrash(JavaCrashType.UNDECLARED_THROWABLE_EXCEPTION);
		Throwable thrown = thrownFiveSecondsLater();
		assertTrue(thrown instanceof UndeclaredThrowableException);
		// The arithmetic error is two causes deep: inside an invocation error, inside the
		// undeclared throwable.
		assertTrue(thrown.getCause().getCause() instanceof ArithmeticException);
		api.testJavaCrash(JavaCrashType.INVOCATION_TARGET_EXCEPTION);
		thrown = thrownFiveSecondsLater();
		assertTrue(thrown.getCause() instanceof InvocationTargetException);
		assertTrue(thrown.getCause().getCause() instanceof NullPointerException);
		api.testNativeCrash();
		// The native libraries cannot load under Robolectric, so the native test crash surfaces as
		// UnsatisfiedLinkError.
		assertTrue(thrownFiveSecondsLater() instanceof UnsatisfiedLinkError);
	}
}
