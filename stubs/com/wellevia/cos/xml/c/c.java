/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml.c;

import com.wellevia.cos.xml.model.a_2;

/** Result listener of a request. */
public interface c {
	void onSuccess(a_2 request, com.wellevia.cos.xml.model.b result);

	void onFail(a_2 request, com.wellevia.cos.xml.b.a clientException, com.wellevia.cos.xml.b.b serviceException);
}
