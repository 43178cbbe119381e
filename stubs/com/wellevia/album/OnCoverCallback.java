/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;

public interface OnCoverCallback {
	void onFail(int code, String msg);

	void onSuccess(MediaInfo mediaInfo);
}
