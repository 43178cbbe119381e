package com.wellevia.activity.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Voice set up before ActivityAgent.init, in a JVM of its own (no SDK state from other tests). */
@RunWith(RobolectricTestRunner.class)
public class VoiceAgentBeforeInitTest {
	@Test
	public void setUpBeforeActivityInitFailsWith503() throws Exception {
		List<String> calls = new ArrayList<>();
		VoiceAgent.getInstance().SetUp("r7", "u42", "s1", 1, EngineTesting.recorder(OnActivitySDKCallback.IAudioRoomInitCallback.class, calls));
		String call = EngineTesting.next(calls);
		assertTrue(call, call.startsWith("onFail [-503, ") && call.contains("init first"));
		assertFalse(VoiceAgent.getInstance().GetMicEnable());
	}
}
