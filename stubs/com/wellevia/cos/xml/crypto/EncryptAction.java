/*
 * Stand-in for the object-storage client SDK that the maker copied, changed and obfuscated under
 * com.wellevia.cos.xml (service config, simple service, transfer manager, upload task, listeners, exceptions).
 * Only the members the code calls; it really PUTs the bytes to the storage host and reports through the
 * listeners. See README.
 */
package com.wellevia.cos.xml.crypto;

/** Encrypts an upload before it is sent (the maker's addition to the transfer manager). */
public interface EncryptAction {
	/** Writes an encrypted copy of targetPath under parentPath and returns its path, or null. */
	String encryptFile(String parentPath, String targetPath, String key);

	byte[] encryptBytes(byte[] data, String key);
}
