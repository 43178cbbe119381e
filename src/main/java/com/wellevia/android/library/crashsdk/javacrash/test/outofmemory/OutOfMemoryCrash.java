/*
 * Exhausts the heap: every Chunk stays reachable through the list, so garbage collection cannot
 * free them, and the loop ends only with OutOfMemoryError.
 */
package com.wellevia.android.library.crashsdk.javacrash.test.outofmemory;

import com.wellevia.android.library.crashsdk.javacrash.test.CrashCase;

import java.util.ArrayList;
import java.util.List;

public class OutOfMemoryCrash implements CrashCase {

    @Override
    public void test() {

        List<Chunk> list = new ArrayList<>();
        while (true) {
            Chunk c = new Chunk();
            list.add(c);
        }

    }

    static class Chunk {
    }
}
