/*
 * Tests the start screens and the screen reports the game activity sends to Unity. The launcher is
 * set up to show its terms dialog; agreeing starts the game activity and disagreeing ends the
 * process, which assertExitsWith0 catches. The screen tests set listeners on
 * AndroidScreenAdapter's callbacks that append to the shared list, then build the game activity
 * under fixed screen qualifiers. Build.VERSION.SDK_INT and the static callbacks are restored after
 * each test.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final List<String> unity = new ArrayList<>();
	/**
	 * Read when JUnit creates the instance for each test, so it holds the SDK level before a test
	 * overwrites it.
	 */
	private final int sdk = Build.VERSION.SDK_INT;

	@After
	public void restoreSdk() {
		// SDK_INT is a static field, so without this the value 28 set by the notch tests would
		// carry into later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		// The adapter keeps its callbacks statically; clearing them stops later tests from writing
		// into this test's list.
		AndroidScreenAdapter.SetScreenLayoutChangeCallBack(null);
		AndroidScreenAdapter.SetBoundingLeftRefreshCallBack(null);
	}

	/**
	 * Expects a controller that has not been set up: setup runs the launcher's lifecycle, which
	 * must leave a showing dialog as the latest one.
	 */
	private AlertDialog launchTerms(ActivityController<MockLaunchActivity> launcher) {
		launcher.setup();
		AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(terms);
		assertTrue(terms.isShowing());
		return terms;
	}

	@Test
	public void agreeingToTheTermsOpensTheGameActivity() {
		ActivityController<MockLaunchActivity> launcher = Robolectric.buildActivity(MockLaunchActivity.class);
		launchTerms(launcher).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the started activity is recorded before it is read.
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(MockOneUnityPlayerActivity.class.getName(), next.getComponent().getClassName());
		// Compares the whole flag set, so any extra flag on the intent fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
		assertTrue(launcher.get().isFinishing());

		MockOneUnityPlayerActivity game = Robolectric.buildActivity(MockOneUnityPlayerActivity.class, next).setup().get();
		assertSame(game, UnityPlayer.currentActivity);
	}

	@Test
	public void disagreeingEndsTheProcess() {
		ActivityController<MockLaunchActivity> launcher = Robolectric.buildActivity(MockLaunchActivity.class);
		AlertDialog terms = launchTerms(launcher);
		assertExitsWith0(() -> {
			terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
		});
		// The launcher finishes but starts nothing, unlike the agree path.
		assertTrue(launcher.get().isFinishing());
		assertEquals(null, shadowOf(launcher.get()).getNextStartedActivity());
	}

	/** Runs {@code action} and checks that it ends the process with System.exit(0), caught here. */
	public static void assertExitsWith0(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		// Any System.exit inside the action now throws instead of stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			// AssertionError is not a SecurityException, so it passes the catch and fails the
			// test.
			throw new AssertionError("System.exit was not called");
		} catch (SecurityException expected) {
			// An exit with any status but 0 fails here.
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
	}

	private void listen() {
		AndroidScreenAdapter.SetScreenLayoutChangeCallBack((w, h) -> unity.add("layout " + w + "x" + h));
		AndroidScreenAdapter.SetBoundingLeftRefreshCallBack((w, h) -> unity.add("bounding " + w + "x" + h));
	}

	@Test
	@Config(qualifiers = "w820dp-h360dp-land-mdpi")
	public void screenSizeReachesUnityOnConfigurationChange() {
		listen();
		ActivityController<MockOneUnityPlayerActivity> game = Robolectric.buildActivity(MockOneUnityPlayerActivity.class).setup();
		// A copy of the current configuration is enough to run the activity's configuration-change
		// path.
		game.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		assertTrue(unity.toString(), unity.contains("layout 820x360"));
		// From API 29 on, cutout bounds reach Unity only on HarmonyOS.
		assertTrue(unity.toString(), unity.stream().noneMatch(s -> s.startsWith("bounding")));
	}

	@Test
	@Config(qualifiers = "w820dp-h360dp-land-mdpi")
	public void belowApi29AWideScreenReportsTheDefaultNotch() {
		// Set before the activity is built so that it takes the branch for devices below API 29.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		listen();
		Robolectric.buildActivity(MockOneUnityPlayerActivity.class).setup().visible();
		assertTrue(unity.toString(), unity.contains("layout 820x360"));
		// The bounding callback gets floats, hence "85.0x0.0"; the adapter's stored width matches
		// it.
		assertTrue(unity.toString(), unity.contains("bounding 85.0x0.0"));
		assertEquals(85f, AndroidScreenAdapter.GetBoundingWidth(), 0f);
		assertTrue(AndroidScreenAdapter.GetNeedUseScreenBoundingInfoFromAndroidJava());
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void belowApi29ASixteenByNineScreenReportsNoNotch() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		// Resets the adapter's static bounding width, which an earlier test may have left at 85,
		// so the zero check below means something.
		AndroidScreenAdapter.OnRefreshDisplayCutoutBoundingLeft(0, 0);
		listen();
		Robolectric.buildActivity(MockOneUnityPlayerActivity.class).setup().visible();
		// 640x360 is exactly 16:9, and no bounding report is sent for it, unlike the 820x360 case.
		assertTrue(unity.toString(), unity.contains("layout 640x360"));
		assertTrue(unity.toString(), unity.stream().noneMatch(s -> s.startsWith("bounding")));
		assertEquals(0f, AndroidScreenAdapter.GetBoundingWidth(), 0f);
	}
}
