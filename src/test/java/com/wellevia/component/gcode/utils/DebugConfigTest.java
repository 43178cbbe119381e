/*
 * Checks that DebugConfig finds its tag in the device name or the lock-screen owner info, and that
 * applying the tag turns debug on.
 */
package com.wellevia.component.gcode.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugConfigTest {

	@Test
	public void theTagIsAnExactDeviceOrOwnerName() {
		Context context = RuntimeEnvironment.getApplication();
		DebugConfig config = DebugConfig.getInstance();
		// Neither setting holds the tag at first, and a null context yields false.
		assertFalse(config.hasDebugTag(context));
		assertFalse(config.hasDebugTag(null));
		Settings.Global.putString(context.getContentResolver(), Settings.Global.DEVICE_NAME, "WPActivitySDKDebugTrue");
		// Mixed case in the device name does not match while the lowercase owner info does.
		// Together with the next test, where a lowercase device name works, this shows the
		// comparison is exact.
		assertFalse(config.hasDebugTag(context));
		Settings.Secure.putString(context.getContentResolver(), "lock_screen_owner_info", "wpactivitysdkdebugtrue");
		assertTrue(config.hasDebugTag(context));
	}

	@Test
	public void theTagTurnsDebugOn() {
		Context context = RuntimeEnvironment.getApplication();
		Settings.Global.putString(context.getContentResolver(), Settings.Global.DEVICE_NAME, "wpactivitysdkdebugtrue");
		DebugConfig.getInstance().applyDebugTag(context);
		assertTrue(DebugConfig.getInstance().isDebugEnabled());
	}
}
