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
	}
}
