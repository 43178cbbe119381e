/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml.c;

/** The maker's upload callback of the transfer manager. */
public abstract class d {
	/** Path of the temporary encrypted copy, if one was made. */
	public String d;
	/** Set to send the data as it is (no encryption). */
	public boolean e;

	/** Cleanup hook, called by the result listeners. */
	public abstract void a();

	/** An element that the upload needs came out empty (e.g. the encrypted data). */
	public abstract void a(String emptyElement);

	/** The task was created: attach the listeners. */
	public abstract void a(com.wellevia.cos.xml.d.b task);
}
