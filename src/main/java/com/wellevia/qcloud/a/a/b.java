/*
 * Declares an empty final class with no fields or methods.
 */
package com.wellevia.qcloud.a.a;

public final class b {
}
