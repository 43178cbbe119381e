/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedAction {
	private MediaType mediaType = MediaType.IMAGE;
	private int maxCount = 1;
	private boolean useCompress;
	private long imageLimitSize;
	private boolean useCrop;
	private CropRatio[] cropRatios;
	private long videoLimitDuration;
	private long videoLimitSize;
	private OnSelectedCallback callback;

	public SelectedAction setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
		return this;
	}

	public SelectedAction setMaxSelectImageCount(int count) {
		this.maxCount = count;
		return this;
	}

	public SelectedAction setUseCompress(boolean useCompress) {
		this.useCompress = useCompress;
		return this;
	}

	public SelectedAction setImageLimitSize(long bytes) {
		this.imageLimitSize = bytes;
		return this;
	}

	public SelectedAction setUseCrop(boolean useCrop) {
		this.useCrop = useCrop;
		return this;
	}

	public SelectedAction setCropRatio(CropRatio[] ratios) {
		this.cropRatios = ratios;
		return this;
	}

	public SelectedAction setVideoLimitDuration(long seconds) {
		this.videoLimitDuration = seconds;
		return this;
	}

	public SelectedAction setVideoLimitSize(long bytes) {
		this.videoLimitSize = bytes;
		return this;
	}

	public SelectedAction setOnSelectedCallback(OnSelectedCallback callback) {
		this.callback = callback;
		return this;
	}

	/** The user picks up to the maximum count of the newest media within the size limits. */
	public void start(Activity activity) {
		AlbumManager.checkStart(activity);
		final List<MediaInfo> picked = new ArrayList<>();
		String error = null;
		try {
			for (File file : AlbumManager.deviceMedia(mediaType)) {
				if (picked.size() >= Math.max(maxCount, 1)) {
					break;
				}
				MediaInfo info = AlbumManager.info(file);
				long limit = info.isImage() ? imageLimitSize : videoLimitSize;
				if (limit > 0 && info.size > limit) {
					continue;
				}
				if (info.isImage()) {
					if (useCrop && cropRatios != null && cropRatios.length > 0) {
						info.cropPath = AlbumManager.derive(info.path, "crop");
					}
					if (useCompress) {
						info.compressPath = AlbumManager.derive(info.getShowPath(), "compress");
					}
				} else {
					info.coverPath = AlbumManager.cover(info.path);
				}
				picked.add(info);
			}
		} catch (Exception e) {
			error = String.valueOf(e);
		}
		final String failure = error != null ? error : picked.isEmpty() ? "no media picked" : null;
		AlbumManager.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (failure != null) {
					callback.onFail(-1, failure);
				} else {
					callback.onSuccess(picked);
				}
			}
		});
	}
}
