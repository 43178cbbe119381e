/*
 * Callback that receives the device id once DeviceUtils has produced it.
 */
package com.wellevia.framework.base.device;

public interface MiitSDKListener {
	void onMiitSDKFinishValidation(String deviceId);
}
