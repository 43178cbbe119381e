/*
 * Robolectric tests of the storage jobs through the two agents. CosAgent takes {id, value}
 * envelopes and answers JSON strings through OnCosDataCallback. CosRealAgent takes flat JSON and
 * answers through typed success and fail callbacks. setUp initialises the SDK against the local
 * backend with a storage base URL. Answers collect in results and typed, and result() and
 * typedResult() wait for and remove the oldest one. Stored objects are fetched back over HTTP so
 * their bytes can be compared with what was uploaded.
 */
package com.wellevia.activity.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Base64;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.engine.tool.PayloadTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import localbackend.CosEndpoints;
import localbackend.LocalBackend;

/** The storage jobs as Unity calls them: CosAgent (envelopes) and CosRealAgent (flat JSON, typed callbacks). */
@RunWith(RobolectricTestRunner.class)
public class CosAgentTest {
	private Activity activity;
	private final List<String> results = new ArrayList<>();
	private final OnActivitySDKCallback.OnCosDataCallback callback = results::add;
	/**
	 * Success entries are {uuid, url} and fail entries {uuid, code, msg}, so an entry's length
	 * tells which callback ran.
	 */
	private final List<Object[]> typed = new ArrayList<>();
	private final OnActivitySDKCallback.ICosUploadCallback uploaded = new OnActivitySDKCallback.ICosUploadCallback() {
		@Override
		public void onSuccess(String uuid, String url) {
			typed.add(new Object[] {uuid, url});
		}

		@Override
		public void onFail(String uuid, int code, String msg) {
			typed.add(new Object[] {uuid, code, msg});
		}
	};

	@Before
	public void setUp() throws Exception {
		activity = EngineTesting.init();
	}

	/**
	 * Waits up to 20 s while running the main looper, then parses the oldest answer.
	 */
	private JSONObject result() throws Exception {
		EngineTesting.await(() -> !results.isEmpty());
		return new JSONObject(results.remove(0));
	}

	private Object[] typedResult() throws Exception {
		EngineTesting.await(() -> !typed.isEmpty());
		return typed.remove(0);
	}

	/**
	 * value is the inner JSON as a quoted string. For example, envelope("7", {"uuid":"a"}) gives
	 * {"id":"7","value":"{\"uuid\":\"a\"}"}.
	 */
	private static String envelope(String id, JSONObject value) {
		return "{\"id\":\"" + id + "\",\"value\":" + JSONObject.quote(value.toString()) + "}";
	}

	/**
	 * Reads the whole body at the URL, so it can be compared with what was uploaded.
	 */
	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** CosRealAgent.uploadFile of bytes: the object's URL. */
	private String uploadBytes(String name, byte[] data) throws Exception {
		String payload = new JSONObject().put("uuid", name).put("businessType", "0").put("customFileName", name)
				.put("pathPrefix", "files").toString();
		CosRealAgent.getInstance().uploadFile(payload, data, data.length, uploaded);
		// Index 1 is the URL only in a success entry.
		return (String) typedResult()[1];
	}

	@Test
	public void uploadImageByPathAnswersTheStoredUrlWithSize() throws Exception {
		File image = EngineTesting.png(activity, "shot.png", 40, 30);
		String payload = envelope("7", new JSONObject().put("uuid", "img-1").put("businessType", "0").put("customFileName", "")
				.put("pathPrefix", "shots").put("filePath", image.getPath()));
		// With null data and length 0 the upload reads filePath, as payloadBeansAndResultEnvelopes
		// shows for PayloadTool. The stored URL contains the pathPrefix segment, and extendJson
		// reports the 40x30 image's width as "40".
		assertEquals(0, CosAgent.getInstance().uploadImage(payload, null, 0, callback));
		JSONObject result = result();
		assertEquals("7", result.getString("id"));
		assertEquals(0, result.getInt("code"));
		JSONObject value = new JSONObject(result.getString("value"));
		assertEquals("img-1", value.getString("uuid"));
		assertTrue(value.getString("url"), value.getString("url").contains("/shots/"));
		assertEquals("40", new JSONObject(value.getString("extendJson")).getString("width"));
		assertArrayEquals(Files.readAllBytes(image.toPath()), get(value.getString("url")));
	}

