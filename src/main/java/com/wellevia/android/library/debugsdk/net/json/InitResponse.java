package com.wellevia.android.library.debugsdk.net.json;

/**
 * Reply carrying InitResponseData.
 */
public class InitResponse extends PublicResponse<InitResponseData> {
}
