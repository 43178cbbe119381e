/*
 * Checks when a cached COS config counts as usable. The config must have started, must not be
 * within a margin of its expiry, and for uploads that margin grows with file size, with a separate
 * config cached per user key.
 */
package com.wellevia.cos.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevia.cos.config.ConfigCache;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.tools.CosConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CredentialWindowTest {
	private static CosConfig config(long start, long expired) {
		CosConfig config = new CosConfig();
		config.setBucket("bucket");
		config.setStartTime(start);
		config.setExpiredTime(expired);
		return config;
	}

	@Test
	public void credentialsAreValidFromStartUntilAMarginBeforeExpiry() {
		long now = com.wellevia.qcloud.a.c.d.a();
		// Relative to now, a window from -10 to +120 is valid. Ending at +30 falls inside the
		// margin, and starting at +100 is not yet valid.
		assertTrue(CosHelper.isConfigValid(config(now - 10, now + 120)));
		assertFalse(CosHelper.isConfigValid(config(now - 10, now + 30)));
		assertFalse(CosHelper.isConfigValid(config(now + 100, now + 1000)));

		// the margin before expiry grows with the file size (60..500)
		ConfigCache.getInstance().forcePutCosConfig(CosConfigUtils.buildConfigKey("0", "window", "u"), config(now - 10, now + 300));
		// With 300 left, size 1 passes and size 400 fails. With the true flag, size 400 passes. A
		// config stored under user u is not found for user other.
		assertTrue(CosHelper.isUploadAllowed("u", "0", "window", null, false, 1));
		assertFalse(CosHelper.isUploadAllowed("u", "0", "window", null, false, 400));
		assertTrue(CosHelper.isUploadAllowed("u", "0", "window", null, true, 400));
		assertFalse(CosHelper.isUploadAllowed("other", "0", "window", null, true, 1));
	}
}
