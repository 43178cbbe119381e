/*
 * Runs GCodeManager against the local back-end. The roles call is checked for the fields it adds
 * to the caller's map: appId, os, a JSON device and a sign. The redeem call is checked for its
 * failure paths. Outcome implements both listener types and waits by idling the main looper until
 * a code arrives. appKey comes from the back-end's app table, so the server accepts the sign.
 */
package com.wellevia.component.gcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;
import com.wellevia.component.gcode.model.RoleBean;
import com.wellevia.component.gcode.utils.SignUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import localbackend.ActivityEndpoints;
import localbackend.LocalBackend;
import localbackend.RedeemEndpoints;

/** The form the manager builds around the caller's fields, and the outcomes it reports. */
@RunWith(RobolectricTestRunner.class)
public class GCodeManagerTest {
	private static final String APP_ID = "20001";
	private static final String ROLES_URL = "https://" + RedeemEndpoints.HOST + "/gc2/api/get/roles";
	private Context context;
	private String appKey;

	@Before
	public void setUp() throws Exception {
		LocalBackend.start();
		context = RuntimeEnvironment.getApplication();
		appKey = ActivityEndpoints.APPS.get(APP_ID);
	}

	@Test
	public void theFormCarriesAppDeviceAndASignOverAllOtherFields() throws Exception {
		HashMap<String, String> params = user("u1002", "t-u1002");
		Outcome outcome = new Outcome();
		// The manager writes its fields into params itself, so the map can be inspected after the
		// call. The fifth argument ends up as the device language.
		GCodeManager.getInstance().getRolesWithServerId(context, ROLES_URL, APP_ID, appKey, "channel-9", params, outcome);
		assertEquals(1, outcome.await().roles.size());
		assertEquals(APP_ID, params.get("appId"));
		assertEquals("2", params.get("os"));
		JSONObject device = new JSONObject(params.get("device"));
		assertEquals("channel-9", device.getString("language"));
		assertEquals(context.getPackageName(), device.getString("packageName"));
		assertEquals("1.0-1", device.getString("appVersion"));
		// The sign covers every other field in sorted order, so it is recomputed from a TreeMap
		// copy with sign removed.
		TreeMap<String, String> signed = new TreeMap<>(params);
		signed.remove("sign");
		assertEquals(SignUtil.signParams(appKey, signed), params.get("sign"));

		HashMap<String, String> noPush = user("u1002", "t-u1002");
		Outcome second = new Outcome();
		// With an empty fifth argument the language falls back to the default locale as
		// language-country, for example en-US.
		GCodeManager.getInstance().getRolesWithServerId(context, ROLES_URL, APP_ID, appKey, "", noPush, second);
		second.await();
		Locale locale = Locale.getDefault();
		assertEquals(locale.getLanguage() + "-" + locale.getCountry(), new JSONObject(noPush.get("device")).getString("language"));
	}

	@Test
	public void noParamsNoRequestAndNoAnswer() throws Exception {
		long served = redeemRequests();
		Outcome outcome = new Outcome();
		GCodeManager.getInstance().redeemCodeVerifyWithRoleId(context, ROLES_URL, APP_ID, appKey, null, null, outcome);
		// Nothing is awaited, since no answer is expected. One idle runs any posted callback, so a
		// null code afterwards shows none came.
		ShadowLooper.idleMainLooper();
		// An unchanged request count shows that nothing reached the redeem host.
		assertEquals(served, redeemRequests());
		assertNull(outcome.code);
	}

	@Test
	public void aNullFieldFailsBeforeSending() throws Exception {
		HashMap<String, String> params = user("u1002", null);
		Outcome outcome = new Outcome();
		GCodeManager.getInstance().redeemCodeVerifyWithRoleId(context, ROLES_URL, APP_ID, appKey, null, params, outcome);
		// The failure code is -1, reported before sending, for a field whose value is null.
		assertEquals(Integer.valueOf(-1), outcome.await().code);
		assertTrue(outcome.message, outcome.message.contains("null value"));
	}

	@Test
	public void anHttpErrorReportsItsStatus() throws Exception {
		Outcome outcome = new Outcome();
		GCodeManager.getInstance().redeemCodeVerifyWithRoleId(context, "https://" + RedeemEndpoints.HOST + "/gc2/none", APP_ID,
				appKey, null, user("u1002", "t-u1002"), outcome);
		assertEquals(Integer.valueOf(404), outcome.await().code);
	}

	/**
	 * Counts back-end log lines that name the redeem host. Tests compare the count before and
	 * after a call, so earlier requests do not matter.
	 */
	private static long redeemRequests() {
		return LocalBackend.log().stream().filter(request -> request.contains(RedeemEndpoints.HOST)).count();
	}

	/**
	 * Fields a caller supplies; the timestamp is in seconds.
	 */
	private static HashMap<String, String> user(String userId, String token) {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		return params;
	}

	/** Records one outcome of either call, waited for with the main looper idled. */
	private static final class Outcome implements OnRedeemListener, OnRolesListener {
		/**
		 * Each callback writes code last. Because the fields are volatile, a non-null code seen by
		 * await also makes roles and message visible to that thread.
		 */
		volatile Integer code;
		volatile String message;
		volatile List<RoleBean> roles;

		@Override
		public void onSuccess() {
			code = 0;
		}

		@Override
		public void onSuccess(List<RoleBean> list) {
			roles = list;
			code = 0;
		}

		@Override
		public void onFail(int failCode, String failMessage) {
			message = failMessage;
			code = failCode;
		}

		Outcome await() throws InterruptedException {
			// Waits at most 500 rounds of 20 ms, about ten seconds, before the assertion reports
			// no answer.
			for (int i = 0; i < 500 && code == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			assertNotNull("no answer", code);
			return this;
		}
	}
}
