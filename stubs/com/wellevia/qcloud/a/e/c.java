/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud with
 * obfuscated names (its foundation library). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.a.e;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Task executors: c for file work, d for the main thread, e for network calls. */
public final class c {
	public static final Executor c = Executors.newCachedThreadPool();
	public static final Executor d = command -> new Handler(Looper.getMainLooper()).post(command);
	public static final Executor e = Executors.newCachedThreadPool();

	private c() {
	}
}
