/*
 * Drives ShareAgent the way Unity does. Each test calls ShareData with a target number and a JSON
 * string, runs the share activity that call starts and records every IOneShareCallback call as a
 * string. WeChatHost captures the outgoing SendMessageToWX request and replies with a result code,
 * and the local backend serves network images. Some tests read the pending ShareAction directly
 * instead, and the last test checks the image shrinking helpers.
 */
package com.wellevia.unity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.brimemex.oneshare.bilibili.BiliShare;
import com.brimemex.oneshare.core.OneShareActivity;
import com.brimemex.oneshare.core.ShareController;
import com.brimemex.oneshare.open.OneShareAPI;
import com.brimemex.oneshare.open.ShareAction;
import com.brimemex.oneshare.utils.BitmapUtils;
import com.brimemex.oneshare.utils.ErrorInfo;
import com.brimemex.oneshare.utils.ImageUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAgentTest {
	private final List<String> unity = new ArrayList<>();
	private final FunctionCallback.IOneShareCallback callback = new FunctionCallback.IOneShareCallback() {
		@Override
		public void onShareSucceed(int channel) {
			unity.add("succeed " + channel);
		}

		@Override
		public void onShareCancelled(int channel) {
			unity.add("cancelled " + channel);
		}

		@Override
		public void onShareFailedWithCode(int channel, int code, String message) {
			unity.add("failedWithCode " + channel + " " + code + " " + message);
		}

		@Override
		public void handleShareException(String errMsg) {
			unity.add("exception " + errMsg);
		}

		@Override
		public void onShareFailed(int channel, String message) {
			unity.add("failed " + channel + " " + message);
		}
	};
	private Application app;

	@Before
	public void setUp() throws Exception {
		localbackend.LocalBackend.start();
		app = RuntimeEnvironment.getApplication();
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// This is the same app id and key that FunctionAgentTest's successful init uses.
		OneShareAPI.INSTANCE.init(UnityPlayer.currentActivity, "10001", "example-function-key", null);
		// Clearing the pending action keeps an earlier test's action out of this test.
		ShareController.INSTANCE.setPendingAction(null);
	}

	/** Unity's ShareData, then the share activity it starts. */
	private void share(int target, String json) {
		ShareAgent.getInstance().ShareData(target, json, callback);
		Intent next = shadowOf(app).peekNextStartedActivity();
		// Only a started OneShareActivity is popped and built with its intent, since building it
		// is what carries the share out. Any other started activity stays queued.
		if (next != null && OneShareActivity.class.getName().equals(next.getComponent().getClassName())) {
			shadowOf(app).getNextStartedActivity();
			Robolectric.buildActivity(OneShareActivity.class, next).setup();
		}
	}

	private static String base64Png(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP keeps the Base64 on one line so it can sit inside a JSON string.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Network images load off the main thread, so this polls up to 200 times 50 ms and runs the
	 * main looper each time until a request shows up.
	 */
	private static SendMessageToWX.Req awaitRequest() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			SendMessageToWX.Req req = WeChatHost.takeRequest();
			if (req != null) {
				return req;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no request reached WeChat");
	}

	@Test
	public void textShareToAWeChatChatSucceedsWhenWeChatSaysSo() throws Exception {
		WeChatHost.install();
		share(0, "{\"title\":\"Come and play\"}");
		SendMessageToWX.Req req = WeChatHost.takeRequest();
		// Target 0 maps to the chat scene, and a title-only JSON becomes a text object.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("Come and play", ((WXTextObject) req.message.mediaObject).text);
		// Nothing is reported to Unity until the reply comes back.
		assertTrue(unity.isEmpty());
		WeChatHost.reply(req, BaseResp.ErrCode.ERR_OK, null);
		assertEquals(Arrays.asList("succeed 0"), unity);
	}

	@Test
	public void webPageToTheTimelineCarriesItsThumbnailAndReportsACancel() throws Exception {
		WeChatHost.install();
		share(1, "{\"title\":\"Invite\",\"content\":\"Join my team\",\"webPageUrl\":\"https://share.example/invite\","
				+ "\"base64ThumbnailData\":\"" + base64Png(800, 600) + "\"}");
		SendMessageToWX.Req req = WeChatHost.takeRequest();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("https://share.example/invite", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("Join my team", req.message.description);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		// The 800x600 thumbnail must shrink to at most 32768 bytes and to 500 pixels wide.
		assertTrue(req.message.thumbData.length <= 32768);
		assertEquals(500, thumb.getWidth());
		WeChatHost.reply(req, BaseResp.ErrCode.ERR_USER_CANCEL, null);
		assertEquals(Arrays.asList("cancelled 1"), unity);
	}

	@Test
	public void imagesComeFromBase64ALocalFileOrTheNet() throws Exception {
		WeChatHost.install();
		share(0, "{\"title\":\"Shot\",\"base64ImageData\":\"" + base64Png(64, 48) + "\"}");
		SendMessageToWX.Req fromBase64 = WeChatHost.takeRequest();
		assertTrue(((WXImageObject) fromBase64.message.mediaObject).imageData.length > 0);

		File file = new File(app.getFilesDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Base64.decode(base64Png(64, 48), Base64.DEFAULT));
		}
		share(0, "{\"title\":\"Shot\",\"localImagePath\":\"" + file.getAbsolutePath() + "\"}");
		SendMessageToWX.Req fromFile = WeChatHost.takeRequest();
		// A local file is passed as a content URI under the file provider's one_share_files path
		// rather than as image bytes.
		assertEquals("content://com.unity3d.player.onesharefileprovider/one_share_files/shot.png",
				((WXImageObject) fromFile.message.mediaObject).imagePath);

		share(0, "{\"title\":\"Shot\",\"netImageUrl\":\"https://share.example/images/120x90.png\"}");
		SendMessageToWX.Req fromNet = awaitRequest();
		Bitmap image = BitmapFactory.decodeByteArray(((WXImageObject) fromNet.message.mediaObject).imageData, 0,
				((WXImageObject) fromNet.message.mediaObject).imageData.length);
		// The width matches the 120x90 named in the URL the local backend serves.
		assertEquals(120, image.getWidth());
		WeChatHost.reply(fromNet, BaseResp.ErrCode.ERR_SENT_FAILED, "network");
		// A send failure gives two callbacks in order: onShareFailed with the message, then
		// onShareFailedWithCode with -3.
		assertEquals(Arrays.asList("failed 0 network", "failedWithCode 0 -3 network"), unity);
	}

	@Test
	public void withoutWeChatTheShareFailsWithItsCode() {
		share(0, "{\"title\":\"Come and play\"}");
		// WeChatHost.install was not called, so the app counts as not installed, and both failure
		// callbacks report it.
		assertEquals(Arrays.asList("failed 0 " + ErrorInfo.MSG_APP_NOT_INSTALLED,
				"failedWithCode 0 " + ErrorInfo.CODE_APP_NOT_INSTALLED + " " + ErrorInfo.MSG_APP_NOT_INSTALLED), unity);
	}

	@Test
	public void emptyOrBadJsonFailsWithMinusOne() {
		share(0, "");
		share(1, "{not json");
		// Across the two calls three entries are expected: onShareFailed with channel -1 twice,
		// and onShareFailedWithCode once for target 1 with code -1.
		assertEquals(Arrays.asList("failed -1 调用参数有误，分享失败！", "failedWithCode 1 -1 调用参数有误，分享失败！",
				"failed -1 调用参数有误，分享失败！"), unity);
	}

	@Test
	public void contentErrorsOfTheWeChatHandler() throws Exception {
		WeChatHost.install();
		// A content without a title, and in the next call a web page without a title, both fail as
		// empty content with code 1001.
		share(0, "{\"content\":\"no title\"}");
		share(0, "{\"webPageUrl\":\"https://share.example/invite\",\"base64ThumbnailData\":\"" + base64Png(8, 8) + "\"}");
		assertEquals(Arrays.asList(
				"failed 0 " + ErrorInfo.MSG_CONTENT_EMPTY, "failedWithCode 0 1001 " + ErrorInfo.MSG_CONTENT_EMPTY,
				"failed 0 " + ErrorInfo.MSG_CONTENT_EMPTY, "failedWithCode 0 1001 " + ErrorInfo.MSG_CONTENT_EMPTY), unity);
		unity.clear();
		share(0, "{\"title\":\"Shot\",\"netImageUrl\":\"https://share.example/images/missing.png\"}");
		// Waits up to 200 times 50 ms for the first callback, and all three callbacks must be
		// present by the time it stops.
		for (int i = 0; i < 200 && unity.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(3, unity.size());
		// The first entry comes through handleShareException and only its beginning is checked.
		// The last entry carries code 1006.
		assertTrue(unity.get(0), unity.get(0).startsWith("exception HTTP 404"));
		assertEquals("failedWithCode 0 1006 " + ErrorInfo.MSG_IMAGE_LOAD_FAILED, unity.get(2));
	}

	@Test
	public void theBuilderFollowsTheJsonAndPlatform() {
		String group = "\"sinaSuperGroup\":{\"superGroup\":\"Heroes\",\"section\":\"Tips\",\"extData\":{\"k\":\"v\"}}";
		// Target 2 is called through ShareData directly rather than share(), so only the pending
		// action it builds is inspected.
		ShareAgent.getInstance().ShareData(2, "{\"title\":\"t\"," + group + "}", callback);
		ShareAction text = ShareController.INSTANCE.getPendingAction();
		// A title alone gives content type 101. Adding webPageUrl gives 103, and an image alone
		// gives 102.
		assertEquals(101, text.getContentType());
		assertEquals("Heroes", text.getExtra("sgName"));
		// The extData object is read back as a map through its toString.
		assertEquals("{k=v}", text.getExtra("sgExtParam"));
		ShareAgent.getInstance().ShareData(2, "{\"title\":\"t\",\"webPageUrl\":\"https://w\"," + group + "}", callback);
		assertEquals(103, ShareController.INSTANCE.getPendingAction().getContentType());
		ShareAgent.getInstance().ShareData(2, "{\"netImageUrl\":\"https://share.example/images/8x8.png\"," + group + "}", callback);
		ShareAction image = ShareController.INSTANCE.getPendingAction();
		assertEquals(102, image.getContentType());
		assertEquals("https://share.example/images/8x8.png", image.getImageWebPath());

		ShareAgent.getInstance().ShareData(5, "{\"topicId\":\"42\",\"localImagePath\":\"/sdcard/a.png\"}", callback);
		ShareAction topic = ShareController.INSTANCE.getPendingAction();
		assertEquals("42", topic.getExtra("topicId"));
		assertEquals("/sdcard/a.png", topic.getImageLocalPath());
		// Target 5 with a topicId and a local image marks the share as image-only, while target 3
		// with a title and content does not.
		assertEquals(Boolean.TRUE, topic.getExtra("onlyShareImage"));
		ShareAgent.getInstance().ShareData(3, "{\"title\":\"t\",\"content\":\"c\",\"base64ImageData\":\"" + base64Png(4, 4) + "\"}", callback);
		ShareAction plain = ShareController.INSTANCE.getPendingAction();
		assertNotNull(plain.getImageBitmap());
		assertEquals(Boolean.FALSE, plain.getExtra("onlyShareImage"));
		assertEquals(null, plain.getExtra("topicId"));

		// No handler for platform 3 in this build.
		shadowOf(app).clearNextStartedActivities();
		// Earlier ShareData calls left activities queued, so clearing them means share() handles
		// only the one this call starts. The last callback must then carry the
		// unsupported-platform code.
		share(3, "{\"title\":\"t\"}");
		assertEquals("failedWithCode 3 " + ErrorInfo.CODE_PLATFORM_UNSUPPORTED + " " + ErrorInfo.MSG_PLATFORM_UNSUPPORTED,
				unity.get(unity.size() - 1));
	}

	@Test
	public void isInstalledMapsUnityTargetsToPlatforms() {
		// Targets 0 and 1 follow the app WeChatHost installs, and target 4 follows the package
		// installed below. Targets 2 and 5 stay false here.
		assertFalse(ShareAgent.getInstance().IsInstalled(1));
		WeChatHost.install();
		assertTrue(ShareAgent.getInstance().IsInstalled(1));
		assertTrue(ShareAgent.getInstance().IsInstalled(0));
		android.content.pm.PackageInfo weibo = new android.content.pm.PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(app.getPackageManager()).installPackage(weibo);
		assertTrue(ShareAgent.getInstance().IsInstalled(4));
		assertFalse(ShareAgent.getInstance().IsInstalled(2));
		assertFalse(ShareAgent.getInstance().IsInstalled(5));
	}

	@Test
	public void initBiliSdkReachesBiliShare() {
		ShareAgent.getInstance().InitBiliSDK("bili-client", "bili-secret");
		// InitBiliSDK is expected to leave BiliShare initialised.
		assertTrue(BiliShare.isInitialized());
	}

	@Test
	public void imagesAreShrunkUnderTheirBounds() throws Exception {
		Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		// Filling every third pixel with varying colours keeps the image from compressing to
		// almost nothing, so the byte bound is really tested.
		for (int y = 0; y < 1200; y += 3) {
			for (int x = 0; x < 1600; x += 3) {
				big.setPixel(x, y, Color.rgb(x % 256, y % 256, (x * y) % 256));
			}
		}
		assertTrue(BitmapUtils.compress(big, 40000).length <= 40000);
		// The thumbnail must fit within 500x500 while keeping its ratio: 1600x1200 scaled by
		// 500/1600 gives 500x375. It must also fit in 32768 bytes.
		byte[] thumb = BitmapUtils.createThumbnail(big, 32768, 500, 500);
		Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		assertEquals(500, decoded.getWidth());
		assertEquals(375, decoded.getHeight());
		// With a bound of 10, sizes 0 and 11 are rejected and 10 is accepted.
		assertFalse(ImageUtils.isSizeValid(0, 10));
		assertTrue(ImageUtils.isSizeValid(10, 10));
		assertFalse(ImageUtils.isSizeValid(11, 10));
	}
}
