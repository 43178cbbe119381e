/*
 * Stand-in for the maker's OneFunction SDK (outside code): its entry point, handing out the user-terms
 * API and the fatigue (real-name / anti-addiction) API.
 */
package com.brimemex.onefunction.open;

import com.brimemex.onefunction.open.sub.ExtensionAPI;
import com.brimemex.onefunction.open.sub.FatigueAPI;

public class OneFunctionSDK {
	private static final ExtensionAPI EXTENSION_API = new ExtensionAPI();
	private static final FatigueAPI FATIGUE_API = new FatigueAPI();

	public static ExtensionAPI extensionAPI() {
		return EXTENSION_API;
	}

	public static FatigueAPI fatigueAPI() {
		return FATIGUE_API;
	}
}
