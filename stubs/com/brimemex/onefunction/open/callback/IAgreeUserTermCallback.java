/*
 * Stand-in for the maker's OneFunction SDK (outside code): the user-terms agree callback.
 */
package com.brimemex.onefunction.open.callback;

public interface IAgreeUserTermCallback {
	void agree();
}
