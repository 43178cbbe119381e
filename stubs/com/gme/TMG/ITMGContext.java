/*
 * Stand-in for Tencent GME's ITMGContext (a voice engine on a device and a server, not served here): the event
 * types the voice code listens for and the delegate that receives them. The stand-in engine is
 * com.wellevia.voicesdk.OneVoiceSDK.
 */
package com.gme.TMG;

import android.content.Intent;

public abstract class ITMGContext {
	public enum ITMG_MAIN_EVENT_TYPE {
		ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
		ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
		ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
		ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
		ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE,
		ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE,
		ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,
		ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
		ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
		ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
		ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
		ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE,
		ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE,
		ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING
	}

	/** Receives every engine event with its extras. */
	public abstract static class ITMGDelegate {
		public void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data) {
		}
	}
}
