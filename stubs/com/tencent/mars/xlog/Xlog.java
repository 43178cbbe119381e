/*
 * Stand-in for Tencent Mars xlog's Xlog appender (native, not served by Maven Central): open() starts
 * the default appender on a directory; lines are kept in memory (async mode) until appenderFlush writes
 * them, as plain text (the real one encrypts with the public key), to <logDir>/<prefix>_<yyyyMMdd>.xlog,
 * going on in <prefix>_<yyyyMMdd>_<n>.xlog past the maximum file size. setMaxAliveTime deletes older files.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
	private static final Object LOCK = new Object();
	private static String dir;
	private static String prefix;
	private static int level;
	private static boolean console;
	private static long maxFileSize;
	private static final StringBuilder PENDING = new StringBuilder();

	public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
		synchronized (LOCK) {
			dir = logDir;
			prefix = namePrefix;
			Xlog.level = level;
			PENDING.setLength(0);
			new File(logDir).mkdirs();
		}
	}

	public void setMaxAliveTime(long ptr, long seconds) {
		synchronized (LOCK) {
			File[] files = dir == null ? null : new File(dir).listFiles();
			long oldest = System.currentTimeMillis() - seconds * 1000;
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].lastModified() < oldest) {
					files[i].delete();
				}
			}
		}
	}

	public void setMaxFileSize(long ptr, long bytes) {
		maxFileSize = bytes;
	}

	public void setConsoleLogOpen(long ptr, boolean open) {
		console = open;
	}

	@Override
	public int getLogLevel() {
		return level;
	}

	@Override
	public void logD(String tag, String msg) {
		String line = "[D][" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + "]["
				+ Thread.currentThread().getName() + "][" + tag + "] " + msg + "\n";
		if (console) {
			System.out.print(line);
		}
		synchronized (LOCK) {
			PENDING.append(line);
		}
	}

	@Override
	public void appenderFlush() {
		synchronized (LOCK) {
			if (dir == null || PENDING.length() == 0) {
				return;
			}
			byte[] bytes = PENDING.toString().getBytes(StandardCharsets.UTF_8);
			String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			File file = new File(dir, prefix + "_" + day + ".xlog");
			for (int n = 1; maxFileSize > 0 && file.length() > 0 && file.length() + bytes.length > maxFileSize; n++) {
				file = new File(dir, prefix + "_" + day + "_" + n + ".xlog");
			}
			new File(dir).mkdirs();
			try (FileOutputStream out = new FileOutputStream(file, true)) {
				out.write(bytes);
				PENDING.setLength(0);
			} catch (IOException e) {
				System.err.println("xlog: " + e);
			}
		}
	}
}
