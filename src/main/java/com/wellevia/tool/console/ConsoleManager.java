package com.wellevia.tool.console;

/**
 * The in-page debug console; nothing to release when none is shown.
 */
public class ConsoleManager {

    private static class Holder {
        private static final ConsoleManager INSTANCE = new ConsoleManager();
    }

    public static ConsoleManager getInstance() {
        return Holder.INSTANCE;
    }

    public void release() {
    }
}
