/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;

import java.util.List;

public interface OnSelectedCallback {
	void onFail(int code, String msg);

	void onSuccess(List<MediaInfo> mediaInfoList);
}
