package com.wellevia.android.library.debugsdk.net.json;

/**
 * Reply carrying DefaultResponseData.
 */
public class DefaultResponse extends PublicResponse<DefaultResponseData> {
}
