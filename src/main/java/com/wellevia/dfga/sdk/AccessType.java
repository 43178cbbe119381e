package com.wellevia.dfga.sdk;

/**
 * The region whose collector serves the app.
 */
public enum AccessType {
    MAIN_LAND,
    OVERSEA
}
