package com.wellevia.android.library.debugsdk.net.json;

/**
 * Reply carrying ManualConfigData.
 */
public class ManualConfigResponse extends PublicResponse<ManualConfigData> {
}
