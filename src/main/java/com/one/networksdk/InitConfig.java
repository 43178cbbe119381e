/*
 * Immutable settings for the network SDK, made through its Builder; it holds only a debug flag,
 * which ApiServiceManager.init reads to turn on Logger debug output.
 */
package com.one.networksdk;

public class InitConfig {
	private final boolean debugMode;

	private InitConfig(Builder builder) {
		debugMode = builder.debugMode;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public static class Builder {
		private boolean debugMode;

		public Builder setDebugMode(boolean debugMode) {
			this.debugMode = debugMode;
			return this;
		}

		public InitConfig build() {
			return new InitConfig(this);
		}
	}
}
