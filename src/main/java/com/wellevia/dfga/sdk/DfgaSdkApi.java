/*
 * Declares the calls the SDK offers. These are setup from a DfgaConfig and per-task reporting of
 * custom events, network successes and network failures. They also cover game-scene entry and
 * exit, reading and extending device info, emulator detection and release. Each reporting call
 * carries a task id that ties the data to a task.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics SDK's public calls, as the game and the other SDKs make them.
 */
public interface DfgaSdkApi {

    void initAppInfo(Context context, DfgaConfig dfgaConfig);

    void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> extras);

    void uploadNetCorrect(Context context, int taskId, String url, String responseCode, int responseTime, Map<String, String> extras);

    void uploadNetError(Context context, int taskId, String url, String responseCode, String netErrorCode, String netLib, String netLibVersion, Map<String, String> extras);

    void enterGameScene(Context context, int taskId, String userId, int actionCode, Map<String, String> extras);

    void exitGameScene(Context context, int taskId);

    HashMap<String, String> getDeviceInfo(Context context);

    void addExtraDeviceInfo(Context context, Map<String, String> deviceInfo);

    /**
     * The result comes back through the callback, typed by EmulatorInfo, not as a return value.
     */
    void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> common);

    void dispose(Context context);
}
