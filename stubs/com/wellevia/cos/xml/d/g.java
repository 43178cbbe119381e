/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml.d;

/** Transfer configuration (defaults only). */
public class g {
	g() {
	}

	public static class a {
		public g a() {
			return new g();
		}
	}
}
