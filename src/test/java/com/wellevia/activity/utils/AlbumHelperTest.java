/*
 * Sends bridge messages from a test page to the album helpers and waits for the script each one
 * evaluates back on the page. setUp copies a small generated PNG into the public Pictures folder,
 * where the picker can find it, and writes a dummy video into the cache; tearDown closes the SDK
 * so the page and its handlers do not carry over. The uploadType in a pick chooses whether the
 * result is a local path, an uploaded address or base64 content.
 */
package com.wellevia.activity.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.engine.EngineTesting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** The album helpers as a page's bridge actions reach them: picks (path, upload, base64), crop, cover, video edit. */
@RunWith(RobolectricTestRunner.class)
public class AlbumHelperTest {
	private Activity activity;
	private WebView page;
	private File picture;
	private File video;

	@Before
	public void setUp() throws Exception {
		activity = EngineTesting.init();
		page = EngineTesting.openPage("album");
		assertNotNull(page);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		picture = new File(pictures, "sunset.png");
		// The picture is 30 by 20 px, not square, so the avatar pick below has something to crop
		// to 1:1.
		Files.copy(EngineTesting.png(activity, "sunset.png", 30, 20).toPath(), picture.toPath());
		video = new File(activity.getCacheDir(), "clip.mp4");
		// Only text bytes, not a real video; the cover and edit results are checked by their file
		// names alone.
		Files.write(video.toPath(), "video frames".getBytes());
	}

	@After
	public void tearDown() {
		ActivitySDK.getInstance().close();
		// Idles the looper so the work posted by close runs before the next test's setUp.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Builds a pick message for one image with the given uploadType and returns the first
	 * evaluated script that contains expected.
	 */
	private String pick(int uploadType, String expected) throws Exception {
		EngineTesting.pageSends(page, "{\"funcname\":\"playAudio\",\"callbackId\":\"a" + uploadType + "\",\"params\":{\"actionType\":1,"
				+ "\"maxImageCount\":1,\"uploadType\":" + uploadType + "}}");
		return EngineTesting.awaitScript(page, expected);
	}

	@Test
	public void pickedImagesComeBackAsPathUploadedUrlOrBase64() throws Exception {
		// The reply is a JSON string inside a script, so its quotes arrive escaped, which is why
		// the match includes backslashes.
		assertTrue(pick(2, "sunset.png").contains("\\\"status\\\":\\\"result\\\""));
		assertTrue(pick(1, "cdn.local.example").contains("\\\"kind\\\":1"));
		pick(3, "\\\"base64\\\":\\\"iVBORw0KGgo");
		EngineTesting.pageSends(page, "{\"funcname\":\"playAudio\",\"callbackId\":\"av\",\"params\":{\"actionType\":3,\"uploadType\":2}}");
		assertTrue("an avatar comes back cropped 1:1", EngineTesting.awaitScript(page, "crop_").contains("sunset"));
	}

	@Test
	public void cropCoverAndVideoEditAnswerTheirFiles() throws Exception {
		EngineTesting.pageSends(page, "{\"funcname\":\"crop\",\"callbackId\":\"c1\",\"params\":{\"path\":\"file://" + picture.getPath()
				+ "\",\"cropRatios\":[\"1\",\"9\"]}}");
		assertTrue(EngineTesting.awaitScript(page, "c1").contains("crop_"));
		EngineTesting.pageSends(page, "{\"funcname\":\"cover\",\"callbackId\":\"c2\",\"params\":{\"path\":\"" + video.getPath() + "\"}}");
		assertTrue(EngineTesting.awaitScript(page, "c2").contains("cover_"));
		EngineTesting.pageSends(page, "{\"funcname\":\"videoEdit\",\"callbackId\":\"c3\",\"params\":{\"path\":\"" + video.getPath() + "\"}}");
		String edited = EngineTesting.awaitScript(page, "c3");
		assertTrue(edited, edited.contains("edit_") && edited.contains("coverImg") && edited.contains("coverCompressImg"));
		// callbackType 2 on the video edit must answer with -2 instead of the edited files.
		EngineTesting.pageSends(page, "{\"funcname\":\"videoEdit\",\"callbackId\":\"c4\",\"params\":{\"path\":\"" + video.getPath()
				+ "\",\"callbackType\":2}}");
		assertTrue(EngineTesting.awaitScript(page, "c4").contains("-2"));
	}
}
