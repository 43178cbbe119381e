package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The program's start under Robolectric (README): launcher, terms, game activity, then the game's side. */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

	@Test
	public void start() throws Exception {
		localbackend.LocalBackend.start();
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("[start] launcher: " + launch.getComponent().getClassName());
		Activity launcher = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("[screen] " + shadowOf(terms).getTitle() + " | " + shadowOf(terms).getMessage() + " | ["
				+ terms.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
				+ terms.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("[start] agreed; launcher finishing: " + launcher.isFinishing() + "; next: "
				+ next.getComponent().getClassName());
		ActivityController<MockOneUnityPlayerActivity> game =
				Robolectric.buildActivity(MockOneUnityPlayerActivity.class, next).setup();
		System.out.println("[start] game activity running; UnityPlayer.currentActivity = "
				+ UnityPlayer.currentActivity.getClass().getSimpleName());
		// Host setup, as on a device: a native library folder, and a signed app (here with the back end's certificate).
		game.get().getApplicationInfo().nativeLibraryDir = game.get().getApplicationInfo().dataDir + "/lib";
		java.security.KeyStore trust = java.security.KeyStore.getInstance("PKCS12");
		try (java.io.InputStream in = new java.io.FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			trust.load(in, "changeit".toCharArray());
		}
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new android.content.pm.Signature[]{new android.content.pm.Signature(trust.getCertificate("backend").getEncoded())};
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO); // the player allows the microphone
		UnityGameExample.run();
		// Android starts the activities the game's calls asked for (e.g. OneShare's).
		for (Intent started; (started = shadowOf(game.get()).getNextStartedActivity()) != null; ) {
			System.out.println("[start] started: " + started.getComponent().getClassName());
			Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
					started).setup();
		}
		// OneSDK's init (splash, channel) and login answer asynchronously: let them arrive.
		for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
				&& !com.brimemex.onesdk.onesdkcore.framework.OneSDKCore.getInstance().isLoggedIn(); ) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		System.out.println("[start] OneSDK logged in: " + com.brimemex.onesdk.onesdkcore.framework.OneSDKCore.getInstance().isLoggedIn()
				+ ", user " + com.brimemex.onesdk.onesdkcore.framework.OneSDKCore.getInstance().getUserId2());
		// The player buys twice in the shop; OneSDK shows its pay tips with the amount, continued once, cancelled once.
		String[][] purchases = {{"gem_60", "60 Gems", "650"}, {"gem_300", "300 Gems", "3000"}};
		int[] choices = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
		for (int i = 0; i < purchases.length; i++) {
			Thread.sleep(2100); // OneSDK refuses a second pay within 2 s
			UnityGameExample.pay(purchases[i][0], purchases[i][1], Integer.parseInt(purchases[i][2]));
			ShadowLooper.idleMainLooper();
			AlertDialog tips = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			System.out.println("[screen] " + shadowOf(tips).getTitle() + " | " + shadowOf(tips).getMessage() + " | tapped ["
					+ tips.getButton(choices[i]).getText() + "]");
			tips.getButton(choices[i]).performClick();
			for (int j = 0; j < 10; j++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(100);
			}
		}
		// The other callbacks arrive on the main looper once the back end has answered.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		game.configurationChange(new Configuration(app.getResources().getConfiguration()));
		ShadowLooper.idleMainLooper();
	}
}
