/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album;

public enum CropRatio {
	RATIO_1_1(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_0_0(0, 0);

	public final int width;
	public final int height;

	CropRatio(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
