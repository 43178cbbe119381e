/* Stand-in for the maker's OneVoice RTC wrapper: the recognition languages. */
package com.wellevia.voicesdk;

public enum LanguageType {
	CHINESE_SIMPLE("cmn-Hans-CN");

	public final String code;

	LanguageType(String code) {
		this.code = code;
	}
}
