/*
 * String keys that match DataJSON's cosCredential, storagePath, region and bucketName field names.
 */
package com.wellevia.android.library.crashsdk.net.storage;

public interface CosKeys {
	String COS_CREDENTIAL = "cosCredential";

	String STORAGE_PATH = "storagePath";

	String REGION = "region";

	String BUCKET_NAME = "bucketName";
}
