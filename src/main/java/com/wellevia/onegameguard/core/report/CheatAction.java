package com.wellevia.onegameguard.core.report;

/**
 * The reporter's actions; the ordinal is the Handler message's what.
 */
public enum CheatAction {
    ANTI_CHEATING
}
