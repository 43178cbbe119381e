/*
 * Measures the left display cutout and the screen size and pushes them into the static
 * AndroidScreenAdapter. The adapter is built in onCreate so its device flag is set, then values
 * are measured once the window is attached and again on every configuration change. From API 29
 * the real cutout rectangle is read from window insets, and older devices get an estimate from the
 * width/height ratio.
 */
package com.unity3d.player;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.brimemex.onesdk.bridge.OneUnityPlayerActivity;

public class MockOneUnityPlayerActivity extends OneUnityPlayerActivity {

	// Left cutout width assumed on pre-Q devices whose screen is wide enough to have a notch
	private final int LowLevelNotchDeviceDefaultBoundingLeft = 85;
	// Width/height ratio above which a pre-Q device is treated as having a notch
	private final float LowLevelDeviceStandardScreenRatio = 1.78f;
	private AndroidScreenAdapter screenAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenAdapter = new AndroidScreenAdapter();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Root window insets are only available once the view is attached, so the first
		// measurement waits until now.
		RefreshDisplayCutoutBounding();
	}

	public void RefreshDisplayCutoutBounding()
	{
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
			if(windowInsets != null)
			{
				DisplayCutout displayCutout = windowInsets.getDisplayCutout();
				if(displayCutout != null)
				{
					Rect topRect = displayCutout.getBoundingRectLeft();
					// With no left cutout nothing is reported, and values stored earlier stay in
					// the adapter.
					if(topRect != null)
					{
						AndroidScreenAdapter.OnRefreshDisplayCutoutBoundingLeft(topRect.width() , topRect.height());
					}
				}
			}
		}
		else
		{
			DisplayMetrics dm = getResources().getDisplayMetrics();
			AndroidScreenAdapter.OnScreenLayoutChanged(dm.widthPixels, dm.heightPixels);
			float screenRatio = (float)dm.widthPixels/(float)dm.heightPixels;
			// For example, 2340x1080 gives about 2.17 and reports 85 by 0, while 1920x1080 gives
			// about 1.778 and reports nothing.
			if(screenRatio > LowLevelDeviceStandardScreenRatio)
			{
				AndroidScreenAdapter.OnRefreshDisplayCutoutBoundingLeft(LowLevelNotchDeviceDefaultBoundingLeft,0);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AndroidScreenAdapter.OnScreenLayoutChanged(dm.widthPixels, dm.heightPixels);
		RefreshDisplayCutoutBounding();
	}
}
