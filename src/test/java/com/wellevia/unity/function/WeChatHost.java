package com.wellevia.unity.function;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.unity3d.player.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The WeChat app, played by the Robolectric host: installed in the package manager (signed as the
 * OpenSDK checks), takes the share request the OpenSDK starts, and replies to the app's
 * WXEntryActivity the way WeChat does.
 */
final class WeChatHost {
	static final String PACKAGE = "com.tencent.mm";

	private WeChatHost() {
	}

	static void install() {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		String signature = ReflectionHelpers.getStaticField(
				ReflectionHelpers.loadClass(WeChatHost.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
				"WX_APP_SIGNATURE");
		info.signatures = new Signature[]{new Signature(signature)};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The share request the app sent to WeChat, or null. */
	static SendMessageToWX.Req takeRequest() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
				return new SendMessageToWX.Req(intent.getExtras());
			}
		}
		return null;
	}

	/** WeChat's reply to the request, delivered to the app's WXEntryActivity. */
	static void reply(SendMessageToWX.Req req, int errCode, String errStr) {
		Application app = RuntimeEnvironment.getApplication();
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.transaction = req.transaction;
		resp.errCode = errCode;
		resp.errStr = errStr;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.content = "weixin://sendresp?appid=" + req.transaction;
		args.bundle = bundle;
		MMessageActV2.send(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return PACKAGE;
			}
		}, args);
		Intent entry = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
	}
}
