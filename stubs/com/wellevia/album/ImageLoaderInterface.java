/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album;

import android.widget.ImageView;

public interface ImageLoaderInterface {
	void loadImage(ImageView imageView, String url);
}
