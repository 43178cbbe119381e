/*
 * Launches DLComponentActivity with a view link and checks the result. The activity must pass the
 * link, its data and its extras on to MockLaunchActivity in a new task, and then finish itself.
 */
package com.wellevia.component.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.MockLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DLComponentActivityTest {

	@Test
	public void aLinkReachesTheAppsStartWithItsDataAndThePassThroughFinishes() {
		Uri link = Uri.parse("https://gmapi.vendor.example/open?code=GIFT2026");
		Intent intent = new Intent(Intent.ACTION_VIEW, link).setClassName(RuntimeEnvironment.getApplication(),
				DLComponentActivity.class.getName()).putExtra("source", "mail");
		// Resolving first shows the activity is declared in the manifest, so a failure here points
		// at the manifest rather than at the forwarding code.
		assertNotNull("no manifest entry", RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));

		DLComponentActivity activity = Robolectric.buildActivity(DLComponentActivity.class, intent).create().get();
		assertTrue(activity.isFinishing());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MockLaunchActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(link, started.getData());
		assertEquals("mail", started.getStringExtra("source"));
		// The flag is tested by mask because other flags may be set alongside it.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
