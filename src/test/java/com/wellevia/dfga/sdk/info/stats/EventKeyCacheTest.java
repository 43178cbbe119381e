package com.wellevia.dfga.sdk.info.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevia.dfga.sdk.bean.EventRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventKeyCacheTest {

	@Test
	public void anEqualEventIsDroppedWithinItsSortsWindow() {
		assertTrue(EventKeyCache.tryPut(new EventRecord("k1", "1", "1000")));
		assertFalse(EventKeyCache.tryPut(new EventRecord("k1", "1", "4000")));
		assertTrue(EventKeyCache.tryPut(new EventRecord("k1", "1", "4001")));

		assertTrue(EventKeyCache.tryPut(new EventRecord("k2", "2", "1000")));
		assertFalse(EventKeyCache.tryPut(new EventRecord("k2", "2", "61000")));
		assertTrue(EventKeyCache.tryPut(new EventRecord("k2", "2", "61001")));

		// each sort keeps only its last key: an other key in between lets the first one pass again
		assertTrue(EventKeyCache.tryPut(new EventRecord("k3", "1", "4002")));
		assertTrue(EventKeyCache.tryPut(new EventRecord("k1", "1", "4003")));
		// an unreadable time counts as no gap
		assertFalse(EventKeyCache.tryPut(new EventRecord("k1", "1", "later")));
	}
}
