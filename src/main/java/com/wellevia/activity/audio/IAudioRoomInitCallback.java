package com.wellevia.activity.audio;

import com.wellevia.activity.engine.OnActivitySDKCallback;

/** The voice SDK's callback; the same shape as the engine's one, which Unity implements. */
public interface IAudioRoomInitCallback extends OnActivitySDKCallback.IAudioRoomInitCallback {
}