	@Test
	public void contentOfDataThenSignedUploadWithThatMd5() throws Exception {
		byte[] data = "signed content".getBytes();
		// With the false flag, contentFilePath holds the data itself in base64. contentMD5 is the
		// base64 MD5 without line breaks, and contentLength is the byte count as a string: "14"
		// for "signed content".
		CosAgent.getInstance().getContentWithData(data, "doc.bin", false, "{\"id\":\"c1\"}", callback);
		JSONObject content = new JSONObject(result().getString("value"));
		String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
		assertEquals(md5, content.getString("contentMD5"));
		assertEquals(String.valueOf(data.length), content.getString("contentLength"));
		assertEquals(Base64.encodeToString(data, Base64.NO_WRAP), content.getString("contentFilePath"));

		String host = CosEndpoints.BUCKET + "." + CosEndpoints.UPLOAD_HOST;
		// The signed upload reuses that MD5 and a game-server signature made for PUT on
		// /docs/doc.bin at the bucket's host.
		String payload = new JSONObject().put("uuid", "s1").put("businessType", "signed").put("customFileName", "doc.bin")
				.put("pathPrefix", "https://" + host + "/docs").put("contentMd5", md5)
				.put("signature", CosEndpoints.gameServerAuthorization("PUT", host, "/docs/doc.bin")).toString();
		assertEquals(0, CosRealAgent.getInstance().uploadSignatureFile(payload, data, data.length, uploaded));
		Object[] signed = typedResult();
		assertEquals("s1", signed[0]);
		assertArrayEquals(data, get((String) signed[1]));
	}

