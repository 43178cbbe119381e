/*
 * Exercises CosManager's upload API against the local back-end after CosTesting.init has set the
 * SDK up. Tests count the back-end's request log before and after a call. This checks how many
 * credential fetches, PUTs and content checks a call made without depending on earlier tests. The
 * manager is a singleton, so tests that change its domain, check domain, size limit or app config
 * restore the old value in a finally block. Signed uploads build their params with the signed
 * helper, which carries a caller authorization and the content MD5 from getFileInfo.
 */
package com.wellevia.cos.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.FileCommonInfo;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.net.service.CosApiService;
import com.wellevia.cos.tools.CosConfigUtils;
import com.wellevia.cos.util.CosHelper;
import com.wellevia.cos.util.SdkState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localbackend.CosEndpoints;
import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class CosManagerTest {
	/**
	 * The base of every CDN URL the uploads answer with: the bucket as a subdomain of the CDN
	 * host.
	 */
	private static final String STORAGE = "https://" + CosEndpoints.BUCKET + "." + CosEndpoints.CDN_HOST + "/";
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = CosTesting.init();
	}

	/**
	 * Counts log lines that contain the given text, such as a method and a path.
	 */
	private static long count(String request) {
		return LocalBackend.log().stream().filter(line -> line.contains(request)).count();
	}

	@Test
	public void initIsRefusedTheSecondTimeAndSettersNeedIt() throws Exception {
		CosManager cos = CosManager.getInstance();
		assertTrue(cos.isInitSDK());
		AppConfig app = SdkState.getInstance().appConfig;
		// A second init is refused, and the stored app config stays the one from CosTesting.init.
		assertFalse(cos.initAppConfig(context, new AppConfig("other", "key", 1)));
		assertEquals(app, SdkState.getInstance().appConfig);
		cos.setLogDebug(true);
		// Logger's debug flag follows the setter. It is set back to false so other tests log as
		// before.
		assertTrue(Logger.isDebug());
		cos.setLogDebug(false);

		long secrets = count("POST cos-api.local.example/api/tencent/tmpSecret");
		// The new domain becomes the host for credential requests, so the upload below adds
		// exactly one POST there.
		cos.setDomain("https://cos-api.local.example");
		try {
			CosTesting.Result<UploadResult> result = new CosTesting.Result<>();
			cos.uploadFile(context, new UploadRequestParam.Builder("domain-user", "d").setApiType("2").build(), "x".getBytes(), result);
			result.success();
			assertEquals(secrets + 1, count("POST cos-api.local.example/api/tencent/tmpSecret"));
		} finally {
			// The singleton keeps the domain, so the earlier one is restored whatever the
			// assertions do.
			cos.setDomain("https://wos.example");
		}

		SdkState.getInstance().appConfig = null;
		try {
			CosTesting.Result<UploadResult> result = new CosTesting.Result<>();
			cos.uploadFile(context, new UploadRequestParam.Builder("u", "d").build(), "x".getBytes(), result);
			// Without an app config, the upload fails with 7001.
			assertEquals(7001, result.failure());
		} finally {
			SdkState.getInstance().appConfig = app;
		}
	}

	@Test
	public void uploadFileGetsCredentialsAndRulePutsAndAnswersTheCdnUrl() throws Exception {
		byte[] content = "a log file".getBytes();
		File file = CosTesting.file("report.txt", content);
		CosTesting.Result<UploadResult> result = new CosTesting.Result<>();
		CosManager.getInstance().uploadFile(context, new UploadRequestParam.Builder("u1", "logs/day1").setApiType("2").build(),
				file.getPath(), result);
		UploadResult upload = result.success();
		// The object gets a generated name under the folder and keeps the .txt extension.
		assertTrue(upload.accessUrl, upload.accessUrl.startsWith(STORAGE + "logs/day1/"));
		assertTrue(upload.accessUrl.endsWith(".txt"));
		// The recorded progress equals the byte count of the file.
		assertEquals(content.length, result.progress);
		assertArrayEquals(content, CosTesting.get(upload.accessUrl));
	}

	@Test
	public void anExpiredCredentialIsRenewedAndTheUploadRetriedOnce() throws Exception {
		UploadRequestParam param = new UploadRequestParam.Builder("u2", "retry").setApiType("2").build();
		CosTesting.Result<UploadResult> first = new CosTesting.Result<>();
		CosManager.getInstance().uploadFile(context, param, "first".getBytes(), first);
		// The counts are taken after this first upload, so the retry test measures only the second
		// call.
		first.success();
		long secrets = count("/api/tencent/tmpSecret");
		long puts = count("PUT ");

		// After expiry, the second upload costs one more secret request and two more PUTs, which
		// shows one renewal and one retried PUT.
		CosEndpoints.expireCredentials();
		CosTesting.Result<UploadResult> second = new CosTesting.Result<>();
		CosManager.getInstance().uploadFile(context, param, "second".getBytes(), second);
		assertArrayEquals("second".getBytes(), CosTesting.get(second.success().accessUrl));
		assertEquals(secrets + 1, count("/api/tencent/tmpSecret"));
		assertEquals(puts + 2, count("PUT "));
	}

	@Test
	public void uploadImageIsCheckedAndAnswersItsSize() throws Exception {
		long checks = count("POST cos-api.local.example/api/antispam/checkFiles");
		File image = CosTesting.file("photo.png", CosTesting.png(3, 2));
		CosTesting.Result<UploadResult> result = new CosTesting.Result<>();
		// The content check goes to the check domain, which points at the local back-end only for
		// this call.
		CosManager.getInstance().setCheckDomain("https://cos-api.local.example");
		try {
			CosManager.getInstance().uploadImage(context, new UploadRequestParam.Builder("u3", "album").build(), image.getPath(), result);
			// The call is awaited before the finally block resets the check domain, so the check
			// still reaches the local host.
			result.await();
		} finally {
			CosManager.getInstance().setCheckDomain("https://wos.example");
		}
		UploadResult upload = result.success();
		assertTrue(upload.accessUrl.startsWith(STORAGE + "album/"));
		JSONObject info = new JSONObject(upload.jsonInfo);
		// The size is read from the 3 by 2 PNG and reported as strings.
		assertEquals("3", info.getString("width"));
		assertEquals("2", info.getString("height"));
		assertEquals(checks + 1, count("POST cos-api.local.example/api/antispam/checkFiles"));
	}

	@Test
	public void aRejectedImageFailsWith7004AndIsNotStored() throws Exception {
		long puts = count("PUT ");
		CosTesting.Result<UploadResult> result = new CosTesting.Result<>();
		// Bytes that do not decode as an image fail with 7004 before any PUT.
		CosManager.getInstance().uploadImage(context, new UploadRequestParam.Builder("u3", "album").build(), "not a picture".getBytes(), result);
		assertEquals(7004, result.failure());
		assertTrue(result.message, result.message.contains("unrecognized image"));
		assertEquals(puts, count("PUT "));
	}

	@Test
	public void uploadVideoUploadsItsLocalCoverAfterIt() throws Exception {
		File video = CosTesting.file("clip.mp4", "video frames".getBytes());
		Bitmap frame = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.BLUE);
		// The shadow retriever returns this frame for the video's path at time 0, which gives the
		// manager a cover image.
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0, frame);
		CosTesting.Result<UploadVideoResult> result = new CosTesting.Result<>();
		CosManager.getInstance().uploadVideo(context, new UploadRequestParam.Builder("u4", "moments").setApiType("1").build(), video.getPath(), result);
		UploadVideoResult upload = result.success();
		assertTrue(upload.accessUrl, upload.accessUrl.startsWith(STORAGE + "moments/") && upload.accessUrl.endsWith(".mp4"));
		String name = upload.accessUrl.substring(upload.accessUrl.lastIndexOf('/') + 1).replace(".mp4", "");
		// The cover takes the video's generated name plus _0.jpg, in the same folder.
		assertEquals(STORAGE + "moments/" + name + "_0.jpg", upload.videoCover);
		assertArrayEquals("video frames".getBytes(), CosTesting.get(upload.accessUrl));
		// The width comes from the 4-pixel-wide frame.
		assertEquals("4", new JSONObject(upload.jsonInfo).getString("width"));
	}

	@Test
	public void aSignedUploadSendsTheCallersAuthorizationAndContentMd5() throws Exception {
		byte[] data = "signed content".getBytes();
		CosTesting.Result<EncodeResult> encoded = new CosTesting.Result<>();
		// The final false asks for no encryption. The result holds the Base64 MD5 of the bytes and
		// their length.
		CosManager.getInstance().getFileInfo(context, new UploadRequestParam.Builder("u5", "docs").build(), data, encoded, false);
		EncodeResult info = encoded.success();
		assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(data)), info.getFileBase64());
		assertEquals(data.length, info.getFileLength());

		String host = CosEndpoints.BUCKET + "." + CosEndpoints.UPLOAD_HOST;
		CosTesting.Result<UploadResult> result = new CosTesting.Result<>();
		CosManager.getInstance().uploadFile(context, signed("u5", host, "/docs", "doc.bin", "PUT", info), data, result);
		// A signed upload keeps the caller's file name instead of generating one.
		assertEquals(STORAGE + "docs/doc.bin", result.success().accessUrl);
		assertArrayEquals(data, CosTesting.get(STORAGE + "docs/doc.bin"));

		CosTesting.Result<UploadResult> tampered = new CosTesting.Result<>();
		// The MD5 and authorization are the same but the bytes differ, so the back-end rejects the
		// body with 400.
		CosManager.getInstance().uploadFile(context, signed("u5", host, "/docs", "doc.bin", "PUT", info), "other".getBytes(), tampered);
		assertEquals(400, tampered.failure());
	}

	@Test
	public void aSignedVideoWithoutCdnHostHasItsCoverOnTheUploadHost() throws Exception {
		String host = CosEndpoints.BUCKET + "." + CosEndpoints.UPLOAD_HOST;
		RuleConfig rule = new RuleConfig();
		rule.setRegion(CosEndpoints.REGION);
		rule.setBucket(CosEndpoints.BUCKET);
		rule.setUploadHost(CosEndpoints.UPLOAD_HOST);
		File video = CosTesting.file("clip.mp4", "video frames".getBytes());
		CosTesting.Result<UploadVideoResult> result = new CosTesting.Result<>();
		CosManager.getInstance().uploadVideo(context, new UploadRequestParam.Builder("u9", "").setBusinessFolder("clips")
				.setUniFileName("clip.mp4").setAbsolutePath("https://" + host + "/clips")
				.setTmpSecret(CosEndpoints.gameServerAuthorization("PUT", host, "/clips/clip.mp4")).setRuleConfig(rule).build(),
				video.getPath(), result);
		// With no CDN host in the rule, the cover URL uses the upload host; here the cover is
		// named with _1.jpg.
		assertEquals("https://" + host + "/clips/clip_1.jpg", result.success().videoCover);
	}

	static UploadRequestParam signed(String uid, String host, String dir, String name, String method, EncodeResult info) throws Exception {
		RuleConfig rule = new RuleConfig();
		rule.setRegion(CosEndpoints.REGION);
		rule.setBucket(CosEndpoints.BUCKET);
		rule.setUploadHost(CosEndpoints.UPLOAD_HOST);
		rule.setCndHost(CosEndpoints.CDN_HOST);
		return new UploadRequestParam.Builder(uid, "").setBusinessFolder(CosEndpoints.PRIVATE_BUSINESS).setUniFileName(name)
				.setAbsolutePath("https://" + host + dir).setTmpSecret(CosEndpoints.gameServerAuthorization(method, host, dir + "/" + name))
				.setRuleConfig(rule).setFileCommonInfo(new FileCommonInfo(info.getFileBase64())).build();
	}

	@Test
	public void uploadOuterConfigFileUsesTheCallersCredentials() throws Exception {
		Map<String, String> fields = new HashMap<>();
		fields.put("uid", "guard-user");
		fields.put("businessType", "15");
		fields.put("objectType", "0");
		CosHelper.addCommonParams(fields);
		// Fetches a temporary secret straight from the service, so the test can hand in its own
		// credentials.
		BaseHttpResponse<CosConfig> secret = ApiServiceManager.getInstance().obtainService(CosApiService.class)
				.getTmpSecret(CosConfigUtils.buildBaseUrl(null), fields).execute().body();
		long secrets = count("/api/tencent/tmpSecret");

		File zip = CosTesting.file("xlog.zip", "zipped logs".getBytes());
		CosTesting.Result<UploadResult> result = new CosTesting.Result<>();
		// The folder pattern under the app id is passed as the directory, and the upload lands
		// under APP_ID/2/.
		CosManager.getInstance().uploadOuterConfigFile(context, new UploadRequestParam.Builder("guard-user", "/" + CosTesting.APP_ID + "/2/**")
				.setBusinessFolder("15").build(), zip.getPath(), secret.getResult(), result);
		UploadResult upload = result.success();
		assertTrue(upload.accessUrl, upload.accessUrl.startsWith(STORAGE + CosTesting.APP_ID + "/2/") && upload.accessUrl.endsWith(".zip"));
		assertArrayEquals("zipped logs".getBytes(), CosTesting.get(upload.accessUrl));
		// The given secret is used, so the upload adds no credential request.
		assertEquals(secrets, count("/api/tencent/tmpSecret"));
	}

	@Test
	public void badParametersFailWith7003WithoutARequest() throws Exception {
		// Every case below is rejected with 7003 before any request, which the unchanged log size
		// at the end confirms.
		int requests = LocalBackend.log().size();
		CosManager cos = CosManager.getInstance();
		CosTesting.Result<UploadResult> noUid = new CosTesting.Result<>();
		cos.uploadFile(context, new UploadRequestParam.Builder("", "d").build(), "x".getBytes(), noUid);
		assertEquals(7003, noUid.failure());
		CosTesting.Result<UploadResult> noFile = new CosTesting.Result<>();
		cos.uploadImage(context, new UploadRequestParam.Builder("u", "d").build(), "/no/such/file.png", noFile);
		assertEquals(7003, noFile.failure());
		// A limit of 1 rejects 1 MiB plus one byte. The limit is restored to 300 afterwards.
		cos.setFileMaxSize(1);
		try {
			CosTesting.Result<UploadResult> tooBig = new CosTesting.Result<>();
			cos.uploadFile(context, new UploadRequestParam.Builder("u", "d").build(), new byte[1024 * 1024 + 1], tooBig);
			assertEquals(7003, tooBig.failure());
		} finally {
			cos.setFileMaxSize(300);
		}
		CosTesting.Result<UploadVideoResult> notVideo = new CosTesting.Result<>();
		// uploadVideo refuses a .txt file.
		cos.uploadVideo(context, new UploadRequestParam.Builder("u", "d").build(), CosTesting.file("a.txt", "x".getBytes()).getPath(), notVideo);
		assertEquals(7003, notVideo.failure());
		List<String> log = LocalBackend.log();
		assertEquals(log.toString(), requests, log.size());
	}
}
