/* Stand-in for the maker's OneVoice RTC wrapper: the result codes of its calls. */
package com.wellevia.voicesdk;

public enum WMRTCErrorCode {
	Success(0), NotInit(1001), InvalidParam(1002), Busy(1003), Failed(1004);

	private final int errorType;

	WMRTCErrorCode(int errorType) {
		this.errorType = errorType;
	}

	public int getErrorType() {
		return errorType;
	}
}
