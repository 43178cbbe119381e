/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud with
 * obfuscated names (its foundation library). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.a.b;

/** Client-side exception of the foundation library. */
public class b extends Exception {
	public b(String message) {
		super(message);
	}
}
