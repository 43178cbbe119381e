/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud with
 * obfuscated names (its foundation library). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.a.c;

import java.util.Date;

/** HTTP configuration: the offset between the device clock and the server clock. */
public final class d {
	private static volatile long offsetSeconds;

	private d() {
	}

	/** Device time with the offset, in seconds. */
	public static long a() {
		return System.currentTimeMillis() / 1000 + offsetSeconds;
	}

	/** Sets the offset from a server time (seconds) when it differs from the device date by at least minOffset seconds. */
	public static void a(long serverTime, Date deviceDate, int minOffset) {
		long diff = serverTime - deviceDate.getTime() / 1000;
		if (Math.abs(diff) >= minOffset) {
			offsetSeconds = diff;
		}
	}
}
