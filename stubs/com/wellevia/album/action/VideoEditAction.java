/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.AlbumManager;
import com.wellevia.album.OnCropCallback;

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
		AlbumManager.edit("video", videoPath, info -> {
			info.cropPath = AlbumManager.derive(videoPath, "edit");
			info.coverPath = AlbumManager.cover(info.cropPath);
			if (useCompress) {
				info.compressPath = AlbumManager.derive(info.coverPath, "compress");
			}
		}, callback);
	}
}
