/*
 * Stand-in for the Unity game's C# side: the calls the game makes into Java once its activity runs,
 * with printing proxies for the callbacks it hands in (as AndroidJavaClass / AndroidJavaProxy would).
 */
package com.unity3d.player;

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
		// OneSDK: init and login (issue 3)
		// function agents: InitSDK and one share (issue 4)
		// push: a pushed message (issue 5)
		com.wellevia.activity.engine.ActivityAgent activityAgent = com.wellevia.activity.engine.ActivityAgent.getInstance();
		activityAgent.setActivity(UnityPlayer.currentActivity);
		activityAgent.setOnWebCloseListener(UnityProxy.of(
				com.wellevia.activity.engine.OnActivitySDKCallback.OnWebCloseCallback.class, "ActivityWebClose"));
		activityAgent.setOnJsActionListener(UnityProxy.of(
				com.wellevia.activity.engine.OnActivitySDKCallback.OnJsActionCallback.class, "ActivityJsAction"));
		System.out.println("[Unity] ActivityAgent.init = " + activityAgent.init("{\"appId\":\"20001\","
				+ "\"appKey\":\"k7Hq2mZp9Lx4Vt8Rb3Nw6Yc1Fd5Gs0Ja\",\"webSecurityDomains\":[\"vendor.example\"]}"));
		System.out.println("[Unity] ActivityAgent.openWebView = " + activityAgent.openWebView("notice",
				"https://act.vendor.example/page/notice", "{\"barStyle\":1}"));
		activityAgent.getActivityList("{\"id\":\"list1\"}", UnityProxy.of(
				com.wellevia.activity.engine.OnActivitySDKCallback.OnActivityDataCallback.class, "ActivityData"));
		activityAgent.init("{\"appId\":\"20001\",\"appKey\":\"k7Hq2mZp9Lx4Vt8Rb3Nw6Yc1Fd5Gs0Ja\",\"cosBaseUrl\":\"https://cos-api.local.example\","
				+ "\"momentEnable\":true,\"momentBaseUrl\":\"https://moment.activity.example\"}");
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
		// redeem: one redeem (issue 11)
		// crash SDK: initCrashSDK (issue 12)
		// DLog: init_sdk and a log line (issue 13)
		// guard: init and setUserInfo (issue 15)
	}
}
