/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml;

/** Host of a bucket, and whether it is reached over HTTPS. */
public class CosXmlServiceConfig {
	final String host;
	final boolean https;

	public CosXmlServiceConfig(Builder builder) {
		host = builder.c;
		https = builder.https;
	}

	public static class Builder {
		/** region */
		public String a;
		/** host (bucket.uploadHost) */
		public String c;
		private boolean https;

		public Builder a(boolean isHttps) {
			https = isHttps;
			return this;
		}
	}
}
