package com.wellevia.android.library.debugsdk.net.json;

/** Data of a reply whose payload is not read. */
public class DefaultResponseData implements IResponseData {
}
