/*
 * Shared setup for the COS API tests. init starts the local back end and initialises CosManager
 * only if it is not already initialised, because the SDK stays initialised across calls within a
 * sandbox. Result records a single task or encode callback and polls until it arrives, idling the
 * main looper while it waits, then turns the outcome into an assertion. png, file and get build
 * image bytes, write files to the cache directory and read back a URL's bytes.
 */
package com.wellevia.cos.api;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.wellevia.cos.config.AppConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import localbackend.LocalBackend;

/** Test helpers: the SDK initialised once per sandbox, a recording callback, and test files. */
final class CosTesting {
	static final String APP_ID = "10086";

	private CosTesting() {
	}

	static Context init() throws Exception {
		LocalBackend.start();
		Context context = RuntimeEnvironment.getApplication();
		if (!CosManager.getInstance().isInitSDK()) {
			// The isInitSDK check keeps a later call from initialising a second time. The
			// assertion fails the test if initialisation returns false.
			assertTrue(CosManager.getInstance().initAppConfig(context, new AppConfig(APP_ID, "app-key-10086", 3)));
		}
		return context;
	}

	/** Records one outcome (task or encode callback), waiting with the main looper idled. */
	static final class Result<T> extends CosTaskCallBack<T> implements CosEncodeCallBack<T> {
		volatile T value;
		volatile int code;
		volatile String message;
		volatile long progress;
		/**
		 * Both callbacks set this last, after value or code. Because every field is volatile, a
		 * thread that sees done as true also sees the outcome written before it.
		 */
		volatile boolean done;

		@Override
		public void onSuccess(T result) {
			value = result;
			done = true;
		}

		@Override
		public void onProgress(long complete, long target) {
			// Progress does not set done, so await keeps waiting until onSuccess or onFail runs.
			progress = complete;
		}

		@Override
		public void onFail(int code, String msg) {
			this.code = code;
			message = msg;
			done = true;
		}

		/**
		 * Polls for up to 20 s in 5 ms steps, idling the main looper each time so that callbacks
		 * posted to the main thread can run. The extra idle after the loop runs anything posted
		 * just as done turned true.
		 */
		Result<T> await() throws InterruptedException {
			long end = System.currentTimeMillis() + 20_000;
			while (!done && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(5);
			}
			ShadowLooper.idleMainLooper();
			if (!done) {
				fail("no callback");
			}
			return this;
		}

		T success() throws InterruptedException {
			await();
			// A success callback carrying a null result is also treated as a failure here.
			if (value == null) {
				fail("failed: " + code + " " + message);
			}
			return value;
		}

		int failure() throws InterruptedException {
			await();
			// Returns the recorded code. If onSuccess delivered null, this returns the default
			// code 0 instead of failing.
			if (value != null) {
				fail("succeeded: " + value);
			}
			return code;
		}
	}

	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes an all-black RGB image of the given size as PNG bytes, for example png(2, 2) for
		// a 2×2 image.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static File file(String name, byte[] content) throws Exception {
		// Writes into the application's cache directory, replacing any file that already has the
		// same name.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(file.toPath(), content);
		return file;
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
