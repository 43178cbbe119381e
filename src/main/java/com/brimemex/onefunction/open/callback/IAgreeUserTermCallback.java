package com.brimemex.onefunction.open.callback;

public interface IAgreeUserTermCallback {
	void agree();
}
