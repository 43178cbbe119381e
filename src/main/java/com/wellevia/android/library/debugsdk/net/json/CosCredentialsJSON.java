package com.wellevia.android.library.debugsdk.net.json;

/** Temporary storage credentials and their validity (epoch seconds): the crash SDK's reply of the same shape. */
public class CosCredentialsJSON extends com.wellevia.android.library.crashsdk.net.json.CosCredentialsJSON {
}
