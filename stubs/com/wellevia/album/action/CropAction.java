/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;

public class CropAction {
	boolean landscape;
	private String cropPath;
	private CropRatio[] ratios;
	private boolean useCompress;
	private OnCropCallback callback;

	public CropAction useScreenOrientationLandscape() {
		landscape = true;
		return this;
	}

	public CropAction setCropPath(String path) {
		this.cropPath = path;
		return this;
	}

	public CropAction setCropRatio(CropRatio[] ratios) {
		this.ratios = ratios;
		return this;
	}

	public CropAction setUseCompress(boolean useCompress) {
		this.useCompress = useCompress;
		return this;
	}

	public CropAction setOnCropCallback(OnCropCallback callback) {
		this.callback = callback;
		return this;
	}

	public void start(Activity activity) {
		AlbumManager.checkStart(activity);
		AlbumManager.edit("crop", cropPath, info -> {
			info.cropPath = AlbumManager.derive(cropPath, "crop");
			if (useCompress) {
				info.compressPath = AlbumManager.derive(info.cropPath, "compress");
			}
		}, callback);
	}
}
