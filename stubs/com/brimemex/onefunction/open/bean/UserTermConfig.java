/*
 * Stand-in for the maker's OneFunction SDK (outside code): the user-terms dialog's config.
 */
package com.brimemex.onefunction.open.bean;

import com.brimemex.onefunction.open.callback.IAgreeUserTermCallback;
import com.brimemex.onefunction.open.callback.IDisAgreeUserTermCallback;

/**
 * Immutable config copied from a Builder, whose setters chain and whose build accepts any field
 * left null.
 */
public class UserTermConfig {
	private final Class<?> gameActivityClass;
	private final IAgreeUserTermCallback agreeUserTermCallback;
	private final IDisAgreeUserTermCallback disAgreeUserTermCallback;

	private UserTermConfig(Builder builder) {
		gameActivityClass = builder.gameActivityClass;
		agreeUserTermCallback = builder.agreeUserTermCallback;
		disAgreeUserTermCallback = builder.disAgreeUserTermCallback;
	}

	public Class<?> getGameActivityClass() {
		return gameActivityClass;
	}

	public IAgreeUserTermCallback getAgreeUserTermCallback() {
		return agreeUserTermCallback;
	}

	public IDisAgreeUserTermCallback getDisAgreeUserTermCallback() {
		return disAgreeUserTermCallback;
	}

	public static class Builder {
		private Class<?> gameActivityClass;
		private IAgreeUserTermCallback agreeUserTermCallback;
		private IDisAgreeUserTermCallback disAgreeUserTermCallback;

		public Builder setGameActivityClass(Class<?> gameActivityClass) {
			this.gameActivityClass = gameActivityClass;
			return this;
		}

		public Builder setAgreeUserTermCallback(IAgreeUserTermCallback callback) {
			this.agreeUserTermCallback = callback;
			return this;
		}

		public Builder setDisAgreeUserTermCallback(IDisAgreeUserTermCallback callback) {
			this.disAgreeUserTermCallback = callback;
			return this;
		}

		public UserTermConfig build() {
			return new UserTermConfig(this);
		}
	}
}
