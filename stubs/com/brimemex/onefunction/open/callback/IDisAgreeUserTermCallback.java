/*
 * Stand-in for the maker's OneFunction SDK (outside code): the user-terms disagree callback.
 */
package com.brimemex.onefunction.open.callback;

public interface IDisAgreeUserTermCallback {
	void disagree();
}
