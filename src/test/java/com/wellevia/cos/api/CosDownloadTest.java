/*
 * Exercises CosManager's download paths against the local back-end. Each test first stores an
 * object through uploadFile or getFileInfo, then reads it back. Public objects are read by URL,
 * into a file, and by bucket path; a private object is read with temporary credentials; an
 * encrypted object is read with a caller-supplied authorization. Results arrive through
 * CosTesting.Result, whose success and failure return the callback's value or code.
 */
package com.wellevia.cos.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.config.RuleConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import localbackend.CosEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CosDownloadTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		context = CosTesting.init();
	}

	/**
	 * Uploads with api type 2 to the files bucket under the given folder. The tests then download
	 * from the returned accessUrl.
	 */
	private UploadResult upload(String uid, String folder, byte[] data) throws Exception {
		CosTesting.Result<UploadResult> result = new CosTesting.Result<>();
		CosManager.getInstance().uploadFile(context, new UploadRequestParam.Builder(uid, "files").setBusinessFolder(folder).setApiType("2").build(),
				data, result);
		return result.success();
	}

	@Test
	public void publicObjectsDownloadByUrlAndByCosPath() throws Exception {
		byte[] data = "public data".getBytes();
		String url = upload("u6", "15", data).accessUrl;
		CosTesting.Result<byte[]> bytes = new CosTesting.Result<>();
		// A null param with a full URL downloads that URL as it is.
		CosManager.getInstance().downloadBytes(context, null, url, "", bytes);
		assertArrayEquals(data, bytes.success());

		File saved = new File(context.getCacheDir(), "saved/public.bin");
		CosTesting.Result<String> file = new CosTesting.Result<>();
		// The callback answers with the target path it wrote.
		CosManager.getInstance().downloadFile(context, null, url, saved.getPath(), file);
		assertEquals(saved.getPath(), file.success());
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));

		RuleConfig rule = new RuleConfig();
		rule.setBucket(CosEndpoints.BUCKET);
		rule.setCndHost(CosEndpoints.CDN_HOST);
		CosTesting.Result<byte[]> byPath = new CosTesting.Result<>();
		// The object key is the last URL segment. It is resolved against the rule's bucket and CDN
		// host instead of being read from a URL.
		CosManager.getInstance().downloadBytes(context, new DownloadRequestParam.Builder("files", url.substring(url.lastIndexOf('/') + 1))
				.setRuleConfig(rule).build(), byPath);
		assertArrayEquals(data, byPath.success());

		CosTesting.Result<byte[]> missing = new CosTesting.Result<>();
		// A missing object reports its HTTP status as the failure code.
		CosManager.getInstance().downloadBytes(context, null, url + ".missing", "", missing);
		assertEquals(404, missing.failure());
	}

	@Test
	public void privateEncryptedObjectsDownloadSignedWithTemporaryCredentialsAndDecrypt() throws Exception {
		byte[] data = "private data".getBytes();
		String url = upload("u7", CosEndpoints.PRIVATE_BUSINESS, data).accessUrl;
		try {
			// An object in the private folder cannot be fetched without a signature.
			CosTesting.get(url);
			fail("readable unsigned");
		} catch (IOException expected) {
			// 403
		}
		CosTesting.Result<byte[]> bytes = new CosTesting.Result<>();
		// Uid, folder, api type and bucketAcl 1 let the download fetch temporary credentials, sign
		// the request and decrypt the body back to the original bytes.
		CosManager.getInstance().downloadBytes(context, new DownloadRequestParam.Builder("files", "").setUid("u7")
				.setBusinessFolder(CosEndpoints.PRIVATE_BUSINESS).setApiType("2").setBucketAcl(1).build(), url, "", bytes);
		assertArrayEquals(data, bytes.success());
	}

	@Test
	public void encryptedSignedUploadRoundTripsThroughASignedDownload() throws Exception {
		byte[] data = "secret document".getBytes();
		CosTesting.Result<EncodeResult> encoded = new CosTesting.Result<>();
		// The final true asks for an encrypted copy. The result's path points at that copy, and
		// the reported length is the copy's length.
		CosManager.getInstance().getFileInfo(context, new UploadRequestParam.Builder("u8", "").setBusinessFolder(CosEndpoints.PRIVATE_BUSINESS)
				.build(), CosTesting.file("secret.txt", data).getPath(), encoded, true);
		EncodeResult info = encoded.success();
		byte[] encrypted = Files.readAllBytes(new File(info.getFilePath()).toPath());
		// The plain text must not appear in the encrypted bytes.
		assertFalse(new String(encrypted).contains("secret"));
		assertEquals(encrypted.length, info.getFileLength());

		String host = CosEndpoints.BUCKET + "." + CosEndpoints.UPLOAD_HOST;
		CosTesting.Result<UploadResult> uploaded = new CosTesting.Result<>();
		CosManager.getInstance().uploadFile(context, CosManagerTest.signed("u8", host, "/vault", "secret.txt", "PUT", info),
				info.getFilePath(), uploaded);
		String url = uploaded.success().accessUrl;
		// The stored object is the encrypted copy, byte for byte.
		assertArrayEquals(encrypted, CosTesting.get(url));

		String cdn = CosEndpoints.BUCKET + "." + CosEndpoints.CDN_HOST;
		CosTesting.Result<String> file = new CosTesting.Result<>();
		File saved = new File(context.getCacheDir(), "saved/secret.txt");
		CosManager.getInstance().downloadPrivateAndSignFile(context, new DownloadRequestParam.Builder("vault", "secret.txt")
				.setSignResult(CosEndpoints.gameServerAuthorization("GET", cdn, "/vault/secret.txt")).build(), url, saved.getPath(), file);
		file.success();
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
	}
}
