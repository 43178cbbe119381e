/* Stand-in for the maker's OneVoice RTC wrapper (voice engine and server, not served here): the platforms. */
package com.wellevia.voicesdk;

public enum PlatformType {
	WMRTCDefault, WMRTCGME, WMRTCTRTC, WMRTCAgora, WMRTCAli, WMRTCNE, WMRTCYoumi, WMRTCGVoice, WMRTCIFlyMSC, WMRTCUnKnown
}
