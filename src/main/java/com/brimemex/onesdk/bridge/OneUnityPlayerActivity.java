/*
 * Each callback except onDestroy and onKeyDown first runs Unity's own handling, then passes the
 * same arguments to the channel from OneSDKCore with a null completion callback, so the channel's
 * default handlers do nothing observable. onRestart also notifies OneSDKCore after the channel.
 * onKeyDown lets the channel claim the key before Unity sees it.
 */
package com.brimemex.onesdk.bridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCore;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's host activity: Unity's player activity with OneSDK joined to it. It hands itself to OneSDK before
 * OneSDKCore is first touched and forwards the activity's lifecycle and the back key to OneSDK's channel.
 * Unity reaches OneSDK through OneSDKCore.getInstance().
 */
public class OneUnityPlayerActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both assignments come before channel(), because OneSDKCore must not be touched before
		// the activity is handed over, and channel code reads the activity back through
		// OneSDKContext.
		UnityPlayer.currentActivity = this;
		OneSDKContext.setGameActivity(this);
		channel().onCreate(savedInstanceState, null);
	}

	/**
	 * Looked up on each call rather than cached, so every callback reaches whichever channel
	 * OneSDKCore holds at that moment.
	 */
	private static OneSDKChannelBase channel() {
		return OneSDKCore.getInstance().getChannel2();
	}

	@Override
	protected void onStart() {
		super.onStart();
		channel().onStart(null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		channel().onRestart(null);
		OneSDKCore.getInstance().onRestart2();
	}

	@Override
	protected void onResume() {
		super.onResume();
		channel().onResume(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		channel().onPause(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		channel().onStop(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		channel().onSaveInstanceState(outState, null);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		channel().onRestoreInstanceState(savedInstanceState, null);
	}

	@Override
	protected void onDestroy() {
		// The channel is torn down before Unity's activity teardown, while the activity is still
		// intact.
		channel().onDestroy(null);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent() calls return this one rather than
		// the launch intent.
		setIntent(intent);
		channel().onNewIntent(intent, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		channel().onActivityResult(requestCode, resultCode, data, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		channel().onRequestPermissionsResult(requestCode, permissions, grantResults, null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		channel().onConfigurationChanged(newConfig, null);
	}

	/**
	 * The back key goes to the channel's exit: the channel's own exit view, or the game's (told to Unity).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result means the channel consumed the key; the base channel returns false, which
		// leaves the key to Unity.
		if (channel().onKeyDown(keyCode, event, new IOneSDKAPICallback.IExitCallback() {
			@Override
			public void onGameHasExitView() {
				// Calls method onGameHasExitView on the Unity object named OneSDK, with an empty
				// argument.
				UnityPlayer.UnitySendMessage("OneSDK", "onGameHasExitView", "");
			}

			@Override
			public void onChannelHasExitView() {
				finish();
			}
		})) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
