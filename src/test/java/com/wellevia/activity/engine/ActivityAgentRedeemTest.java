/*
 * Drives ActivityAgent's redeem-code and role calls against the local back end, as Unity would.
 * setUp starts the back end, makes a plain activity current, then calls init with an app id and
 * its key from ActivityEndpoints.APPS, then setGameUserInfo for user u1001. Each call takes a
 * payload whose "value" is a JSON object written as a string, returns a status at once, and later
 * answers through a Result with the payload's id, a code, a message and a value. Result.await
 * idles the main looper until the answer arrives or about ten seconds pass.
 */
package com.wellevia.activity.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import localbackend.ActivityEndpoints;
import localbackend.LocalBackend;
import localbackend.RedeemEndpoints;

/** Redeem codes and roles as Unity asks for them: ActivityAgent after init and setGameUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAgentRedeemTest {
	/**
	 * Key into ActivityEndpoints.APPS, which gives the appKey the back end expects for this app.
	 */
	private static final String APP_ID = "20001";

	@Before
	public void setUp() throws Exception {
		LocalBackend.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set both on UnityPlayer and on the agent.
		UnityPlayer.currentActivity = activity;
		ActivityAgent agent = ActivityAgent.getInstance();
		agent.setActivity(activity);
		agent.init(new JSONObject().put("appId", APP_ID).put("appKey", ActivityEndpoints.APPS.get(APP_ID)).toString());
		agent.setGameUserInfo(new JSONObject().put("appId", APP_ID).put("uid", "u1001").put("token", "t-u1001")
				.put("serviceId", "s1").put("serviceName", "Server 1").put("roleId", "r11").put("roleName", "Aria")
				.put("roleLevel", "32").put("roleVip", "3").put("gender", "f").put("occupation", "mage")
				.put("userCharge", "0").put("offlineDuration", "0").put("sect", "none").toString());
	}

	@Test
	public void redeemCodeVerifySucceedsOnceThenAnswersTheServersError() throws Exception {
		String payload = payload("r1", new JSONObject().put("redeemCode", "WELCOME01").put("extra", "from test"));
		Result first = new Result();
		// SUCCESS only means the call was accepted; the back end's answer comes later through the
		// callback.
		assertEquals(Constants.SUCCESS, ActivityAgent.getInstance().redeemCodeVerify(payload, first));
		JSONObject ok = first.await();
		assertEquals("r1", ok.getString("id"));
		assertTrue(new JSONObject(ok.getString("value")).getBoolean("success"));
		assertEquals(0, ok.getInt("code"));

		Result again = new Result();
		// The same code a second time: the back end answers USED_CODE, with success false inside
		// the value string.
		ActivityAgent.getInstance().redeemCodeVerify(payload, again);
		JSONObject used = again.await();
		assertFalse(new JSONObject(used.getString("value")).getBoolean("success"));
		assertEquals(RedeemEndpoints.USED_CODE, used.getInt("code"));
		assertEquals("code already used", used.getString("message"));
	}

	@Test
	public void redeemCodeVerifyWithABadPayloadSendsNothingAndNeverAnswers() throws Exception {
		// Counted before, so an unchanged count proves no redeem request reached the back end.
		long served = redeemRequests();
		Result result = new Result();
		// An empty payload is refused at once with PARAM_EMPTY, before anything is sent.
		assertEquals(Constants.PARAM_EMPTY, ActivityAgent.getInstance().redeemCodeVerify("", result));
		// "value" must be a JSON object in a string; GCodeTool drops the call when it is not
		assertEquals(Constants.SUCCESS, ActivityAgent.getInstance().redeemCodeVerify("{\"id\":\"r2\",\"value\":\"WELCOME02\"}", result));
		// Lets any answer posted to the main looper run, so a null result below means none was
		// sent.
		ShadowLooper.idleMainLooper();
		assertNull(result.json);
		assertEquals(served, redeemRequests());
	}

	@Test
	public void getRolesWithServerIdAnswersTheRolesOfTheUserOnThatServer() throws Exception {
		Result result = new Result();
		// The roles of user u1001 on server s2: two roles, r12 and Cyra's, both on s2.
		ActivityAgent.getInstance().getRolesWithServerId(
				payload("q1", new JSONObject().put("userId", "u1001").put("token", "t-u1001").put("serverId", "s2")), result);
		JSONObject answer = result.await();
		assertEquals("q1", answer.getString("id"));
		assertEquals(0, answer.getInt("code"));
		// The value is a JSON array written as a string.
		JSONArray roles = new JSONArray(answer.getString("value"));
		assertEquals(2, roles.length());
		assertEquals("r12", roles.getJSONObject(0).getString("roleId"));
		assertEquals("Cyra", roles.getJSONObject(1).getString("roleName"));
		assertEquals("s2", roles.getJSONObject(1).getString("serverId"));
	}

	@Test
	public void getRolesWithServerIdPassesTheServersErrorOn() throws Exception {
		Result result = new Result();
		ActivityAgent.getInstance().getRolesWithServerId(
				payload("q2", new JSONObject().put("userId", "u1001").put("token", "stolen").put("serverId", "s1")), result);
		JSONObject answer = result.await();
		assertEquals(RedeemEndpoints.BAD_TOKEN, answer.getInt("code"));
		assertEquals("invalid token", answer.getString("message"));
		assertEquals("", answer.getString("value"));
	}

	private static long redeemRequests() {
		// Counts the back end's logged requests that mention the redeem host.
		return LocalBackend.log().stream().filter(request -> request.contains(RedeemEndpoints.HOST)).count();
	}

	private static String payload(String id, JSONObject value) throws Exception {
		return new JSONObject().put("id", id).put("value", value.toString()).toString();
	}

	/** Unity's callback: records the one answer, waited for with the main looper idled. */
	private static final class Result implements OnActivitySDKCallback.OnCommonCallback {
		/**
		 * Volatile so an answer set by whatever thread calls onResult is seen by the polling loop
		 * in await.
		 */
		volatile JSONObject json;

		@Override
		public void onResult(String jsonStr) {
			try {
				json = new JSONObject(jsonStr);
			} catch (Exception e) {
				// An answer that is not JSON fails the test with the raw string attached.
				throw new AssertionError(jsonStr, e);
			}
		}

		JSONObject await() throws InterruptedException {
			// 500 rounds of 20 ms give about ten seconds; each round idles the main looper so
			// answers posted there run.
			for (int i = 0; i < 500 && json == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			assertNotNull("no answer", json);
			return json;
		}
	}
}
