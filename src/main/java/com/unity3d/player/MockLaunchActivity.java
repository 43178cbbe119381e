/*
 * Shows the user-terms screen from the bundled SDK at launch and routes the answer: agreeing opens
 * the game activity, and declining ends the app.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.UserTermConfig;
import com.brimemex.onefunction.open.callback.IAgreeUserTermCallback;
import com.brimemex.onefunction.open.callback.IDisAgreeUserTermCallback;

public class MockLaunchActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OneFunctionSDK.extensionAPI().openUserTerm(MockLaunchActivity.this,
				new UserTermConfig.Builder()
						.setGameActivityClass(MockOneUnityPlayerActivity.class)
						.setAgreeUserTermCallback(new IAgreeUserTermCallback() {

							@Override
							public void agree() {
								Intent intent = new Intent(MockLaunchActivity.this, MockOneUnityPlayerActivity.class);
								// Reorder-to-front brings an existing game activity forward
								// instead of stacking a second one, and this launcher then
								// finishes so Back does not return to it.
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								finish();
							}
						})
						.setDisAgreeUserTermCallback(new IDisAgreeUserTermCallback() {
							@Override
							public void disagree() {
								finish();
								// Declining ends the process so the app does not keep running
								// without the terms accepted.
								System.exit(0);
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						})
						.build());
	}
}
