package com.wellevia.android.library.crashsdk.net.json;

/**
 * Reply of every crash endpoint: code 0 means success; data is filled by the start endpoint.
 */
public class ResponseJSON {
	private int code;

	private String message;

	private DataJSON data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public DataJSON getData() {
		return data;
	}

	@Override
	public String toString() {
		return "ResponseJSON{code=" + code + ", message='" + message + '\'' + ", data=" + data + '}';
	}
}
