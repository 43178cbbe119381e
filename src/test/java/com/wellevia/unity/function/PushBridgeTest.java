/*
 * Runs PushBridge against the local backend, which keeps a record for each device token and can
 * send messages to it. setUp initialises the bridge with a Recorder that turns every callback into
 * a string in unity. Each test then takes those strings in order with result() and checks the
 * backend's device record alongside them. The tests cover user binding, the push switch, the type
 * list, the not-disturb window and registration after a rejected init.
 */
package com.wellevia.unity.function;

import static com.wellevia.unity.function.FunctionAgentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.push.bean.AppInfo;
import com.wellevia.push.bean.PushNotDisturbInfo;
import com.wellevia.push.bean.WMPushTypeInfo;
import com.wellevia.push.manager.PushPreferenceStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushBridgeTest {
	private static final String APP_ID = "20002";
	private final List<String> unity = new ArrayList<>();
	private final PushBridge bridge = PushBridge.getInstance();
	private String token;

	/** One callback object for every push result, as a Unity proxy would be. */
	private final class Recorder implements FunctionCallback.OnPushCallBack, FunctionCallback.OnPushStatusChangedCallBack,
			FunctionCallback.OnStartCallBack, FunctionCallback.OnPushTypeListCallBack, FunctionCallback.OnPushNotDisturbCallBack,
			FunctionCallback.OnPushUnbindCallBack, FunctionCallback.InitCallback {
		@Override
		public void onSuccess() {
			unity.add("success");
		}

		@Override
		public void onSuccess(String deviceId, String deviceToken) {
			unity.add("success " + deviceId + " " + deviceToken);
		}

		@Override
		public void onSuccess(List<WMPushTypeInfo> list) {
			unity.add("types " + list);
		}

		@Override
		public void onSuccess(PushNotDisturbInfo info) {
			unity.add("notDisturb " + info.isNotDisturb() + " " + info.getNotDisturbStartTime() + "-" + info.getNotDisturbEndTime());
		}

		@Override
		public void onFail(int code, String msg) {
			unity.add("fail " + code + " " + msg);
		}
	}

	private final Recorder recorder = new Recorder();

	@Before
	public void setUp() throws Exception {
		localbackend.LocalBackend.start();
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// The last argument turns each received message into "message title|content|ext".
		bridge.init(APP_ID, "push-key", recorder, (id, title, content, ext) -> unity.add("message " + title + "|" + content + "|" + ext));
		// The first result must be init's success before the token can be read.
		token = result();
		assertEquals("success", token);
		// The token is the one the bridge stored in the push_sp preferences, so backend lookups
		// and sends reach this device.
		token = UnityPlayer.currentActivity.getSharedPreferences("push_sp", Context.MODE_PRIVATE).getString("push_token", "");
	}

	/** Waits for the next result that reaches Unity and takes it. */
	private String result() throws InterruptedException {
		await(() -> !unity.isEmpty());
		// Removing the head of the list keeps later calls from seeing an older result again.
		return unity.remove(0);
	}

	private JSONObject onBackEnd() {
		return localbackend.PushEndpoints.device(token);
	}

	@Test
	public void aMessagePushedToTheDeviceReachesUnity() throws Exception {
		localbackend.PushEndpoints.send(APP_ID, token, null, "Daily reward", "Ready to claim", "{\"page\":\"reward\"}");
		assertEquals("message Daily reward|Ready to claim|{\"page\":\"reward\"}", result());
		localbackend.PushEndpoints.send(APP_ID, token, null, "Notice", "No extras", null);
		// A null ext arrives as an empty string after the last |.
		assertEquals("message Notice|No extras|", result());
	}

	@Test
	public void userInfoIsBoundAndUnboundOnTheBackEnd() throws Exception {
		bridge.SetUserInfo("user-7", "s1", "role-3", recorder);
		assertEquals("success", result());
		assertEquals("user-7", onBackEnd().getString("userId"));
		assertEquals("role-3", onBackEnd().getString("roleId"));
		// After the bind, a send by user id alone with no token reports delivered 1 and reaches
		// this device.
		assertEquals(1, localbackend.PushEndpoints.send(APP_ID, null, "user-7", "To you", "c", "").getInt("delivered"));
		assertEquals("message To you|c|", result());
		bridge.UnSetUserInfo(recorder);
		assertEquals("success", result());
		// Unbinding sets the user id on the backend to an empty string.
		assertEquals("", onBackEnd().getString("userId"));
		bridge.SetUserInfo("", "s1", "role-3", recorder);
		// An empty user id fails with code -3.
		assertEquals("fail -3 userId is empty", result());
	}

	@Test
	public void thePushSwitchIsStoredAndReportedWithTheSystemState() throws Exception {
		bridge.GetPushStatus((sys, app) -> unity.add("status " + sys + " " + app));
		// GetPushStatus answers synchronously, so its result is taken without waiting. Both the
		// system switch and the app switch start out on.
		assertEquals("status true true", unity.remove(0));
		bridge.SetProviderPushState(false, recorder);
		assertEquals("success", result());
		bridge.GetPushStatus((sys, app) -> unity.add("status " + sys + " " + app));
		assertEquals("status true false", unity.remove(0));
		// Turning the app switch off reaches the backend as open false, and a send to this token
		// then delivers nothing.
		assertEquals(false, onBackEnd().getBoolean("open"));
		assertEquals(0, localbackend.PushEndpoints.send(APP_ID, token, null, "Muted", "c", "").getInt("delivered"));
	}

	@Test
	public void startUpdatePushDataAnswersTheDeviceIdAndToken() throws Exception {
		bridge.StartUpdatePushData(recorder);
		// The device id is DeviceUtils' UUID for the activity, and the token is the one stored in
		// setUp.
		assertEquals("success " + DeviceUtils.getDeviceUUID(UnityPlayer.currentActivity) + " " + token, result());
		assertEquals(DeviceUtils.getDeviceUUID(UnityPlayer.currentActivity), onBackEnd().getString("deviceId"));
	}

	@Test
	public void pushTypesRoundTripThroughTheBackEnd() throws Exception {
		bridge.UpdatePushTypeList("[{\"pushType\":1,\"open\":true,\"name\":\"Daily\"},{\"pushType\":2,\"open\":false,\"name\":\"Events\"}]", recorder);
		assertEquals("success", result());
		// Only type 2 is sent here, yet the final list still holds type 1 with type 2 now open, so
		// an update merges by pushType instead of replacing the list.
		bridge.UpdatePushTypeList("[{\"pushType\":2,\"open\":true,\"name\":\"Events\"}]", recorder);
		assertEquals("success", result());
		// Unparseable JSON still reports success, and the final list shows that it changed
		// nothing.
		bridge.UpdatePushTypeList("not json", recorder);
		assertEquals("success", result());
		bridge.GetPushTypeInfoList(recorder);
		assertEquals("types [WMPushTypeInfo{pushType=1, open=true, name=Daily}, WMPushTypeInfo{pushType=2, open=true, name=Events}]", result());
	}

	@Test
	public void theNotDisturbWindowRoundTripsAndBadTimesFail() throws Exception {
		bridge.GetPushNotDisturb(recorder);
		// With no window stored, not-disturb is off and both times are empty, which leaves a lone
		// dash.
		assertEquals("notDisturb false -", result());
		bridge.UpdatePushNotDisturb(true, "22:30", "08:00", recorder);
		assertEquals("success", result());
		// A time not in HH:mm form fails with -3, and the stored window stays 22:30-08:00.
		bridge.UpdatePushNotDisturb(true, "late", "08:00", recorder);
		assertTrue(result().startsWith("fail -3 not-disturb times must be HH:mm"));
		bridge.GetPushNotDisturb(recorder);
		assertEquals("notDisturb true 22:30-08:00", result());
	}

	@Test
	public void startUpdatePushDataAfterARejectedInitStartsReceivingMessages() throws Exception {
		// Re-initialising with the wrong key fails with the service's code 1001 and its message.
		bridge.init(APP_ID, "wrong-key", recorder, null);
		assertEquals("fail 1001 wrong appKey for app " + APP_ID, result());
		AppInfo info = new AppInfo();
		info.setAppClientId(APP_ID);
		info.setAppClientSecret("push-key");
		info.setPackageName(UnityPlayer.currentActivity.getPackageName());
		// Storing the correct client id, secret and package directly gives StartUpdatePushData
		// what it needs to register without another init.
		PushPreferenceStore.getInstance().setAppInfo(UnityPlayer.currentActivity, info);
		bridge.StartUpdatePushData(recorder);
		assertTrue(result().startsWith("success "));
		Thread.sleep(2500); // setUp's pull loop, stopped by the new init, ends its last wait first
		localbackend.PushEndpoints.send(APP_ID, token, null, "Back", "Registered late", "");
		assertEquals("message Back|Registered late|", result());
	}

	@Test
	public void aRejectedInitReachesOnFailWithTheServiceMessage() throws Exception {
		bridge.init(APP_ID, "wrong-key", recorder, null);
		assertEquals("fail 1001 wrong appKey for app 20002", result());
		bridge.SetUserInfo("user-7", "s1", "role-3", recorder);
		// A rejected init leaves the bridge uninitialised even though setUp's init had succeeded,
		// so later calls fail with -1.
		assertEquals("fail -1 push is not initialized", result());
	}
}
