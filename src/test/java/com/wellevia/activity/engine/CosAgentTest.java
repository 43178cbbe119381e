package com.wellevia.activity.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CosAgentTest {
	private Activity activity;
	private final List<String> results = new ArrayList<>();
	private final OnActivitySDKCallback.OnCosDataCallback callback = results::add;

	@Before
	public void setUp() throws Exception {
		activity = EngineTesting.init();
	}

	private JSONObject result() throws Exception {
		EngineTesting.await(() -> !results.isEmpty());
		return new JSONObject(results.remove(0));
	}

	@Test
	public void uploadImageByPathAnswersTheStoredUrlWithSize() throws Exception {
		File image = EngineTesting.png(activity, "shot.png", 40, 30);
		String payload = new JSONObject().put("id", "7").put("value", new JSONObject().put("uuid", "img-1")
				.put("businessType", "0").put("customFileName", "").put("pathPrefix", "shots").put("filePath", image.getPath()).toString()).toString();
		assertEquals(0, CosAgent.getInstance().uploadImage(payload, null, 0, callback));
		JSONObject result = result();
		System.out.println(result);
		assertEquals("7", result.getString("id"));
		assertEquals(0, result.getInt("code"));
		JSONObject value = new JSONObject(result.getString("value"));
		assertEquals("img-1", value.getString("uuid"));
		assertTrue(value.getString("url"), value.getString("url").contains("/shots/"));
	}
}
