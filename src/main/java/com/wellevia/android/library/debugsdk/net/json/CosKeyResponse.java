package com.wellevia.android.library.debugsdk.net.json;

/**
 * Reply carrying CosKeyData.
 */
public class CosKeyResponse extends PublicResponse<CosKeyData> {
}
