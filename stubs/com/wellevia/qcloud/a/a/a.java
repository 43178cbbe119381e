/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud with
 * obfuscated names (its foundation library). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.a.a;

/** Credential provider base: fetches new credentials through a() on every call. */
public abstract class a implements f {
	public abstract h a();

	@Override
	public com.wellevia.qcloud.signature.BaseCredential getCredentials() {
		return a();
	}
}
