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
		com.wellevia.unity.function.FunctionAgent.getInstance().InitSDK("10001", "example-function-key",
				UnityProxy.of(com.wellevia.unity.function.FunctionCallback.InitCallback.class, "FunctionInit"),
				UnityProxy.of(com.wellevia.unity.function.FunctionCallback.OnReceiveMsgListener.class, "PushMessage"));
		System.out.println("[Unity] WeChat installed: " + com.wellevia.unity.function.ShareAgent.getInstance().IsInstalled(1));
		com.wellevia.unity.function.ShareAgent.getInstance().ShareData(0, "{\"title\":\"Come and play with me\"}",
				UnityProxy.of(com.wellevia.unity.function.FunctionCallback.IOneShareCallback.class, "Share"));
		// push: a pushed message (issue 5); the game's server sends it once the device has registered
		for (int i = 0; i < 100 && !localbackend.PushEndpoints.registered("10001"); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		System.out.println("[server] push: " + localbackend.PushEndpoints.send("10001", null, null, "Daily reward",
				"Your daily reward is ready", "{\"page\":\"reward\"}"));
		// activity SDK: ActivityAgent init and one web page (issue 7)
		// storage: one upload (issue 8)
		// voice: SetUp and one record (issue 9)
		// live and moments (issue 10)
		// redeem: one redeem (issue 11)
		// crash SDK: initCrashSDK (issue 12)
		// DLog: init_sdk and a log line (issue 13)
		// guard: init and setUserInfo (issue 15)
	}
}
