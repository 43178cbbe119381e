/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album.bean;

public enum MediaType {
	IMAGE(1), VIDEO(2), ALL(0);

	public final int mediaType;

	MediaType(int mediaType) {
		this.mediaType = mediaType;
	}
}
