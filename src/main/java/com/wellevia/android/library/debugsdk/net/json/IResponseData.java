package com.wellevia.android.library.debugsdk.net.json;

/** Marker for the data part of a server reply. */
public interface IResponseData {
}
