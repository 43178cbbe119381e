/*
 * Stand-in for the maker's copy of Bolts' Continuation (see Task): callers implement either the
 * obfuscated a(Task) or the real then(Task); each one calls the other.
 */
package com.wp.bolts;

public interface Continuation<T, R> {
	default R a(Task<T> task) throws Exception {
		return then(task);
	}

	default R then(Task<T> task) throws Exception {
		return a(task);
	}
}
