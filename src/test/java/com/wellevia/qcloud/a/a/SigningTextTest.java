/*
 * Passes one Request to c.a and compares the result with a string built here. That string contains
 * a SHA-1 hex digest over the method, path, query and headers.
 */
package com.wellevia.qcloud.a.a;

import static org.junit.Assert.assertEquals;

import com.wellevia.okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SigningTextTest {
	/**
	 * Returns the lowercase hex of the SHA-1 of the UTF-8 text, two digits per byte, 40 characters
	 * in all.
	 */
	private static String sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	@Test
	public void signsMethodPathSortedQueryAndHeadersLeavingOutUserAgent() throws Exception {
		Request request = new Request.Builder().url("https://b.example/dir/a%20b.png?x=1&imageInfo")
				.header("host", "b.example").header("User-Agent", "app").header("x-cos-meta-Rule", "u/0 1").build();
		c signer = new c();
		signer.c_3 = "100;200";
		String text = signer.a(request);
		// In the expected text the method is lowercase and the path keeps its %20. Query keys are
		// lowercased and sorted, with the valueless imageInfo given an empty value. Headers are
		// lowercased, sorted and percent-encoded, so u/0 1 becomes u%2F0%201, and User-Agent does
		// not appear.
		assertEquals("sha1\n100;200\n" + sha1("get\n/dir/a%20b.png\nimageinfo=&x=1\nhost=b.example&x-cos-meta-rule=u%2F0%201\n") + "\n", text);
		assertEquals(new HashSet<>(Arrays.asList("host", "x-cos-meta-rule")), signer.b);
		assertEquals("imageinfo;x", c.a(signer.a));
	}
}
