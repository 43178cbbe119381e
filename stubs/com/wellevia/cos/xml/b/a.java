/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml.b;

/** Client-side failure (no answer from the service): a is the client error code. */
public class a extends Exception {
	public static final int INVALID_ARGUMENT = 10000;
	public static final int IO_ERROR = 10004;
	public final int a;

	public a(int code, String message, Throwable cause) {
		super(message, cause);
		a = code;
	}
}
