/*
 * Stand-in for the maker's OneFunction SDK (outside code): the fatigue state its real-name (sign-in)
 * service reports for the signed-in user. Here it answers a verified adult account until set otherwise.
 */
package com.brimemex.onefunction.open.sub;

import com.brimemex.onefunction.open.bean.FatigueBaseInfo;

public class FatigueAPI {
	private FatigueBaseInfo fatigueBaseInfo = new FatigueBaseInfo(1, 0);

	public FatigueBaseInfo getFatigueBaseInfo() {
		return fatigueBaseInfo;
	}

	public void setFatigueBaseInfo(FatigueBaseInfo fatigueBaseInfo) {
		this.fatigueBaseInfo = fatigueBaseInfo;
	}
}
