/* Stand-in for the maker's album/picker library (a picker, cropper and video-editor UI, not served here). */
package com.wellevia.album.bean;

public class MediaInfo {
	public String path;
	public String compressPath;
	public String cropPath;
	public String coverPath;
	public int mediaType = MediaType.IMAGE.mediaType;
	public long size;

	/** The file to show: the cropped one when there is one. */
	public String getShowPath() {
		return cropPath != null ? cropPath : path;
	}

	public boolean isImage() {
		return mediaType == MediaType.IMAGE.mediaType;
	}

	@Override
	public String toString() {
		return "MediaInfo{path=" + path + ", cropPath=" + cropPath + ", compressPath=" + compressPath + ", coverPath=" + coverPath
				+ ", mediaType=" + mediaType + "}";
	}
}
