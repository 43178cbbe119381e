/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.AlbumManager;
import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.bean.MediaInfo;

import java.io.File;

public class CoverAction {
	boolean landscape;
	private MediaInfo mediaInfo;
	private boolean useCompress;
	private OnCoverCallback callback;

	public CoverAction setMediaInfo(MediaInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
		return this;
	}

	public CoverAction setUseCompress(boolean useCompress) {
		this.useCompress = useCompress;
		return this;
	}

	public CoverAction setOnCoverCallback(OnCoverCallback callback) {
		this.callback = callback;
		return this;
	}

	public CoverAction useScreenOrientationLandscape() {
		landscape = true;
		return this;
	}

	/** The user picks a frame of the video as its cover. */
	public void start(Activity activity) {
		AlbumManager.checkStart(activity);
		String error = null;
		if (mediaInfo == null || mediaInfo.path == null || !new File(mediaInfo.path).isFile()) {
			error = "video not found";
		} else {
			try {
				mediaInfo.coverPath = AlbumManager.cover(mediaInfo.path);
				if (useCompress) {
					mediaInfo.compressPath = AlbumManager.derive(mediaInfo.coverPath, "compress");
				}
			} catch (Exception e) {
				error = String.valueOf(e);
			}
		}
		final String failure = error;
		AlbumManager.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					if (failure != null) {
						callback.onFail(-1, failure);
					} else {
						callback.onSuccess(mediaInfo);
					}
				}
			}
		});
	}
}
