/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml.model;

/** A request: bucket and object key. */
public class a_2 {
	public final String bucket;
	public final String cosPath;

	public a_2(String bucket, String cosPath) {
		this.bucket = bucket;
		this.cosPath = cosPath;
	}
}
