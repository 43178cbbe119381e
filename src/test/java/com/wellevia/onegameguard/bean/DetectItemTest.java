/*
 * Builds DetectItem objects from JSON and checks two effects of execute(): the name it returns and
 * whether it writes the bad_behavior_find_time preference. A command item hits only when its
 * output equals the text after ==. The stamp is expected only for type 1 and for types 100 to 998,
 * and it is written only once.
 */
package com.wellevia.onegameguard.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.wellevia.onegameguard.utils.AppContext;
import com.wellevia.onegameguard.utils.ConfigLoader;
import com.wellevia.onegameguard.utils.json.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Counter "0" items: neither reported nor crashing, so only the scheme and the bad-behaviour stamp act. */
@RunWith(RobolectricTestRunner.class)
public class DetectItemTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppContext.init(app);
	}

	/**
	 * Every item gets counter "0" and the name "n" plus its type, so a hit on type 3 returns "n3".
	 * The last JSON field is filepath or property, depending on the check.
	 */
	private static DetectItem item(String type, String scheme, String field, String value) {
		return JsonUtils.fromJson("{\"type\":\"" + type + "\",\"scheme\":\"" + scheme + "\",\"counter\":\"0\",\"name\":\"n" + type
				+ "\",\"" + field + "\":\"" + value + "\"}", DetectItem.class);
	}

	private long stamp() {
		return ConfigLoader.getLong(app, "bad_behavior_find_time", 0L);
	}

	@Test
	public void aCommandHitsOnlyWhenItsOutputIsTheExpectedText() {
		assertEquals("n3", item("3", "3", "property", "echo hooked==hooked").execute());
		assertEquals("", item("3", "3", "property", "echo hooked==clean").execute());
		// With no == part there is nothing to compare the output against, so there is no hit.
		assertEquals("", item("3", "3", "property", "echo hooked").execute());
		// The command is the same as in the first hit, but scheme 9 instead of 3 yields nothing.
		assertEquals("", item("3", "9", "property", "echo hooked==hooked").execute());
	}

	@Test
	public void onlyTypeOneAndTypesFrom100To998StampTheBadBehaviourTimeOnce() throws Exception {
		String present = app.getFilesDir().getPath();
		item("2", "2", "filepath", present).execute();
		item("999", "2", "filepath", present).execute();
		assertEquals(0L, stamp());
		// Type 100 is in the stamping range, but the path is absent, so there is neither a hit nor
		// a stamp.
		assertEquals("", item("100", "2", "filepath", new File(present, "absent").getPath()).execute());
		assertEquals(0L, stamp());

		item("998", "2", "filepath", present).execute();
		long first = stamp();
		// The pause makes any second write produce a different time, so the equality below shows
		// type 1 did not overwrite the stamp.
		Thread.sleep(5);
		assertEquals("n1", item("1", "2", "filepath", present).execute());
		assertEquals(first, stamp());
	}
}
