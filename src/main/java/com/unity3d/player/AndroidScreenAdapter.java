/*
 * Relays screen size and left display-cutout size from the Android activity to registered
 * listeners, keeping all state in static fields. The activity pushes values in through
 * OnScreenLayoutChanged and OnRefreshDisplayCutoutBoundingLeft. Cutout values are always stored
 * for the getters but forwarded only when the device flag is set. That flag stays false until an
 * instance is constructed, so construction must come before any refresh meant to reach the
 * listener.
 */
package com.unity3d.player;

public class AndroidScreenAdapter {
	interface IScreenLayoutChangeListener
	{
		void OnScreenLayoutChanged(int width , int height);
	}

	interface IBoundingLeftRefreshListener
	{
		void BoundingLeftRefresh(float width ,float height);
	}

	private static IScreenLayoutChangeListener iScreenLayoutChangeListener;
	private static IBoundingLeftRefreshListener iBoundingLeftRefreshListener;

	private static boolean needUseScreenBoundingInfoFromAndroidJava;
	private static float boundingWidth;
	private static float boundingHeight;

	public AndroidScreenAdapter()
	{
		// Creating an instance only computes this shared flag, and each new instance recomputes
		// it.
		needUseScreenBoundingInfoFromAndroidJava = NeedUseScreenBoundingInfoFromAndroidJava();
	}

	public static void SetScreenLayoutChangeCallBack(IScreenLayoutChangeListener listener)
	{
		iScreenLayoutChangeListener = listener;
	}

	public static void OnScreenLayoutChanged(int width , int height)
	{
		if(iScreenLayoutChangeListener != null)
		{
			iScreenLayoutChangeListener.OnScreenLayoutChanged(width, height);
		}
	}

	public static void SetBoundingLeftRefreshCallBack(IBoundingLeftRefreshListener listener)
	{
		iBoundingLeftRefreshListener = listener;
	}

	public static void OnRefreshDisplayCutoutBoundingLeft(float width  , float height)
	{
		boundingWidth = width;
		boundingHeight = height;
		// The stored values stay readable through the getters even when the callback is skipped.
		if(!needUseScreenBoundingInfoFromAndroidJava)
			return;

		if(iBoundingLeftRefreshListener != null)
		{
			iBoundingLeftRefreshListener.BoundingLeftRefresh(width , height);
		}

	}

	public static float GetBoundingWidth()
	{
		return boundingWidth;
	}

	public static float GetBoundingHeight()
	{
		return boundingHeight;
	}

	public static boolean GetNeedUseScreenBoundingInfoFromAndroidJava()
	{
		return needUseScreenBoundingInfoFromAndroidJava;
	}

	public static boolean IsHarmonyOs()
	{
		try {
			Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
			// Any failure here, such as the class not existing or the method returning null, ends
			// in the catch and yields false.
			Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
			return "harmony".equalsIgnoreCase(osBrand.toString());
		} catch (Throwable ignore) {
		}
		return false;
	}

	public static boolean NeedUseScreenBoundingInfoFromAndroidJava()
	{
		// True below API 29 or on HarmonyOS; other devices at API 29 and above return false.
		if(android.os.Build.VERSION.SDK_INT < 29)
			return true;
		else
		{
			if(IsHarmonyOs())
				return true;

			return false;
		}
	}
}
