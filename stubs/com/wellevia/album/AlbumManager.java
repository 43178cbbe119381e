/*
 * Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). The
 * "user" picks the newest media of the asked type from the device's shared storage (DCIM, Pictures, Movies);
 * crops, compressions and covers are written as new files in the app's cache, and results come back on the main
 * thread as the library's screens would deliver them. Screens must be started from the main thread.
 */
package com.wellevia.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.album.action.CoverAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.action.VideoEditAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class AlbumManager {
	private static Context context;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private AlbumManager() {
	}

	/** The stand-in shows no images, so it keeps only the context; an empty licence is accepted. */
	public static void init(Context ctx, String licence, String licenceKey, ImageLoaderInterface loader) {
		context = ctx == null ? null : ctx.getApplicationContext();
	}

	public static SelectedAction doSelect() {
		return new SelectedAction();
	}

	public static CropAction doCrop() {
		return new CropAction();
	}

	public static VideoEditAction doVideoEdit() {
		return new VideoEditAction();
	}

	public static CoverAction doCover() {
		return new CoverAction();
	}

	/** Screens start from the main thread only, as any Android UI. */
	public static void checkStart(Activity activity) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("album screens must be started on the main thread");
		}
		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}
		if (context == null) {
			context = activity.getApplicationContext();
		}
	}

	public static void post(Runnable result) {
		MAIN.post(result);
	}

	/** What a screen makes of the chosen file, as new files beside its info. */
	public interface Edit {
		void apply(MediaInfo info) throws Exception;
	}

	/**
	 * A screen over the file at path (named what in the error when it is missing): the file's info with the screen's
	 * files, or why it failed, goes to the callback on the main thread.
	 */
	public static void edit(String what, String path, Edit edit, final OnCropCallback callback) {
		MediaInfo info = null;
		String error = null;
		if (path == null || !new File(path).isFile()) {
			error = what + " path not found: " + path;
		} else {
			try {
				info = info(new File(path));
				edit.apply(info);
			} catch (Exception e) {
				error = String.valueOf(e);
			}
		}
		final MediaInfo result = info;
		final String failure = error;
		post(() -> {
			if (callback != null) {
				if (failure != null) {
					callback.onFail(-1, failure);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}

	/** The device's media of one type, newest first. */
	public static List<File> deviceMedia(MediaType type) {
		List<File> found = new ArrayList<>();
		for (String dir : new String[] {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES}) {
			File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				if (file.isFile() && (type == MediaType.ALL || typeOf(file.getName()) == type)) {
					found.add(file);
				}
			}
		}
		found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		return found;
	}

	public static MediaType typeOf(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		for (String ext : Arrays.asList(".mp4", ".3gp", ".mov", ".mkv", ".webm")) {
			if (lower.endsWith(ext)) {
				return MediaType.VIDEO;
			}
		}
		return MediaType.IMAGE;
	}

	public static MediaInfo info(File file) {
		MediaInfo info = new MediaInfo();
		info.path = file.getAbsolutePath();
		info.size = file.length();
		info.mediaType = typeOf(file.getName()).mediaType;
		return info;
	}

	/** A new file in the app's cache holding a copy of the source (the stand-in's crop or compression). */
	public static String derive(String source, String kind) throws Exception {
		File src = new File(source);
		File out = new File(workDir(), kind + "_" + System.nanoTime() + "_" + src.getName());
		Files.copy(src.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return out.getAbsolutePath();
	}

	/** A cover frame for a video: a plain placeholder image. */
	public static String cover(String video) throws Exception {
		File out = new File(workDir(), "cover_" + System.nanoTime() + "_" + new File(video).getName() + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.DKGRAY);
		try (OutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		}
		return out.getAbsolutePath();
	}

	private static File workDir() {
		File dir = new File(context.getCacheDir(), "album");
		dir.mkdirs();
		return dir;
	}
}
