/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml.b;

/** The service's error answer: d is the HTTP status, c the service's message. */
public class b extends Exception {
	public final int d;
	public final String c;

	public b(int status, String errorCode, String message) {
		super(message + " (" + errorCode + ", " + status + ")");
		this.d = status;
		this.c = message;
	}
}
