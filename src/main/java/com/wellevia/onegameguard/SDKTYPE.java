package com.wellevia.onegameguard;

/**
 * The region the game runs in; it chooses the analytics access type.
 */
public enum SDKTYPE {
    MAIN_LAND,
    OVERSEA
}
