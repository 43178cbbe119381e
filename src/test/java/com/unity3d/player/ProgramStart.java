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
		UnityGameExample.run();
		// The game's callbacks arrive on the main looper once the back end has answered.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		game.configurationChange(new Configuration(app.getResources().getConfiguration()));
		ShadowLooper.idleMainLooper();
	}
}
