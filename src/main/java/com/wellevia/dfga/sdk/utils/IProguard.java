package com.wellevia.dfga.sdk.utils;

/**
 * Marks classes whose names must survive obfuscation (beans read by JSON, the receiver).
 */
public interface IProguard {
}
