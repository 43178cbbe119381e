/*
 * Drives UploadScheduler's daily upload quota and upload period through values saved with
 * ConfigLoader. It also checks that CheatReporter queues its upload message only in the foreground
 * while quota remains, and checks the signature CheatReporter builds for its credentials request.
 * Private state is read and replaced with Robolectric's ReflectionHelpers.
 */
package com.wellevia.onegameguard.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;

import com.wellevia.onegameguard.OneGuardServiceManager;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.core.ForegroundTracker;
import com.wellevia.onegameguard.utils.AppContext;
import com.wellevia.onegameguard.utils.ConfigLoader;
import com.wellevia.onegameguard.utils.json.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UploadSchedulerTest {
	private final UploadScheduler scheduler = UploadScheduler.getInstance();
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppContext.init(app);
		// ForegroundTracker is a singleton, so its counter is replaced with a fresh zero and each
		// test starts in the background.
		ReflectionHelpers.setField(ForegroundTracker.getInstance(), "activeCount", new AtomicInteger());
	}

	private void config(String json) {
		ConfigLoader.saveGuardConfig(app, JsonUtils.fromJson(json, GuardConfig.class));
	}

	private static boolean uploadScheduled() {
		// A pending ANTI_CHEATING message on CheatReporter's static handler means an upload was
		// scheduled.
		Handler handler = ReflectionHelpers.getStaticField(CheatReporter.class, "actionHandler");
		return handler.hasMessages(CheatAction.ANTI_CHEATING.ordinal());
	}

	@Test
	public void theDailyQuotaCountsInTheForegroundAndStartsAgainOnANewDay() {
		OneGuardServiceManager guard = OneGuardServiceManager.getInstance();
		UserInfoConfig user = new UserInfoConfig("u", "r", "1", "s");
		config("{\"times_per_day\":2}");
		guard.setUserInfo(user);
		// A setUserInfo call made before onStart must not queue an upload.
		assertFalse("background", uploadScheduled());
		guard.onStart();
		assertTrue(scheduler.hasUploadQuota(app));
		scheduler.incrementUploadedTimes(app);
		scheduler.incrementUploadedTimes(app);
		// Two increments use up times_per_day 2, so this second setUserInfo must queue nothing
		// even though the app is now in the foreground.
		guard.setUserInfo(user);
		assertFalse("quota used", uploadScheduled());

		// Backdating inited_date by 24 hours makes the stored day an old one, so the quota returns
		// and the counter reads 0 again.
		ConfigLoader.put(app, "inited_date", System.currentTimeMillis() - 24 * 3600 * 1000L);
		assertTrue(scheduler.hasUploadQuota(app));
		assertEquals(0, scheduler.getUploadedTimes(app));
		config("{}");
		assertFalse("no quota configured", scheduler.hasUploadQuota(app));
		// onStop balances the earlier onStart in the foreground count.
		guard.onStop();
	}

	@Test
	public void theUploadPeriodCountsFromTheLastUpload() {
		// cos_period is in seconds, and 2592000 / 86400 = 30 days. With no upload recorded yet, an
		// upload is due.
		config("{\"cos_period\":2592000}");
		assertTrue(scheduler.shouldUpload(app));
		ConfigLoader.updateCosUploadTime(app);
		assertFalse("30 days", scheduler.shouldUpload(app));
		// A period of 0 makes an upload due even right after one was recorded.
		config("{\"cos_period\":0}");
		assertTrue(scheduler.shouldUpload(app));
	}

	@Test
	public void theCredentialsRequestIsSignedOverItsSortedFieldsAndTheSecret() throws Exception {
		Map<String, String> fields = new HashMap<>();
		fields.put("t", "5");
		fields.put("ndid", null);
		fields.put("oaid", "1");
		String sign = ReflectionHelpers.callStaticMethod(CheatReporter.class, "buildSign",
				ReflectionHelpers.ClassParameter.from(Map.class, fields));
		// The expected digest uses the keys in sorted order (ndid, oaid, t), each written as
		// key=value and joined with &. A null value is written as null, and the secret is appended
		// with no separator. %032x pads the BigInteger back to 32 hex digits, since BigInteger
		// drops leading zero bytes.
		byte[] md5 = MessageDigest.getInstance("MD5").digest("ndid=null&oaid=1&t=5YOUR_SIGN_SECRET".getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
	}
}
