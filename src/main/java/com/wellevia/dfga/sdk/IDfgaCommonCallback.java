package com.wellevia.dfga.sdk;

/**
 * A result callback handed in by the caller; typed by the result it carries.
 */
public interface IDfgaCommonCallback<T> {
}
