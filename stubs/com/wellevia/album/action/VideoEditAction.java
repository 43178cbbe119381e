/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.AlbumManager;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.bean.MediaInfo;

import java.io.File;

public class VideoEditAction {
	boolean landscape;
	private String videoPath;
	private boolean useCompress;
	private long imageLimitSize;
	private OnCropCallback callback;

	public VideoEditAction useScreenOrientationLandscape() {
		landscape = true;
		return this;
	}

	public VideoEditAction setVideoPath(String path) {
		this.videoPath = path;
		return this;
	}

	public VideoEditAction setUseCompress(boolean useCompress) {
		this.useCompress = useCompress;
		return this;
	}

	public VideoEditAction setImageLimitSize(long bytes) {
		this.imageLimitSize = bytes;
		return this;
	}

	public VideoEditAction setOnCropCallback(OnCropCallback callback) {
		this.callback = callback;
		return this;
	}

	/** The edited video is a new file; its cover (and a compressed cover) come with it. */
	public void start(Activity activity) {
		AlbumManager.checkStart(activity);
		MediaInfo info = null;
		String error = null;
		if (videoPath == null || !new File(videoPath).isFile()) {
			error = "video path not found: " + videoPath;
		} else {
			try {
				info = AlbumManager.info(new File(videoPath));
				info.cropPath = AlbumManager.derive(videoPath, "edit");
				info.coverPath = AlbumManager.cover(info.cropPath);
				if (useCompress) {
					info.compressPath = AlbumManager.derive(info.coverPath, "compress");
				}
			} catch (Exception e) {
				error = String.valueOf(e);
			}
		}
		final MediaInfo result = info;
		final String failure = error;
		AlbumManager.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					if (failure != null) {
						callback.onFail(-1, failure);
					} else {
						callback.onSuccess(result);
					}
				}
			}
		});
	}
}
