/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud with
 * obfuscated names (its foundation library). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.a.f;

/** String helpers. */
public final class d {
	private d() {
	}

	public static boolean a(CharSequence text) {
		return text == null || text.length() == 0;
	}
}
