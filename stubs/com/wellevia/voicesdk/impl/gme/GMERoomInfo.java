/* Stand-in for the maker's OneVoice RTC wrapper: a GME room to join. */
package com.wellevia.voicesdk.impl.gme;

public class GMERoomInfo {
	public final String roomId;
	public final int roomType;

	public GMERoomInfo(String roomId, int roomType) {
		this.roomId = roomId;
		this.roomType = roomType;
	}
}
