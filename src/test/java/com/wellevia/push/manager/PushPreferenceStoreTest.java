/*
 * Checks what PushPreferenceStore returns when nothing has been saved, including when it gets a
 * null context. Push counts as enabled, the strings come back empty, the token time is -1 and the
 * device info is null.
 */
package com.wellevia.push.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushPreferenceStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final PushPreferenceStore store = PushPreferenceStore.getInstance();

	@Test
	public void nothingStoredGivesTheDefaults() {
		assertTrue(store.isPushEnabled(context));
		assertTrue(store.isPushEnabled(null));
		assertEquals("", store.getToken(context));
		assertEquals(-1L, store.getTokenSetTime(context));
		assertEquals("", store.getUserId(context));
		assertEquals("", store.getUserId(null));
		assertEquals("", store.getSystemType(context));
		// Unlike getUserId, getSystemType returns null rather than "" for a null context.
		assertNull(store.getSystemType(null));
		assertNull(store.getDeviceInfo(context));
		// getAppInfo returns an object even when nothing is stored; only its client id is null.
		assertNull(store.getAppInfo(context).getAppClientId());
	}

}
