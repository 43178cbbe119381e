/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud
 * (its signature and exception classes under readable names). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.signature;

public interface Credentials extends BaseCredential {
	/** "start;end" in seconds. */
	String getSignTime();

	/** The key to sign requests with for that time. */
	String getSecretKey();
}
