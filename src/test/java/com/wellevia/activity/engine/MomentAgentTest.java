/*
 * Checks the moments agent against the local backend once setUp has run the SDK's init and a game
 * user sign-in. Sign-in finishes in the background, so userInfo() polls the user-info call until
 * it succeeds, and every later step (publishing, counting moments) depends on having waited for it
 * first. Callbacks are recorded as "name [args]" strings in the shared calls list and read back in
 * order.
 */
package com.wellevia.activity.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.open.callback.IMomentCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Moments as Unity calls MomentAgent after init (momentEnable) and setGameUserInfo (auto sign-in). */
@RunWith(RobolectricTestRunner.class)
public class MomentAgentTest {
	/**
	 * Shared by every recorder so the callbacks can be read back in the order they fired.
	 */
	private final List<String> calls = new ArrayList<>();
	private final MomentAgent moments = MomentAgent.getInstance();

	@Before
	public void setUp() throws Exception {
		EngineTesting.init();
		// Returns 0 at once; the sign-in it starts completes later, which is why userInfo() polls.
		assertEquals(0, ActivityAgent.getInstance().setGameUserInfo(EngineTesting.USER));
	}

	/** The user's info once the sign-in that setGameUserInfo started has come back. */
	private JSONObject userInfo() throws Exception {
		// Up to 200 tries 10 ms apart, about two seconds plus call time, before the test gives up.
		for (int attempt = 0; attempt < 200; attempt++) {
			assertEquals(0, moments.getMomentUserInfo(EngineTesting.recorder(IMomentCallback.OnGetMomentUserInfoCallback.class, calls)));
			String call = EngineTesting.next(calls);
			if (call.startsWith("onSuccess")) {
				// The recorded call looks like "onSuccess [{...}]", so cutting the prefix and the
				// trailing bracket leaves the JSON body.
				return new JSONObject(call.substring("onSuccess [".length(), call.length() - 1));
			}
			// Only -3, which the loop treats as not signed in yet, is retried; any other failure
			// ends the test at once.
			assertTrue(call, call.startsWith("onFail [-3,"));
			Thread.sleep(10);
		}
		throw new AssertionError("not signed in");
	}

	@Test
	public void signedInUserPublishesAndSeesTheMoment() throws Exception {
		JSONObject before = userInfo();
		assertEquals("u42", before.getString("uid"));
		MomentEntity entity = new MomentEntity("first light");
		entity.setImageUrls(new String[] {"https://cdn.local.example/a.png"});
		assertEquals(0, moments.publishMoment(entity, EngineTesting.recorder(IMomentCallback.OnPublishMomentCallback.class, calls)));
		assertTrue(EngineTesting.next(calls).startsWith("onSuccess"));
		JSONObject after = userInfo();
		// Publishing must add exactly one moment, and the newest one sits last in the list at
		// index momentCount - 1.
		assertEquals(before.getInt("momentCount") + 1, after.getInt("momentCount"));
		assertEquals("first light", after.getJSONArray("moments").getJSONObject(after.getInt("momentCount") - 1).getString("content"));
	}

	@Test
	public void nullInputAndEmptyMoments() throws Exception {
		// A null callback is refused with -2 before any request is made; the same holds for a null
		// entity.
		assertEquals(-2, moments.getMomentUserInfo(null));
		assertEquals(-2, moments.publishMoment(null, null));
		// Waits for the sign-in so the empty-content failure below comes from the content check
		// and not from a missing user.
		userInfo();
		moments.publishMoment(new MomentEntity(""), EngineTesting.recorder(IMomentCallback.OnPublishMomentCallback.class, calls));
		assertTrue(EngineTesting.next(calls).startsWith("onFail [1001"));
	}
}
