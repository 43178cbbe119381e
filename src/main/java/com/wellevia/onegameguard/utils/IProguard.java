package com.wellevia.onegameguard.utils;

/**
 * Marks the classes that obfuscation keeps by name (called from the game or from native code).
 */
public interface IProguard {
}
