/*
 * Checks the cache for lines logged before init. It holds at most 5000 message characters; a line
 * that would pass that evicts cached lines of lower or equal level, lowest first. pending() shows
 * each kept entry as level, first letter and length, such as 2b1000.
 */
package com.wellevia.android.library.debugsdk.cache;

import static org.junit.Assert.assertEquals;

import com.wellevia.android.library.debugsdk.model.LogEntry;
import com.wellevia.android.library.debugsdk.open.DLog;
import com.wellevia.android.library.debugsdk.open.DLogTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLogManagerTest {

    /**
     * A char array starts as all '\0'; replacing those gives c repeated length times.
     */
    private static String text(char c, int length) {
        return new String(new char[length]).replace('\0', c);
    }

    private static String pending() {
        List<String> kept = new ArrayList<>();
        for (LogEntry entry : DLogManager.getInstance().getPendingLogs()) {
            kept.add(entry.logLevel + "" + entry.message.charAt(0) + entry.message.length());
        }
        return String.join(" ", kept);
    }

    @Test
    public void linesBeforeInitAreCachedUpTo5000CharactersEvictingLowerLevelsFirst() throws Exception {
        DLogTestSupport.reset();
        DLog.d("app", text('a', 1000));
        DLog.i("app", text('b', 1000));
        DLog.e("app", text('c', 2500));
        // 5500: the debug line goes
        DLog.w("app", text('d', 1000));
        assertEquals("2b1000 4c2500 3d1000", pending());
        // nothing lower or equal to give way: dropped
        DLog.d("app", text('e', 1000));
        // a single line over the limit is never cached
        DLog.e("app", text('f', 5001));
        assertEquals("2b1000 4c2500 3d1000", pending());
        // the lowest level goes first, then the oldest of the same level
        DLog.e("app", text('g', 1500));
        assertEquals("4c2500 3d1000 4g1500", pending());
        // The only level-3 line ties the new one's level, so it gives way: 5500 minus 1000.
        DLog.w("app", text('h', 1000));
        assertEquals("4c2500 4g1500 3h1000", pending());
    }
}
