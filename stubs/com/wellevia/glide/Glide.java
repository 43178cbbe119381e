/*
 * Stand-in for Glide (served only as an Android AAR, not as a jar): the one chain the album code calls,
 * with(context).load(url).into(imageView). It reads the URL or file off the main thread, decodes it and sets the
 * bitmap on the main thread.
 */
package com.wellevia.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public final class Glide {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private Glide() {
	}

	public static Request with(Context context) {
		return new Request();
	}

	public static final class Request {
		private String source;

		public Request load(String source) {
			this.source = source;
			return this;
		}

		public void into(final ImageView view) {
			final String from = source;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					try {
						if (from != null && from.contains("://")) {
							try (InputStream in = new URL(from).openStream()) {
								bitmap = BitmapFactory.decodeStream(in);
							}
						} else if (from != null) {
							bitmap = BitmapFactory.decodeFile(from);
						}
					} catch (Exception ignored) {
						bitmap = null;
					}
					final Bitmap loaded = bitmap;
					if (loaded != null) {
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(loaded);
							}
						});
					}
				}
			}, "glide-load").start();
		}
	}
}
