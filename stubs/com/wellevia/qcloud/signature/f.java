/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud
 * (its signature and exception classes under readable names). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.signature;

/** The credential provider type that the storage service takes. */
public interface f extends CredentialProvider {
}
