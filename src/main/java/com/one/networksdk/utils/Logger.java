/*
 * Logs under the "networksdk" tag unless given one. Debug messages print only while the volatile
 * debug flag is on; warnings and errors always print. init and setDebug both set that same flag.
 */
package com.one.networksdk.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "networksdk";
	private static volatile boolean debug;

	public static void init(boolean debug) {
		Logger.debug = debug;
	}

	public static void setDebug(boolean debug) {
		Logger.debug = debug;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
