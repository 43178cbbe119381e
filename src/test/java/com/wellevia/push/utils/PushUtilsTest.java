/*
 * Checks how RegexUtils.extractGroup chooses between the first group and the whole match, and how
 * many submitted tasks PushExecutor actually runs.
 */
package com.wellevia.push.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** Plain JVM tests: these helpers use no Android, and the executor's pools must be this test's alone. */
public class PushUtilsTest {

	@Test
	public void extractGroupTakesTheFirstGroupOrTheWholeMatch() {
		assertEquals("42", RegexUtils.extractGroup("id=(\\d+)", "x id=42 y"));
		assertEquals("id=42", RegexUtils.extractGroup("id=\\d+", "x id=42 y"));
		// No match, or an invalid pattern such as "(", gives "" instead of throwing.
		assertEquals("", RegexUtils.extractGroup("id=(\\d+)", "none"));
		assertEquals("", RegexUtils.extractGroup("(", ""));
		// Passing true as the third argument matches case-insensitively; without it, "(ab)" misses
		// "xABx".
		assertEquals("AB", RegexUtils.extractGroup("(ab)", "xABx", true));
		assertEquals("", RegexUtils.extractGroup("(ab)", "xABx"));
		// Group 1 took no part in matching "b", so the result is null, not "".
		assertNull(RegexUtils.extractGroup("(a)|(b)", "b"));
		assertTrue(RegexUtils.isEmpty(null));
		assertTrue(RegexUtils.isEmpty(""));
	}

	@Test
	public void beyondFiveBusyThreadsTasksOverflowAndPastTheQueueAreDropped() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger ran = new AtomicInteger();
		// 1054 tasks are submitted while every one blocks on the latch. Only 1034 are expected to
		// run, so the last 20 should be dropped.
		for (int i = 0; i < 5 + 5 + 1024 + 20; i++) {
			PushExecutor.execute(() -> {
				try {
					release.await();
				} catch (InterruptedException e) {
					return;
				}
				ran.incrementAndGet();
			});
		}
		release.countDown();
		// Polls up to 200 times 20 ms for the expected count, then waits 200 ms more so that any
		// extra task that ran would fail the assertion.
		for (int i = 0; i < 200 && ran.get() < 1034; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(200);
		assertEquals(1034, ran.get());
	}
}