	@Test
	public void signedVideoUploadAnswersCoverAndVideoOnTheHostThatServesThem() throws Exception {
		byte[] data = "signed frames".getBytes();
		String host = CosEndpoints.BUCKET + "." + CosEndpoints.UPLOAD_HOST;
		String payload = envelope("v1", new JSONObject().put("uuid", "sv").put("businessType", "signed").put("customFileName", "clip.mp4")
				.put("pathPrefix", "https://" + host + "/clips")
				.put("contentMd5", Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP))
				.put("signature", CosEndpoints.gameServerAuthorization("PUT", host, "/clips/clip.mp4")));
		assertEquals(0, CosAgent.getInstance().uploadSignatureVideo(payload, data, data.length, callback));
		JSONObject video = new JSONObject(result().getString("value"));
		assertArrayEquals(data, get(video.getString("url")));
		// The cover sits beside the video: .../clips/clip.mp4 has its cover at
		// .../clips/clip_1.jpg.
		assertEquals(video.getString("url").replace(".mp4", "_1.jpg"), video.getString("coverUrl"));
	}

	@Test
	public void downloadsSaveTheObjectAndHandBackItsBytesUntilTheCacheIsCleared() throws Exception {
		byte[] data = "a stored object".getBytes();
		String url = uploadBytes("object.txt", data);

		// The download writes the object to a local file and answers its path. clearCache later
		// deletes that file.
		CosAgent.getInstance().downloadFile(envelope("d1", new JSONObject().put("uuid", "d1").put("url", url)), callback);
		String path = new JSONObject(result().getString("value")).getString("filePath");
		assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));

		byte[][] bytes = new byte[1][];
		CosAgent.getInstance().downloadImageByte(envelope("d2", new JSONObject().put("url", url)), (json, b) -> {
			results.add(json);
			bytes[0] = b;
		});
		assertEquals(0, result().getInt("code"));
		assertArrayEquals(data, bytes[0]);

		CosRealAgent.getInstance().downloadVideo(new JSONObject().put("uuid", "d3").put("url", url).toString(),
				new OnActivitySDKCallback.ICosDownloadCallback() {
					@Override
					public void onSuccess(String uuid, String localPath, String base64) {
						typed.add(new Object[] {uuid, localPath, base64});
					}

					@Override
					public void onFail(String uuid, int code, String msg) {
						typed.add(new Object[] {uuid, code, msg});
					}
				});
		// downloadVideo's success callback hands the bytes back as base64 in its third argument.
		assertEquals(Base64.encodeToString(data, Base64.NO_WRAP), typedResult()[2]);

		assertEquals(0, CosAgent.getInstance().clearCache());
		assertFalse(new File(path).exists());
	}

	@Test
	public void pickersUploadThePickedMediaOnTheMainThread() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		// The picker finds the two PNGs placed in DCIM and the clip in Movies. The frame added to
		// the media retriever gives that clip a cover to draw.
		Files.copy(EngineTesting.png(activity, "a.png", 10, 10).toPath(), new File(dcim, "a.png").toPath());
		Files.copy(EngineTesting.png(activity, "b.png", 20, 10).toPath(), new File(dcim, "b.png").toPath());
		File movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4");
		movie.getParentFile().mkdirs();
		Files.write(movie.toPath(), "video frames".getBytes());
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(movie.getPath()), 0, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));

		assertEquals(0, CosAgent.getInstance().chooseImageUpload("{\"id\":\"p1\"}", callback));
		JSONObject images = new JSONObject(result().getString("value"));
		assertEquals(2, images.getJSONArray("urls").length());
		assertEquals(2, new JSONArray(images.getString("extendJsons")).length());

		assertEquals(0, CosAgent.getInstance().chooseVideoUpload("{\"id\":\"p2\"}", callback));
		JSONObject video = new JSONObject(result().getString("value"));
		assertTrue(video.getString("url").endsWith(".mp4"));
		assertTrue(video.getString("coverUrl").endsWith(".jpg"));

		CosRealAgent.getInstance().chooseVideoUpload(new OnActivitySDKCallback.ICosUploadVideoParamCallback() {
			@Override
			public void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo) {
				typed.add(new Object[] {imgUrl, videoUrl});
			}

			@Override
			public void onFail(String uuid, int code, String msg) {
				typed.add(new Object[] {code, msg});
			}
		});
		Object[] urls = typedResult();
		// The typed callback passes the cover URL before the video URL.
		assertTrue("cover first, as uploadVideo answers", ((String) urls[0]).endsWith(".jpg"));
		assertTrue(((String) urls[1]).endsWith(".mp4"));
	}

	/** Requests to the storage service (init's album licence request runs on its own). */
	private static long storageRequests() {
		// The log lines for /album/ are left out, so the count covers storage traffic only.
		return LocalBackend.log().stream().filter(line -> !line.contains("/album/")).count();
	}

	@Test
	public void emptyOrBadInputAnswersMinusTwoAndSendsNothing() throws Exception {
		long requests = storageRequests();
		// Empty or null input answers -2 at once. An envelope with an empty value answers -2
		// through the callback, keeping its id. The backend log must not grow.
		assertEquals(-2, CosAgent.getInstance().uploadImage("", null, 0, callback));
		assertEquals(-2, CosRealAgent.getInstance().downloadImage(null, null));
		CosAgent.getInstance().uploadFile("{\"id\":\"b1\",\"value\":\"{}\"}", null, 0, callback);
		JSONObject failed = result();
		assertEquals(-2, failed.getInt("code"));
		assertEquals("b1", failed.getString("id"));
		assertEquals(requests, storageRequests());
	}

	@Test
	public void payloadBeansAndResultEnvelopes() throws Exception {
		String value = new JSONObject().put("uuid", "u").put("businessType", "2").put("customFileName", "n").put("pathPrefix", "p")
				.put("filePath", "/f").toString();
		// With data and a length of 2 the bean keeps the bytes, and pathPrefix becomes its upload
		// URL. With a length of 0 it takes filePath and holds no data.
		CosUploadBean bytes = PayloadTool.generateCosUploadBean("{\"value\":" + JSONObject.quote(value) + "}", new byte[] {1, 2}, 2);
		assertEquals("p", bytes.getUploadUrl());
		assertArrayEquals(new byte[] {1, 2}, bytes.getData());
		CosUploadBean path = PayloadTool.generateCosUploadBean("{\"value\":" + JSONObject.quote(value) + "}", new byte[] {1, 2}, 0);
		assertEquals("/f", path.getFilePath());
		assertNull(path.getData());

		// A null id leaves id and message out of the result, while code is kept.
		JSONObject noId = new JSONObject(PayloadTool.generateResultPayload(null, "{}", 5, null));
		assertFalse(noId.has("id"));
		assertFalse(noId.has("message"));
		assertEquals(5, noId.getInt("code"));
	}
}
