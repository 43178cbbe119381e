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
		// activity SDK: ActivityAgent init and one web page (issue 7)
		// storage: one upload (issue 8)
		// voice: SetUp and one record (issue 9)
		// live and moments (issue 10)
		// redeem: one redeem (issue 11)
		// crash SDK: initCrashSDK (issue 12)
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
}
