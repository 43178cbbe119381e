/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud with
 * obfuscated names (its foundation library). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.a.a;

import com.wellevia.qcloud.signature.CryptoUtils;

/** Temporary (session) credentials: valid from now (device time with offset) until expiredTime, in seconds. */
public final class n implements h {
	private final String secretId;
	private final String secretKey;
	private final String token;
	private final String signTime;

	public n(String secretId, String secretKey, String sessionToken, long expiredTime) {
		this.secretId = secretId;
		this.secretKey = secretKey;
		this.token = sessionToken;
		this.signTime = com.wellevia.qcloud.a.c.d.a() + ";" + expiredTime;
	}

	@Override
	public String getSecretId() {
		return secretId;
	}

	public String getToken() {
		return token;
	}

	/** "start;end" in seconds, used as both the sign time and the key time. */
	@Override
	public String getSignTime() {
		return signTime;
	}

	/** The key that requests are signed with: hex(HMAC-SHA1(secret key, key time)). */
	@Override
	public String getSecretKey() {
		return CryptoUtils.bytesToHex(CryptoUtils.hmacSha1(signTime, secretKey));
	}
}
