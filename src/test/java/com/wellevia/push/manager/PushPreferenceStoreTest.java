package com.wellevia.push.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellevia.push.bean.AppInfo;
import com.wellevia.push.bean.DeviceInfo;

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
		assertNull(store.getSystemType(null));
		assertNull(store.getDeviceInfo(context));
		assertNull(store.getAppInfo(context).getAppClientId());
	}

	@Test
	public void storedValuesReadBack() {
		long time = store.saveToken(context, "token-1");
		assertEquals("token-1", store.getToken(context));
		assertEquals(time, store.getTokenSetTime(context));
		store.setPushStatus(context, false);
		assertEquals(false, store.isPushEnabled(context));
		DeviceInfo device = new DeviceInfo();
		device.setDeviceId("dev-1");
		store.setDeviceInfo(context, device);
		assertEquals("dev-1", store.getDeviceInfo(context).getDeviceId());
		assertNull(store.getDeviceInfo(context).getDeviceName());
		AppInfo app = new AppInfo();
		app.setAppClientId("20002");
		store.setAppInfo(context, app);
		assertEquals("", store.getAppInfo(context).getPackageName());
	}
}
