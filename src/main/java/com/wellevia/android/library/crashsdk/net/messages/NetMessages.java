/*
 * Holds shared response message text; RESPONSE_NULL covers the null-response case.
 */
package com.wellevia.android.library.crashsdk.net.messages;

public interface NetMessages {
	interface ResponseMessages {

		String RESPONSE_NULL = "Response is null";
	}
}
