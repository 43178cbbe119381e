package com.wellevia.android.common.utils;

import java.util.UUID;

/** Ids shared by the maker's SDKs in one app launch. */
public class UnifyUtil {
	private static final String GROUP_ID = UUID.randomUUID().toString().replace("-", "");

	/** One id per launch, the same for the whole process, without '-'. */
	public static String getGroupID() {
		return GROUP_ID;
	}
}
