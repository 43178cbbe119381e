package com.wellevia.cos.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import localbackend.CosEndpoints;
import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class CosManagerTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = CosTesting.init();
	}

	@Test
	public void uploadFileGetsCredentialsAndRulePutsAndAnswersTheCdnUrl() throws Exception {
		byte[] content = "a log file".getBytes();
		File file = CosTesting.file("report.txt", content);
		CosTesting.Result<UploadResult> result = new CosTesting.Result<>();
		CosManager.getInstance().uploadFile(context, new UploadRequestParam.Builder("u1", "logs/day1").setApiType("2").build(),
				file.getPath(), result);
		UploadResult upload = result.success();
		assertTrue(upload.accessUrl, upload.accessUrl.startsWith("https://" + CosEndpoints.BUCKET + "." + CosEndpoints.CDN_HOST + "/logs/day1/"));
		assertTrue(upload.accessUrl.endsWith(".txt"));
		assertEquals(content.length, result.progress);
		assertArrayEquals(content, CosTesting.get(upload.accessUrl));
		System.out.println(LocalBackend.log());
	}
}
