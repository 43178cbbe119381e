package com.brimemex.onefunction.open.sub;

import com.brimemex.onefunction.open.bean.FatigueBaseInfo;

public class FatigueAPI {
	private FatigueBaseInfo fatigueBaseInfo;

	public FatigueBaseInfo getFatigueBaseInfo() {
		return fatigueBaseInfo;
	}

	public void setFatigueBaseInfo(FatigueBaseInfo fatigueBaseInfo) {
		this.fatigueBaseInfo = fatigueBaseInfo;
	}
}
