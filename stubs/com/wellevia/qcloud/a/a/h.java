/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud with
 * obfuscated names (its foundation library). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.a.a;

/** Credentials with a lifetime. */
public interface h extends g, com.wellevia.qcloud.signature.Credentials {
}
