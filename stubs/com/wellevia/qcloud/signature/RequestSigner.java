/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud
 * (its signature and exception classes under readable names). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.signature;

import com.wellevia.okhttp3.Request;
import com.wellevia.qcloud.a.a.c;

import java.util.Set;

/** The request signer under its readable names: the work is done by com.wellevia.qcloud.a.a.c. */
public class RequestSigner {
	private final c signer = new c();
	/** "start;end" of the signature. */
	public String signTime;
	/** The lower-case header and query names that the last sign() covered. */
	public final Set<String> usedHeaderKeys = signer.b;
	public final Set<String> usedParamKeys = signer.a;

	/** The text to sign ("sha1", the sign time, the SHA-1 of the request's method, path, query and headers). */
	public String sign(Request request) {
		signer.c_3 = signTime;
		return signer.a(request);
	}

	public static String joinSortedKeys(Set<String> keys) {
		return c.a(keys);
	}
}
