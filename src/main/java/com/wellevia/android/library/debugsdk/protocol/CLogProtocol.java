/*
 * A single shared writer. write appends one formatted line per entry, and count reads a file back
 * line by line. Both are synchronized on the one instance, so a count never runs during a write.
 * Counting depends on write keeping each entry on a single line with the level letter at a fixed
 * column.
 */
package com.wellevia.android.library.debugsdk.protocol;

import com.wellevia.android.library.debugsdk.model.LogEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the log files: one text line per entry,
 * "yyyy-MM-dd HH:mm:ss.SSS L/tag [file:method:line] (thread) message", L one of D I W E, line breaks in
 * the message written as "\n". The counts are read back from the file.
 */
public class CLogProtocol {
    /**
     * Index 0, '?', stands for any level outside 1..4.
     */
    private static final String LEVELS = "?DIWE";
    /**
     * The timestamp "yyyy-MM-dd HH:mm:ss.SSS" is 23 characters, followed by a space, so index 24
     * holds the level letter.
     */
    private static final int LEVEL_COLUMN = 24;
    private static final CLogProtocol instance = new CLogProtocol();

    public static CLogProtocol getInstance() {
        return instance;
    }

    public synchronized boolean write(File file, LogEntry entry) {
        String level = String.valueOf(LEVELS.charAt(entry.logLevel >= 1 && entry.logLevel <= 4 ? entry.logLevel : 0));
        // A new formatter is created on each call. \r is removed and \n written as the two
        // characters \ and n, so an entry never breaks across lines.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level + "/"
                + entry.tag + " [" + entry.fileName + ":" + entry.methodName + ":" + entry.lineNumber + "] ("
                + (entry.isMainThread ? "main" : Thread.currentThread().getName()) + ") "
                + entry.message.replace("\r", "").replace("\n", "\\n") + "\n";
        // Opens in append mode, and try-with-resources closes the stream. Any failure is printed
        // and gives false.
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getTotalCount(String absPath) {
        return count(absPath, false);
    }

    public int getErrorCount(String absPath) {
        return count(absPath, true);
    }

    /**
     * A missing or unreadable file counts 0.
     */
    private synchronized int count(String absPath, boolean errorsOnly) {
        int n = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(absPath), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Lines of 24 characters or fewer are skipped. With errorsOnly, only lines whose
                // character at index 24 is 'E' count.
                if (line.length() > LEVEL_COLUMN && (!errorsOnly || line.charAt(LEVEL_COLUMN) == 'E')) {
                    n++;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return n;
    }
}
