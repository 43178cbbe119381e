/*
 * Stand-in for the Unity game's C# side: the calls the game makes into Java once its activity runs,
 * with printing proxies for the callbacks it hands in (as AndroidJavaClass / AndroidJavaProxy would).
 */
package com.unity3d.player;

/**
 * Makes the game's Java calls in one pass on the calling thread, blocking it during the push wait
 * and a one-second pause. The order is screen bounding, then OneSDK init, with login started only
 * from the init success callback. Then come the function and share agents, the push, the activity
 * agent with its storage, voice, live, moments and redeem calls, and finally crash, debug-log and
 * guard setup.
 */
public final class UnityGameExample {
	private UnityGameExample() {
	}

	public static void run() {
		AndroidScreenAdapter.SetScreenLayoutChangeCallBack(
				UnityProxy.of(AndroidScreenAdapter.IScreenLayoutChangeListener.class, "ScreenLayoutChange"));
		AndroidScreenAdapter.SetBoundingLeftRefreshCallBack(
				UnityProxy.of(AndroidScreenAdapter.IBoundingLeftRefreshListener.class, "BoundingLeftRefresh"));
		System.out.println("[Unity] bounding " + AndroidScreenAdapter.GetBoundingWidth() + "x"
				+ AndroidScreenAdapter.GetBoundingHeight() + ", from Java: "
				+ AndroidScreenAdapter.GetNeedUseScreenBoundingInfoFromAndroidJava());
		// OneSDK: init, then login once init has succeeded, as the game's C# init callback does
		final com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IInitCallback oneSdkInit = UnityProxy.of(
				com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IInitCallback.class, "OneSDKInit");
		com.brimemex.onesdk.onesdkcore.framework.OneSDKCore.getInstance().initSdk(10001, "onesdk-example-key",
				new com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IInitCallback() {
					@Override
					public void onInitSucceed() {
						oneSdkInit.onInitSucceed();
						com.brimemex.onesdk.onesdkcore.framework.OneSDKCore.getInstance().login();
					}

					@Override
					public void onInitFailed(String msg) {
						oneSdkInit.onInitFailed(msg);
					}
				},
				UnityProxy.of(com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ILoginCallback.class, "OneSDKLogin"),
				UnityProxy.of(com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ILogoutCallback.class, "OneSDKLogout"));
		// function agents: InitSDK and one share
		com.wellevia.unity.function.FunctionAgent.getInstance().InitSDK("10001", "example-function-key",
				UnityProxy.of(com.wellevia.unity.function.FunctionCallback.InitCallback.class, "FunctionInit"),
				UnityProxy.of(com.wellevia.unity.function.FunctionCallback.OnReceiveMsgListener.class, "PushMessage"));
		System.out.println("[Unity] WeChat installed: " + com.wellevia.unity.function.ShareAgent.getInstance().IsInstalled(1));
		com.wellevia.unity.function.ShareAgent.getInstance().ShareData(0, "{\"title\":\"Come and play with me\"}",
				UnityProxy.of(com.wellevia.unity.function.FunctionCallback.IOneShareCallback.class, "Share"));
		// push: a pushed message; the game's server sends it once the device has registered
		for (int i = 0; i < 100 && !localbackend.PushEndpoints.registered("10001"); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Runs after at most 100 polls of 50 ms each, about 5 seconds, whether or not the device
		// registered; an interrupt ends the wait early.
		System.out.println("[server] push: " + localbackend.PushEndpoints.send("10001", null, null, "Daily reward",
				"Your daily reward is ready", "{\"page\":\"reward\"}"));
		// activity SDK: ActivityAgent init and one web page
		com.wellevia.activity.engine.ActivityAgent activityAgent = com.wellevia.activity.engine.ActivityAgent.getInstance();
		activityAgent.setActivity(UnityPlayer.currentActivity);
		activityAgent.setOnWebCloseListener(UnityProxy.of(
				com.wellevia.activity.engine.OnActivitySDKCallback.OnWebCloseCallback.class, "ActivityWebClose"));
		activityAgent.setOnJsActionListener(UnityProxy.of(
				com.wellevia.activity.engine.OnActivitySDKCallback.OnJsActionCallback.class, "ActivityJsAction"));
		System.out.println("[Unity] ActivityAgent.init = " + activityAgent.init("{\"appId\":\"20001\","
				+ "\"appKey\":\"k7Hq2mZp9Lx4Vt8Rb3Nw6Yc1Fd5Gs0Ja\",\"webSecurityDomains\":[\"vendor.example\"],"
				+ "\"cosBaseUrl\":\"https://cos-api.local.example\",\"momentEnable\":true,"
				+ "\"momentBaseUrl\":\"https://moment.activity.example\"}"));
		System.out.println("[Unity] ActivityAgent.openWebView = " + activityAgent.openWebView("notice",
				"https://act.vendor.example/page/notice", "{\"barStyle\":1}"));
		activityAgent.getActivityList("{\"id\":\"list1\"}", UnityProxy.of(
				com.wellevia.activity.engine.OnActivitySDKCallback.OnActivityDataCallback.class, "ActivityData"));
		// storage, voice, live and moments
		System.out.println("[Unity] CosAgent.uploadFile = " + com.wellevia.activity.engine.CosAgent.getInstance().uploadFile(
				"{\"id\":\"save1\",\"value\":\"{\\\"uuid\\\":\\\"save1\\\",\\\"customFileName\\\":\\\"save.txt\\\",\\\"pathPrefix\\\":\\\"saves\\\"}\"}",
				"game save".getBytes(), 9, UnityProxy.of(com.wellevia.activity.engine.OnActivitySDKCallback.OnCosDataCallback.class, "CosData")));
		final com.wellevia.activity.engine.VoiceAgent voice = com.wellevia.activity.engine.VoiceAgent.getInstance();
		voice.SetUp("r7", "u42", "s1", 1, new com.wellevia.activity.engine.OnActivitySDKCallback.IAudioRoomInitCallback() {
			@Override
			public void onSuccess() {
				System.out.println("[Unity] VoiceSetUp.onSuccess()");
				voice.StartRecord(false, UnityProxy.of(com.wellevia.activity.engine.OnActivitySDKCallback.IAudioRecordCallback.class, "VoiceRecord"));
				voice.StopRecord(false);
			}

			@Override
			public void onFail(int code, String msg) {
				System.out.println("[Unity] VoiceSetUp.onFail[" + code + ", " + msg + "]");
			}
		});
		System.out.println("[Unity] LiveAgent.openLiveShowView = " + com.wellevia.activity.engine.LiveAgent.getInstance()
				.openLiveShowView("{}", "https://media.activity.example/media/live.wav", 50));
		activityAgent.setGameUserInfo("{\"appId\":\"20001\",\"uid\":\"u42\",\"token\":\"t-42\",\"serviceId\":\"s1\",\"serviceName\":\"One\","
				+ "\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"roleVip\":\"0\",\"gender\":\"1\",\"occupation\":\"mage\","
				+ "\"userCharge\":\"0\",\"offlineDuration\":\"0\",\"sect\":\"none\"}");
		System.out.println("[Unity] MomentAgent.getMomentUserInfo = " + com.wellevia.activity.engine.MomentAgent.getInstance().getMomentUserInfo(
				UnityProxy.of(com.wellevia.activity.open.callback.IMomentCallback.OnGetMomentUserInfoCallback.class, "MomentUserInfo")));
		// redeem: one redeem
		activityAgent.setGameUserInfo("{\"appId\":\"20001\",\"uid\":\"u1001\",\"token\":\"t-u1001\",\"serviceId\":\"s1\","
				+ "\"serviceName\":\"Server 1\",\"roleId\":\"r11\",\"roleName\":\"Aria\",\"roleLevel\":\"32\",\"roleVip\":\"3\","
				+ "\"gender\":\"f\",\"occupation\":\"mage\",\"userCharge\":\"0\",\"offlineDuration\":\"0\",\"sect\":\"none\"}");
		// Runs with the u1001 user info set just above, which replaces the u42 info used for the
		// moments call.
		activityAgent.redeemCodeVerify("{\"id\":\"redeem1\",\"value\":\"{\\\"redeemCode\\\":\\\"GIFT2026\\\",\\\"extra\\\":\\\"\\\"}\"}",
				UnityProxy.of(com.wellevia.activity.engine.OnActivitySDKCallback.OnCommonCallback.class, "Redeem"));
		// crash SDK
		com.wellevia.android.library.crashsdk.open.CrashSDKAPI.INSTANCE.initCrashSDK(UnityPlayer.currentActivity,
				"crash-demo", "crash-demo-key", com.wellevia.android.library.crashsdk.net.NetCoreAPI.Net.NET_MAINLAND,
				new com.wellevia.android.library.crashsdk.open.UserStrategy.Builder().engineType(1).build(),
				UnityProxy.of(com.wellevia.android.library.crashsdk.open.ICrashInitListener.class, "CrashInit"));
		com.wellevia.android.library.crashsdk.open.CrashSDKAPI.INSTANCE.setUserID("player-1");
		com.wellevia.android.library.debugsdk.open.DLog.init_sdk(UnityPlayer.currentActivity, "200013", "k200013-game", "1.0",
				com.wellevia.android.library.debugsdk.open.DLogConfig.NetType.NET_MAINLAND,
				UnityProxy.of(com.wellevia.android.library.debugsdk.open.IDLogInitListener.class, "DLogInit"));
		com.wellevia.android.library.debugsdk.open.DLog.i("200013", "Game", "level 1 loaded");
		com.wellevia.onegameguard.OneGuardServiceManager guard = com.wellevia.onegameguard.OneGuardServiceManager.getInstance();
		guard.setApplication(UnityPlayer.currentActivity.getApplication());
		guard.init(UnityPlayer.currentActivity, new com.wellevia.onegameguard.InitConfig(300015, "k300015-game",
				"https://guard.local.example", com.wellevia.onegameguard.SDKTYPE.MAIN_LAND));
		guard.onStart();
		try {
			Thread.sleep(1000); // the player logs in meanwhile
		} catch (InterruptedException ignored) {
		}
		guard.setUserInfo(new com.wellevia.onegameguard.UserInfoConfig("player-1", "role-1", "12", "s1"));
	}

	/** A shop purchase once the player is logged in: OneSDK's pay, as the game's C# makes it. */
	public static void pay(String productId, String productName, int priceFen) {
		// The price is passed through in fen unchanged, while the role and server fields are fixed
		// to the same r7 and s1 values that run uses.
		com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams order = new com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams();
		order.setProductId(productId);
		order.setProductName(productName);
		order.setPrice(priceFen);
		order.setRoleId("r7");
		order.setRoleName("Hero");
		order.setServerId("s1");
		order.setServerName("One");
		com.brimemex.onesdk.onesdkcore.framework.OneSDKCore.getInstance().pay(order,
				UnityProxy.of(com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.IPayCallback.class, "OneSDKPay"));
	}
}
