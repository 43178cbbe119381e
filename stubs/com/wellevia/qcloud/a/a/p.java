/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud with
 * obfuscated names (its foundation library). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.a.a;

import com.wellevia.qcloud.signature.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Hashes for the signing text. */
public final class p {
	private p() {
	}

	/** SHA-1 of the UTF-8 text. */
	public static byte[] a(String text) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lower-case hex. */
	public static String b(byte[] bytes) {
		return CryptoUtils.bytesToHex(bytes);
	}
}
