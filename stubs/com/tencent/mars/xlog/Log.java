/*
 * Stand-in for Tencent Mars xlog's Log (com.tencent.mars:mars-xlog, an AAR with native code that is not
 * served by Maven Central): the static front that hands lines to the appender set by setLogImp. As in
 * xlog, a debug line is written only when the appender's level lets debug lines through.
 */
package com.tencent.mars.xlog;

public class Log {
	public static final int LEVEL_DEBUG = 1;

	/** An appender (Xlog). */
	public interface LogImp {
		void logD(String tag, String msg);

		int getLogLevel();

		void appenderFlush();
	}

	private static volatile LogImp logImp;

	public static void setLogImp(LogImp imp) {
		logImp = imp;
	}

	public static void d(String tag, String msg) {
		LogImp imp = logImp;
		if (imp != null && imp.getLogLevel() <= LEVEL_DEBUG) {
			imp.logD(tag, msg);
		}
	}

	public static void appenderFlush() {
		LogImp imp = logImp;
		if (imp != null) {
			imp.appenderFlush();
		}
	}
}
