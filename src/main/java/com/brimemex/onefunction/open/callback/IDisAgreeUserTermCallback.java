package com.brimemex.onefunction.open.callback;

public interface IDisAgreeUserTermCallback {
	void disagree();
}
