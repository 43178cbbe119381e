/*
 * Stand-in for the maker's OneFunction SDK (outside code): the fatigue state bean.
 */
package com.brimemex.onefunction.open.bean;

/** Anti-addiction state of the signed-in user: realUser 1 = real-name verified, accountType 0 = not a minor. */
public class FatigueBaseInfo {
	private int realUser;
	private int accountType;

	public FatigueBaseInfo(int realUser, int accountType) {
		this.realUser = realUser;
		this.accountType = accountType;
	}

	public int getRealUser() {
		return realUser;
	}

	public int getAccountType() {
		return accountType;
	}
}
