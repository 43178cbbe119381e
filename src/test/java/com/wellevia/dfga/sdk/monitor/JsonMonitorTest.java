/*
 * Checks JsonMonitor's frequency report. An anonymous subclass captures reportError instead of
 * sending it. More than 25 recordEvent calls for one method and taskId between flushes yield a
 * single 1012 error, whose extras hold one entry per distinct parameter set together with its
 * count.
 */
package com.wellevia.dfga.sdk.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class JsonMonitorTest {
	private final List<String> errors = new ArrayList<>();
	private final List<Map<String, String>> extras = new ArrayList<>();
	private final JsonMonitor monitor = new JsonMonitor(RuntimeEnvironment.getApplication()) {
		@Override
		public void reportError(String taskId, int code, String msg, Map<String, String> extra) {
			errors.add(taskId + " " + code + " " + msg);
			extras.add(extra);
		}
	};

	private void call(String method, String taskId, String eventKey, int times) {
		for (int i = 0; i < times; i++) {
			LinkedHashMap<String, String> param = new LinkedHashMap<>();
			param.put("method", method);
			param.put("taskId", taskId);
			param.put("eventKey", eventKey);
			monitor.recordEvent(param);
		}
	}

	@Test
	public void moreThan25CallsOfAMethodAndTaskAreReportedAsFrequent() {
		// Exactly 25 calls stay at the limit, so nothing is reported.
		call("uploadEvent", "15", "a", 25);
		monitor.flushAll();
		assertTrue(errors.isEmpty());

		// For task 15, 20 + 6 = 26 calls go over the limit. Task 16's 25 calls do not, so only one
		// report appears, with message uploadEvent-15-26.
		call("uploadEvent", "15", "a", 20);
		call("uploadEvent", "15", "b", 6);
		call("uploadEvent", "16", "a", 25);
		monitor.flushAll();
		assertEquals(List.of("15 1012 uploadEvent-15-26"), errors);
		Map<String, String> extra = extras.get(0);
		assertEquals(Set.of("p-1", "p-2"), extra.keySet());
		// The order of p-1 and p-2 is not fixed, so both are joined before checking the counts.
		String variants = extra.get("p-1") + extra.get("p-2");
		assertTrue(variants, variants.contains("\"count\":\"20\"") && variants.contains("\"count\":\"6\""));

		// counts never carry over to the next flush
		call("uploadEvent", "15", "a", 1);
		monitor.flushAll();
		assertEquals(1, errors.size());
	}
}
