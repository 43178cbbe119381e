/*
 * Wraps the OneVoiceSDK voice engine as a shared manager that records, uploads, downloads, plays
 * and transcribes voice clips and joins or leaves voice rooms, reporting each outcome through
 * callbacks supplied by the caller. Most public methods post their work to the main handler of
 * SdkInitManager, and those that use credentials first call checkGMEConfig. That method fetches
 * openId, secretId and authBuffer from the server through CosRequest when needed, and runs init
 * while mIsInit is false. The SDK answers asynchronously through dispatcherBase, which matches
 * each event to a pending callback: recording, playback, room status and room exit each have a
 * single slot, while uploads, recognitions and downloads sit in maps keyed by file path or id.
 * setPlatformInit has to run first with the role, user and server ids, because checkGMEConfig
 * fails while those are empty and the platform is uninitialised.
 */
package com.wellevia.activity.audio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.gme.TMG.ITMGContext;
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.bean.open.GMEAudioConfig;
import com.wellevia.activity.cache.AudioCacheManager;
import com.wellevia.activity.cos.CosRequest;
import com.wellevia.activity.manager.AppInitManager;
import com.wellevia.activity.manager.ConfigManager;
import com.wellevia.activity.manager.SdkInitManager;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.utils.JsResultHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.google.gson.reflect.TypeToken;
import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.voicesdk.LanguageType;
import com.wellevia.voicesdk.OneVoiceSDK;
import com.wellevia.voicesdk.PlatformType;
import com.wellevia.voicesdk.WMRTCErrorCode;
import com.wellevia.voicesdk.impl.gme.GMERoomInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds the credential set, the chosen platform and the pending callbacks as plain instance
 * fields. getInstance returns a lazily created shared instance, while the public constructor
 * builds a separate object with empty state of its own.
 */
public class AudioOperationManager {

    private static final String TAG = "wp_log_console_wellevia";

    /**
     * Intent extra keys read from SDK events by dispatcherBase, plus the audit label key and the
     * value it must hold ("normal") for an audited download or transcription to count as success.
     */
    private final String FILE_PATH = "file_path";
    private final String FILE_ID = "file_id";
    private final String AUDIT_RESULT = "audit_result";
    private final String NORMAL = "normal";
    private final String LABEL = "Label";
    private final String TEXT = "text";
    private final String RESULT = "result";
    private final String ERROR_INFO = "error_info";
    /**
     * Server folder name sent when an uploaded record is registered, and the extension given to
     * new recordings, which are named by the current millisecond clock, so a reading of 123456
     * gives 123456.ptt.
     */
    private static final String VOICE_BUSINESS_FOLDER = "voice";
    private static final String PTT_SUFFIX = ".ptt";

    /**
     * True only after init has both set the platform and applied the translation key;
     * checkGMEConfig forces a credential request while it is false, and the mic and speaker
     * getters return false then. Volatile so that writes made on the main handler are visible to
     * the getters, which run on whatever thread calls them.
     */
    private volatile boolean mIsInit = false;

    /**
     * Platform that every SDK call targets; it changes only when init fully succeeds, so until
     * then calls go to WMRTCDefault or to the platform of the last successful init.
     */
    private PlatformType mPlatformType = PlatformType.WMRTCDefault;

    /**
     * Single event listener handed to OneVoiceSDK.setPlatform; it turns each SDK event into a call
     * on the matching pending callback and empties one-shot slots once they are answered. Event
     * types not matched below are only logged.
     */
    private ITMGCallback dispatcherBase = new ITMGCallback() {
        @Override
        public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE itmg_main_event_type, Intent intent) {
            Logger.e(TAG, "itmg_main_event_type = " + itmg_main_event_type);
            // A missing "result" extra yields -2, so an event without a status is treated as a
            // failure by the branches that test for 0.
            int nErrCode = intent.getIntExtra(RESULT, -2);
            String strMsg = intent.getStringExtra(ERROR_INFO);
            Logger.e(TAG, "nErrCode = " + nErrCode);
            // Streaming recognition has finished: the recording callback gets the status and the
            // saved file path, and the slot is emptied, which lets startRecording begin a new
            // recording.
            if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_COMPLETE) {
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + intent.getStringExtra(FILE_PATH));
                String filePath = intent.getStringExtra(FILE_PATH);
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + intent.getStringExtra(FILE_PATH));
                if (mRecordingCallback != null) {
                    mRecordingCallback.onComplete(nErrCode, filePath);
                }
                mRecordingCallback = null;
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE) {
                // Plain recording finished; handled like the streaming case, with the status
                // passed through unchanged so the caller decides what a non-zero code means.
                String filePath = intent.getStringExtra(FILE_PATH);
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + intent.getStringExtra(FILE_PATH));
                if (mRecordingCallback != null) {
                    mRecordingCallback.onComplete(nErrCode, filePath);
                }
                mRecordingCallback = null;
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE) {
                // Playback ended: status 0 reports the path to onComplete, any other status goes
                // to onFail with the SDK code; the slot is cleared either way and a missing
                // callback is skipped.
                String filePath = intent.getStringExtra(FILE_PATH);
                if (nErrCode == 0) {
                    if (mPlayCallback != null) {
                        mPlayCallback.onComplete(filePath);
                    }
                } else {
                    if (mPlayCallback != null) {
                        mPlayCallback.onFail(nErrCode, "TMG -> play audio error.");
                    }
                }
                mPlayCallback = null;
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_STREAMINGRECOGNITION_IS_RUNNING) {
                // Interim text of a streaming recording goes to onProgress with the file path and
                // the method returns, skipping the clearing below. An empty file path clears the
                // slot without any call, and an error status calls onFail before clearing, so a
                // later completion event for that recording finds no callback.
                String filePath = intent.getStringExtra(FILE_PATH);
                String text = intent.getStringExtra(TEXT);
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + intent.getStringExtra(FILE_PATH));
                Logger.e(TAG, "data.getStringExtra(\"text\") = " + intent.getStringExtra(TEXT)
                        + ", mRecordingCallbackMap = " + mRecordingCallback);
                if (!TextUtils.isEmpty(filePath)) {
                    if (nErrCode == 0) {
                        if (mRecordingCallback != null) {
                            mRecordingCallback.onProgress(filePath, text);
                            return;
                        }
                    } else {
                        if (mRecordingCallback != null) {
                            mRecordingCallback.onFail(nErrCode, "TMG -> STREAMINGRECOGNITION error.");
                        }
                    }
                }
                // The recording callback is only kept while progress is being delivered
                mRecordingCallback = null;
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE) {
                // Upload of a recorded file finished; the pending entry is found by the file path
                // that uploadAudioFile used as its key.
                String filePath = intent.getStringExtra(FILE_PATH);
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + intent.getStringExtra(FILE_PATH));
                String fileId = intent.getStringExtra(FILE_ID);
                Logger.e(TAG, "data.getStringExtra(\"file_id\") = " + intent.getStringExtra(FILE_ID));
                if (!TextUtils.isEmpty(filePath)) {
                    // Removing before checking the status consumes the entry whatever the outcome,
                    // so a repeated event for the same path finds nothing.
                    Pair<String, IAudioUploadCallback> remove = mUploadCallback.remove(filePath);
                    // Success needs both status 0 and a non-empty file id; status 0 with an empty
                    // id is reported through onFail with code 0.
                    if (nErrCode == 0 && !TextUtils.isEmpty(fileId)) {
                        if (remove != null && remove.second != null) {
                            remove.second.onSuccess(remove.first, fileId);
                        }
                    } else {
                        if (remove != null && remove.second != null) {
                            remove.second.onFail(nErrCode, "TMG -> upload complete error.");
                            return;
                        }
                    }
                    // When the entry carries a uuid, the uuid and the SDK file id are registered
                    // with the server under the voice folder together with the stored server, role
                    // and user ids; the HTTP result is only logged and is not passed to the upload
                    // callback.
                    if (remove != null && !TextUtils.isEmpty(remove.first)) {
                        CosRequest.uploadAudioRecord(remove.first, fileId, VOICE_BUSINESS_FOLDER, mServerId, mRoleId, mUserId)
                                .enqueue(new HttpCallback<String>() {
                            @Override
                            public void onResponse(String result) {
                                Logger.d(TAG, "onResponse getUploadHttpEngine onResponse result = " + result);
                            }

                            @Override
                            public void onError(Throwable t) {
                                Logger.d(TAG, "onResponse getUploadHttpEngine onResponse onError = " + t.getMessage());
                            }
                        });
                    }
                }
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE) {
                // Download finished; the entry is found by the save path that the four-argument
                // downloadAudioFile stored.
                String filePath = intent.getStringExtra(FILE_PATH);
                String fileId = intent.getStringExtra(FILE_ID);
                Logger.e(TAG, "data.getStringExtra(\"file_path\") = " + intent.getStringExtra(FILE_PATH));
                Logger.e(TAG, "data.getStringExtra(\"file_id\") = " + intent.getStringExtra(FILE_ID));

                if (!TextUtils.isEmpty(filePath)) {
                    Pair<String, IAudioDownloadCallback> remove = mDownloadCallback.remove(filePath);
                    if (nErrCode == 0) {
                        // Without an audit result the download counts as success and the file is
                        // registered in AudioCacheManager under the event's file id.
                        if (TextUtils.isEmpty(intent.getStringExtra(AUDIT_RESULT))) {
                            if (remove != null && remove.second != null) {
                                remove.second.onSuccess(remove.first, filePath);
                            }
                            AudioCacheManager.getInstance().cacheAudioFile(fileId, filePath);
                        } else {
                            try {
                                // An audit result is parsed as JSON and its "Label" field compared
                                // with "normal": a match reports success without caching, any
                                // other label gives -510, and unparsable JSON also gives -510 with
                                // the parser message.
                                JSONObject auditJson = new JSONObject(intent.getStringExtra(AUDIT_RESULT));
                                String label = auditJson.optString(LABEL);
                                if (TextUtils.equals(NORMAL, label)) {
                                    if (remove != null && remove.second != null) {
                                        remove.second.onSuccess(remove.first, filePath);
                                    }
                                    return;
                                }
                                if (remove != null && remove.second != null) {
                                    remove.second.onFail(-510, "Audit failure. label = " + label);
                                }
                            } catch (Exception e) {
                                if (remove != null && remove.second != null) {
                                    remove.second.onFail(-510, "msg = " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        if (remove != null && remove.second != null) {
                            remove.second.onFail(nErrCode, "TMG -> download complete error.");
                        }
                        return;
                    }
                }
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE) {
                // Speech-to-text finished; the callback is looked up by the event's file id, so
                // the key given to recognizeAudioUrl has to equal the id the SDK reports back.
                String fileId = intent.getStringExtra(FILE_ID);
                String text = intent.getStringExtra(TEXT);
                Logger.e(TAG, "data.getStringExtra(\"file_id\") = " + intent.getStringExtra(FILE_ID));
                Logger.e(TAG, "data.getStringExtra(\"text\") = " + intent.getStringExtra(TEXT));

                if (!TextUtils.isEmpty(fileId)) {
                    IAudioRecognizeCallback callback = mUploadRecognizeCallback.remove(fileId);
                    if (nErrCode == 0) {
                        // Audit handling mirrors the download branch: no audit result or label
                        // "normal" gives onSuccess with the text, other labels or bad JSON give
                        // -510, and a non-zero status passes the SDK code to onFail.
                        if (TextUtils.isEmpty(intent.getStringExtra(AUDIT_RESULT))) {
                            if (callback != null) {
                                callback.onSuccess(fileId, text);
                            }
                        } else {
                            try {
                                JSONObject auditJson = new JSONObject(intent.getStringExtra(AUDIT_RESULT));
                                String label = auditJson.optString(LABEL);
                                if (TextUtils.equals(NORMAL, label)) {
                                    if (callback != null) {
                                        callback.onSuccess(fileId, text);
                                    }
                                    return;
                                }
                                if (callback != null) {
                                    callback.onFail(-510, "Audit failure. label = " + label);
                                }
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onFail(-510, "msg = " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(nErrCode, "TMG -> speech to text complete error.");
                        }
                        return;
                    }
                }
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE) {
                // Joins and leaves are forwarded one user at a time, so a list of three ids
                // produces three onRoomMemberChange calls with the same code; a null or empty list
                // and any other event id produce no call.
                int eventID = intent.getIntExtra("event_id", 0);
                // 1: users entered, 2: users exited
                if (1 == eventID) {
                    String[] userList = intent.getStringArrayExtra("user_list");
                    if (userList != null && userList.length > 0) {
                        for (int i = 0; i < userList.length; i++) {
                            String userID = userList[i];
                            Logger.e(TAG, "ITMG_EVENT_ID_USER_ENTER userID = " + userID + ", i = " + i);
                            if (mRoomStatusCallback != null) {
                                mRoomStatusCallback.onRoomMemberChange(1, userID);
                            }
                        }
                    }
                } else if (2 == eventID) {
                    String[] userList = intent.getStringArrayExtra("user_list");
                    if (userList != null && userList.length > 0) {
                        for (int i = 0; i < userList.length; i++) {
                            String userID = userList[i];
                            Logger.e(TAG, "ITMG_EVENT_ID_USER_EXIT userID = " + userID + ", i = " + i);
                            if (mRoomStatusCallback != null) {
                                mRoomStatusCallback.onRoomMemberChange(2, userID);
                            }
                        }
                    }
                }
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE) {
                // Room type changes are only logged, with missing extras read as 0.
                String strResult = "ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE nErrCode = " + nErrCode + ", nNewRoomType = " + intent.getIntExtra("new_room_type", 0) + ", nSubEventType = " + intent.getIntExtra("sub_event_type", 0);
                Logger.e(TAG, strResult);
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_USERS_UPDATE) {
                // AllUser, AccUser and ProxyUser counts are passed through unchanged, each 0 when
                // its extra is missing.
                final int AllUser = intent.getIntExtra("AllUser", 0);
                final int AccUser = intent.getIntExtra("AccUser", 0);
                final int ProxyUser = intent.getIntExtra("ProxyUser", 0);

                Logger.e(TAG, "data.getIntExtra(\"AllUser\") = " + AllUser);
                Logger.e(TAG, "data.getIntExtra(\"AccUser\") = " + AccUser);
                Logger.e(TAG, "data.getIntExtra(\"ProxyUser\") = " + ProxyUser);

                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onMemberCountChange(AllUser, AccUser, ProxyUser);
                }
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_NUMBER_OF_AUDIOSTREAMS_UPDATE) {
                // Audio stream count, 0 when absent, is forwarded to the room callback.
                final int AudioStreams = intent.getIntExtra("AudioStreams", 0);
                Logger.e(TAG, "data.getIntExtra(\"AudioStreams\") = " + AudioStreams);

                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onAudioStreamsChange(AudioStreams);
                }
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM) {
                // Result of joinRoomPlatform from enterAudioRoom: status 0 calls onEnterRoom,
                // anything else calls onFail with the SDK code and message; the room callback is
                // not cleared here in either case.
                if (nErrCode == 0) {
                    if (mRoomStatusCallback != null) {
                        mRoomStatusCallback.onEnterRoom();
                    }
                    Logger.e(TAG, "ITMG_MAIN_EVENT_TYPE_ENTER_ROOM");
                } else {
                    if (mRoomStatusCallback != null) {
                        mRoomStatusCallback.onFail(nErrCode, "TMG -> enter room fail. strMsg = " + strMsg);
                    }
                    Logger.e(TAG, "nErrCode = " + nErrCode);
                    Logger.e(TAG, "strMsg = " + strMsg);
                }
            } else if (itmg_main_event_type == ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM) {
                // Result of leaveRoomPlatform: the exit callback learns the outcome, with the SDK
                // code and message on failure.
                if (nErrCode == 0) {
                    if (mAudioRoomExitCallback != null) {
                        mAudioRoomExitCallback.onExitRoom();
                    }
                    Logger.e(TAG, "ITMG_MAIN_EVENT_TYPE_EXIT_ROOM");
                } else {
                    if (mAudioRoomExitCallback != null) {
                        mAudioRoomExitCallback.onFail(nErrCode, "TMG -> enter room fail. strMsg = " + strMsg);
                    }
                    Logger.e(TAG, "nErrCode = " + nErrCode);
                    Logger.e(TAG, "strMsg = " + strMsg);
                }

                // Both room slots are emptied after any exit event, so later member or count
                // events are ignored until enterAudioRoom stores a new callback.
                mAudioRoomExitCallback = null;
                mRoomStatusCallback = null;
            } else if (itmg_main_event_type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT) {
                // An unexpected drop is reported through onDisconnectRoom and empties the room
                // slot; without a room callback the event is only logged.
                if (mRoomStatusCallback != null) {
                    mRoomStatusCallback.onDisconnectRoom(nErrCode, "room disconnect. strMsg = " + strMsg);
                    mRoomStatusCallback = null;
                }

                Logger.e(TAG, "ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT");
                Logger.e(TAG, "nErrCode = " + nErrCode);
                Logger.e(TAG, "strMsg = " + strMsg);
            }
        }
    };

    /**
     * Pending recording; set by startRecording only after the SDK accepted the start, and while it
     * is non-null a second startRecording fails with -501.
     */
    private IAudioRecordCallback mRecordingCallback = null;

    /**
     * Receives membership, count, enter and disconnect events; set by enterAudioRoom before
     * joining and cleared on exit, disconnect or unregisterAudioSubDispatcher.
     */
    private IAudioRoomCallback mRoomStatusCallback = null;

    /**
     * One playback slot: a new playAudioFile replaces it, and the next play-complete event goes to
     * whichever callback holds it then.
     */
    private IAudioPlayCallback mPlayCallback = null;

    /**
     * Set by exitAudioRoom and answered by the exit event; unregisterAudioSubDispatcher does not
     * touch it.
     */
    private IAudioRoomExitCallback mAudioRoomExitCallback = null;

    /**
     * Pending uploads keyed by local file path, each holding the caller's uuid and callback; a
     * second upload of the same path before completion overwrites the first entry.
     */
    private HashMap<String, Pair<String, IAudioUploadCallback>> mUploadCallback = new HashMap<>();

    /**
     * Pending recognitions keyed by the string passed to recognizeAudioUrl and removed by the file
     * id of the completion event.
     */
    private HashMap<String, IAudioRecognizeCallback> mUploadRecognizeCallback = new HashMap<>();

    /**
     * Pending downloads keyed by save path, each holding the caller's uuid and callback.
     */
    private HashMap<String, Pair<String, IAudioDownloadCallback>> mDownloadCallback = new HashMap<>();

    /**
     * Identity values from setPlatformInit, sent with every config request; mRoomId is reset there
     * and set by enterAudioRoom so that the next config request names the room.
     */
    private String mRoleId = "";
    private String mUserId = "";
    private String mServerId = "";
    private String mRoomId = "";
    /**
     * Passed unchanged to fetchGmeConfig.
     */
    private int sdkType = 0;
    /**
     * Platform code mapped through getPlatformType each time init runs.
     */
    private int type = 0;
    /**
     * Local wall-clock time in milliseconds after which the auth buffer counts as stale; it starts
     * at 0, so the first check always sees it as expired.
     */
    private long expireTime = 0;
    /**
     * Credentials from the last accepted config: openId and secretId go to setPlatform, and
     * authBuffer is Base64-decoded each time it is applied as a translation or room key.
     */
    private String openId = "";
    private String secretId = "";
    private String authBuffer = "";

    /**
     * Outcome of checkGMEConfig, reported once the credentials are usable or cannot be obtained.
     */
    private interface IGMEInitCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public static AudioOperationManager getInstance() {
        return Holder.INSTANCE;
    }

    public AudioOperationManager() {
    }

    /**
     * Registers dispatcherBase with the SDK and applies the decoded auth buffer, all on the main
     * handler. Both steps must succeed for mIsInit to become true and mPlatformType to change; a
     * failed key step reports -500 and leaves pending callbacks intact, while a failed setPlatform
     * reports the SDK error type and clears them through unregisterAudioSubDispatcher. The
     * credential fields are read when the task runs, so checkGMEConfig stores them before calling
     * it.
     */
    private void init(IAudioRoomInitCallback callback) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "init. openId = " + openId);
                // type 1 selects WMRTCGME; getPlatformType holds the full mapping.
                PlatformType platformType = getPlatformType(type);
                // secretId passes through String.valueOf, so a null value arrives as the text
                // "null"; "wm" and the channel id from ConfigManager complete the identity given
                // to the SDK.
                WMRTCErrorCode returnErr = OneVoiceSDK.getInstance().setPlatform(SdkInitManager.getInstance().getContext(), platformType,
                        String.valueOf(secretId), "wm", openId,
                        ConfigManager.getInstance().getChannelId(SdkInitManager.getInstance().getContext()),
                        dispatcherBase);
                if (WMRTCErrorCode.Success == returnErr) {
                    Logger.d(TAG, "WMRTCErrorCode.Success");
                    // The translation key is applied right after the platform is set, using the
                    // authBuffer that checkGMEConfig has just stored.
                    WMRTCErrorCode applyTranslationKeyPlatformReturn = OneVoiceSDK.getInstance().applyTranslationKeyPlatform(platformType, Base64.decode(authBuffer, Base64.DEFAULT));
                    if (applyTranslationKeyPlatformReturn == WMRTCErrorCode.Success) {
                        mIsInit = true;
                        mPlatformType = platformType;
                        Logger.d(TAG, "setPlatformInit onSuccess ");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        Logger.d(TAG, "setPlatformInit applyTranslationKeyPlatform false");
                        mIsInit = false;
                        if (callback != null) {
                            callback.onFail(-500, "authBuffer init error.");
                        }
                    }
                    return;
                }
                Logger.d(TAG, "setPlatformInit onFailed code = " + returnErr);
                mIsInit = false;
                unregisterAudioSubDispatcher();
                if (callback != null) {
                    callback.onFail(returnErr.getErrorType(), "voice sdk init error.");
                }
            }
        });
    }

    // Requests a new GME config when forced, when no auth buffer is held or when it has expired
    private void checkGMEConfig(boolean request, IGMEInitCallback callback) {
        Logger.d(TAG, "checkGMEConfig request = " + request);
        // Before initialisation a fresh request is forced, and it needs all three ids; an empty
        // role, server or user id fails with -500 without any network call.
        if (!mIsInit) {
            request = true;
            if (TextUtils.isEmpty(mRoleId) || TextUtils.isEmpty(mServerId) || TextUtils.isEmpty(mUserId)) {
                if (callback != null) {
                    callback.onFail(-500, "Not init. params error. roleId = " + mRoleId + ", serverId = " + mServerId + ", userId = " + mUserId);
                }
                return;
            }
        }
        long currentTime = System.currentTimeMillis();
        Logger.d(TAG, "checkGMEConfig expireTime = " + expireTime + ", currentTime = " + currentTime);
        // Example: with expireTime 60000 ms ahead of now and a non-empty authBuffer, a call with
        // request false returns success at once; once the clock passes expireTime, or with request
        // true, the config is fetched again.
        boolean isExpireTime = expireTime <= currentTime;
        boolean getRequest = TextUtils.isEmpty(authBuffer) || request;
        if (!getRequest && !isExpireTime) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        Logger.d(TAG, "checkGMEConfig roomId = " + mRoomId + ", sdkType = " + sdkType);
        Logger.d(TAG, "checkGMEConfig roleId = " + mRoleId + ", serverId = " + mServerId + ", userId = " + mUserId);
        // The current room id and sdkType go with the request, so a fetch triggered by
        // enterAudioRoom names the room being joined.
        CosRequest.fetchGmeConfig(mRoleId, mServerId, mUserId, mRoomId, sdkType).enqueue(new HttpCallback<String>() {
            @Override
            public void onResponse(String result) {
                Logger.d(TAG, "checkGMEConfig onResponse");
                if (!TextUtils.isEmpty(result)) {
                    BaseHttpResponse<GMEAudioConfig> response = JsResultHelper.fromJson(result,
                            new TypeToken<BaseHttpResponse<GMEAudioConfig>>() {
                            }.getType());
                    // Only code 0 with a result counts; an empty body, a null parse result or a
                    // non-zero code all end in -503 "config request result is empty.".
                    if (response != null && response.getCode() == 0
                            && response.getResult() != null) {
                        GMEAudioConfig config = response.getResult();
                        // All three credentials must be present; otherwise -503 is reported with
                        // their values in the message and the stored credentials stay as they
                        // were.
                        if (!TextUtils.isEmpty(config.getOpenId()) &&
                                !TextUtils.isEmpty(config.getAuthBuffer()) &&
                                !TextUtils.isEmpty(config.getSecretId())) {
                            openId = config.getOpenId();
                            secretId = config.getSecretId();
                            authBuffer = config.getAuthBuffer();
                            // Converts the server's remaining lifetime to the local clock, so
                            // clock skew between server and device does not enter the check:
                            // expiredTime 90000 and currentTime 30000 add 60000 ms to the local
                            // now.
                            expireTime = config.getExpiredTime() - config.getCurrentTime() + System.currentTimeMillis();
                            Logger.d(TAG, "checkGMEConfig authBuffer updated");
                            // An uninitialised manager runs init, which already applies the key,
                            // and the key is applied once more in its success callback before
                            // reporting; an initialised one only applies the new key to the
                            // current platform.
                            if (!mIsInit) {
                                init(new IAudioRoomInitCallback() {
                                    @Override
                                    public void onSuccess() {
                                        OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType,
                                                Base64.decode(authBuffer, Base64.DEFAULT));
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        if (callback != null) {
                                            callback.onFail(code, msg);
                                        }
                                    }
                                });
                            } else {
                                OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType,
                                        Base64.decode(authBuffer, Base64.DEFAULT));
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                            return;
                        } else {
                            if (callback != null) {
                                callback.onFail(-503,
                                        "config.getOpenId() = " + config.getOpenId() +
                                                ", config.getSecretId() = " + config.getSecretId() +
                                                ", config.getAuthBuffer() = " + config.getAuthBuffer());
                            }
                            return;
                        }
                    }
                }

                if (callback != null) {
                    callback.onFail(-503, "config request result is empty.");
                }
            }

            @Override
            public void onError(Throwable t) {
                // Transport errors also map to -503, carrying the throwable's message.
                if (callback != null) {
                    callback.onFail(-503, t.getMessage());
                }
            }
        });
    }

    /**
     * Holder idiom: the shared instance is created when Holder is first loaded, that is on the
     * first getInstance call, and class initialisation guarantees it is created once.
     */
    private static class Holder {
        private static final AudioOperationManager INSTANCE = new AudioOperationManager();
    }

    /**
     * Entry point that must run before the other operations: it stores the ids, clears the room
     * id, marks the manager uninitialised and forces a config fetch, which then runs init. A
     * failure clears pending callbacks and wraps the message as "gme config request error.".
     */
    public void setPlatformInit(final String roleId, final String userId, final String serverId, final int type,
                                final int sdkType, final IAudioRoomInitCallback callback) {
        Logger.d(TAG, "setPlatformInit roleId = " + roleId + ", userId = " + userId + ", serverId = " + serverId + ", type = " + type);
        mRoleId = roleId;
        mUserId = userId;
        mServerId = serverId;
        mRoomId = "";
        this.sdkType = sdkType;
        this.type = type;
        // Setting this false makes checkGMEConfig demand the three ids and run init again even if
        // the SDK was set up before.
        mIsInit = false;
        checkGMEConfig(true, new IGMEInitCallback() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "checkGMEConfig onSuccess openId = " + openId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mIsInit = false;
                unregisterAudioSubDispatcher();
                if (callback != null) {
                    callback.onFail(code, "gme config request error. msg = " + msg);
                }
            }
        });
    }

    /**
     * Maps the numeric platform code to the SDK enum: 1 gives WMRTCGME up to 8 giving
     * WMRTCIFlyMSC, -1 gives WMRTCUnKnown, and any other value, 0 included, gives WMRTCDefault.
     */
    private PlatformType getPlatformType(int type) {
        switch (type) {
            case 1:
                return PlatformType.WMRTCGME;
            case 2:
                return PlatformType.WMRTCTRTC;
            case 3:
                return PlatformType.WMRTCAgora;
            case 4:
                return PlatformType.WMRTCAli;
            case 5:
                return PlatformType.WMRTCNE;
            case 6:
                return PlatformType.WMRTCYoumi;
            case 7:
                return PlatformType.WMRTCGVoice;
            case 8:
                return PlatformType.WMRTCIFlyMSC;
            case -1:
                return PlatformType.WMRTCUnKnown;
            default:
                return PlatformType.WMRTCDefault;
        }
    }

    /**
     * Turns the microphone on or off after checkGMEConfig. Enabling asks for permissions through
     * AppInitManager and succeeds only if at least one is granted and the SDK then reports the mic
     * open, else -504; disabling succeeds when setupEnableMic returns true, else -502. Config
     * failures pass through unchanged.
     */
    public void setMicEnable(final Activity activity, final boolean enabled, final IAudioMicCallback callback) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "setMicEnable enable = " + enabled);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (enabled) {
                            AppInitManager.getInstance().requestPermission(activity, new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onPermissionResult(List<String> granted, List<String> deniedForever, List<String> denied) {
                                    Logger.d(TAG, "onPermissionResult setupEnableMic");
                                    // One granted entry among several requested permissions is
                                    // enough to try enabling the mic.
                                    if (granted.size() > 0) {
                                        OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, true);
                                        boolean isOpen = OneVoiceSDK.getInstance().getEnableMicWithPlatform(mPlatformType);
                                        if (isOpen) {
                                            if (callback != null) {
                                                callback.onSuccess();
                                            }
                                            return;
                                        }
                                    }
                                    Logger.d(TAG, "onPermissionResult getEnableMicWithPlatform false");
                                    if (callback != null) {
                                        callback.onFail(-504, "has no permissions.");
                                    }
                                }
                            });
                        } else {
                            Logger.d(TAG, "setupEnableMic false.");
                            if (OneVoiceSDK.getInstance().setupEnableMic(mPlatformType, false)) {
                                Logger.d(TAG, "setupEnableMic false. onSuccess");
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else if (callback != null) {
                                callback.onFail(-502, "setupEnableMic false failed.");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronous read on the caller's thread; false whenever mIsInit is false, without asking the
     * SDK.
     */
    public boolean getMicEnable() {
        Logger.d(TAG, "getMicEnable");
        if (!mIsInit) return false;

        boolean isOpen = OneVoiceSDK.getInstance().getEnableMicWithPlatform(mPlatformType);
        return isOpen;
    }

    /**
     * No result is reported, and the request is dropped silently if the platform is not
     * initialised when the posted task runs.
     */
    public void setLoudspeakerEnable(final boolean enabled) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "setLoudspeakerEnable enable = " + enabled);
                if (mIsInit) {
                    OneVoiceSDK.getInstance().setupEnableSpeaker(mPlatformType, enabled);
                }
            }
        });
    }

    /**
     * The SDK returns an int; only 1 counts as on, any other value reads as off.
     */
    public boolean getLoudspeakerEnable() {
        Logger.d(TAG, "getLoudspeakerEnable");
        if (!mIsInit) return false;
        int isOpen = OneVoiceSDK.getInstance().getEnableSpeakerWithPlatform(mPlatformType);
        return isOpen == 1;
    }

    /**
     * Applies the decoded auth buffer as the message key for the given room on the main handler;
     * the SDK result is ignored.
     */
    private void switchAudioRoomStatus(final String roomId, final int roomType) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "switchAudioRoomStatus roomId = " + roomId + ", roomType = " + roomType);
                GMERoomInfo roomInfo = new GMERoomInfo(roomId, roomType);
                OneVoiceSDK.getInstance().applyMessageKeyPlatform(mPlatformType, roomInfo, Base64.decode(authBuffer, Base64.DEFAULT));
            }
        });
    }

    /**
     * Starts a recording into a new cache file named after the current time. Steps run in this
     * order: config check, busy check on mRecordingCallback, permission request, translation key,
     * SDK start; the callback is stored only when the start succeeds, after which progress and
     * completion arrive through dispatcherBase.
     */
    public void startRecording(final Activity activity, final boolean isTranslate, final IAudioRecordCallback callback) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "startRecording isTranslate = " + isTranslate);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        // A held callback means an earlier recording has not yet completed or been
                        // cancelled, answered with -501.
                        if (mRecordingCallback != null) {
                            if (callback != null) {
                                callback.onFail(-501, "already recording.");
                            }
                            return;
                        }
                        // With a clock reading of 123456 the file name is 123456.ptt;
                        // AudioCacheManager returns the path used for it.
                        String savePath = AudioCacheManager.getInstance().createRecordPath(System.currentTimeMillis() + PTT_SUFFIX);
                        Logger.d(TAG, "requestPermission savePath = " + savePath);
                        AppInitManager.getInstance().requestPermission(activity, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionResult(List<String> granted, List<String> deniedForever, List<String> denied) {
                                Logger.d(TAG, "onPermissionResult");
                                if (granted.size() > 0) {
                                    Logger.d(TAG, "startRecording applyTranslationKeyPlatform");
                                    // The key is applied again before every recording so that a
                                    // buffer refreshed by checkGMEConfig is in effect; failure
                                    // gives -501 with the buffer text in the message.
                                    WMRTCErrorCode keyReturn = OneVoiceSDK.getInstance().applyTranslationKeyPlatform(mPlatformType, Base64.decode(authBuffer, Base64.DEFAULT));
                                    if (keyReturn == WMRTCErrorCode.Success) {
                                        Logger.d(TAG, "onPermissionResult isTranslate = " + isTranslate);
                                        // isTranslate selects streaming recognition with
                                        // simplified Chinese for both language arguments, which
                                        // adds progress events with interim text; otherwise a
                                        // plain recording starts.
                                        if (isTranslate) {
                                            WMRTCErrorCode result = OneVoiceSDK.getInstance().startRecordingWithStreamingRecognition(
                                                    mPlatformType, savePath, LanguageType.CHINESE_SIMPLE, LanguageType.CHINESE_SIMPLE);
                                            // A start that reports success with an empty save path
                                            // still counts as failed, -502.
                                            if (result == WMRTCErrorCode.Success && !TextUtils.isEmpty(savePath)) {
                                                mRecordingCallback = callback;
                                            } else {
                                                if (callback != null) {
                                                    callback.onFail(-502,
                                                            "startRecordingWithStreamingRecognition failed.");
                                                }
                                            }
                                        } else {
                                            WMRTCErrorCode result = OneVoiceSDK.getInstance().startRecording(mPlatformType, savePath);
                                            if (result == WMRTCErrorCode.Success && !TextUtils.isEmpty(savePath)) {
                                                mRecordingCallback = callback;
                                            } else {
                                                if (callback != null) {
                                                    callback.onFail(-502, "startRecording failed.");
                                                }
                                            }
                                        }
                                        return;
                                    } else {
                                        if (callback != null) {
                                            callback.onFail(-501, "applyTranslationKeyPlatform failed. authBuffer = " + authBuffer);
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail(-504, "permission denied.");
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends the current recording. Cancel tells the SDK to drop it and fails the callback at once
     * with -502 "cancel"; stop leaves the callback in place so the completion event from
     * dispatcherBase can report the file.
     */
    public void stopRecording(final boolean isCancel) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "stopRecording cancel = " + isCancel);
                if (isCancel) {
                    OneVoiceSDK.getInstance().cancelRecording(mPlatformType);
                    if (mRecordingCallback != null) {
                        mRecordingCallback.onFail(-502, "cancel");
                        mRecordingCallback = null;
                    }
                } else {
                    OneVoiceSDK.getInstance().stopRecordingPlatform(mPlatformType);
                }
            }
        });
    }

    /**
     * Uploads a local recording through the SDK and keeps the uuid and callback under the file
     * path until the upload-complete event, which reports the SDK file id and registers it with
     * the server. An empty path gives -501, a rejected upload -502, and config failures pass their
     * code with a prefixed message.
     */
    public void uploadAudioFile(final String uuid, final String filePath, final IAudioUploadCallback callback) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "uploadAudioFile uuid = " + uuid + ", filePath = " + filePath);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.d(TAG, "uploadRecordedFilePlatform");
                        if (TextUtils.isEmpty(filePath)) {
                            if (callback != null) {
                                callback.onFail(-501, "filePath is empty.");
                            }
                            return;
                        }
                        WMRTCErrorCode wmrtcErrorCode = OneVoiceSDK.getInstance().uploadRecordedFilePlatform(mPlatformType, filePath, -1);
                        if (wmrtcErrorCode == WMRTCErrorCode.Success) {
                            // Stored only after the SDK accepted the upload; the key must match
                            // the file_path the completion event carries.
                            mUploadCallback.put(filePath, new Pair<>(uuid, callback));
                            return;
                        }
                        if (callback != null) {
                            callback.onFail(-502, "uploadRecordedFilePlatform failed.");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d(TAG, "onFail code = " + code + ", msg = " + msg);
                        if (callback != null) {
                            callback.onFail(code, "uploadAudioFile onFail msg = " + msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Resolves a uuid to a download URL through the server, then hands off to the four-argument
     * overload with a cache path derived from that URL. Unlike most methods it is not posted to
     * the main handler: checkGMEConfig starts on the caller's thread and the overload posts itself
     * later.
     */
    public void downloadAudioFile(final String uuid, final IAudioDownloadCallback callback) {
        Logger.d(TAG, "downloadAudioFile uuid = " + uuid);
        checkGMEConfig(false, new IGMEInitCallback() {
            @Override
            public void onSuccess() {
                // The uuid is checked only after the config check, so a config failure is reported
                // even for an empty uuid.
                if (TextUtils.isEmpty(uuid)) {
                    if (callback != null) {
                        callback.onFail(-501, "params error.");
                    }
                    return;
                }
                CosRequest.downloadAudio(uuid, mUserId).enqueue(new HttpCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        Logger.d(TAG, "downloadAudioFile onResponse result = " + result);
                        if (!TextUtils.isEmpty(result)) {
                            BaseHttpResponse<DownloadResult> response = JsResultHelper.fromJson(result,
                                    new TypeToken<BaseHttpResponse<DownloadResult>>() {
                                    }.getType());
                            // The URL must be present in a code-0 response; every other server
                            // outcome, transport errors included, is reported as -503 "network
                            // error.".
                            if (response != null && response.getCode() == 0
                                    && response.getResult() != null
                                    && !TextUtils.isEmpty(response.getResult().getUrl())) {
                                String downloadUrl = response.getResult().getUrl();
                                String cachePath = AudioCacheManager.getInstance().createCachePath(downloadUrl);
                                downloadAudioFile(uuid, downloadUrl, cachePath, callback);
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onFail(-503, "network error.");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.d(TAG, "downloadAudioFile onError. ");
                        if (callback != null) {
                            callback.onFail(-503, "network error.");
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, "onFail msg = " + msg);
                }
            }
        });
    }

    /**
     * Fetches a file by URL into savePath unless AudioCacheManager already holds a cached copy for
     * that URL, in which case the cached path is returned at once without the SDK. Otherwise the
     * SDK download starts and the uuid and callback are kept under savePath until the
     * download-complete event, which also applies the audit check.
     */
    public void downloadAudioFile(final String uuid, final String downloadUrl, final String savePath, final IAudioDownloadCallback callback) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "downloadAudioFile uuid = " + uuid + ", downloadUrl = " + downloadUrl + ", savePath = " + savePath);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        String cachePath = AudioCacheManager.getInstance().getCachePath(downloadUrl);
                        Logger.d(TAG, "downloadAudioFile cachePath = " + cachePath);
                        if (!TextUtils.isEmpty(cachePath)) {
                            if (callback != null) {
                                callback.onSuccess(uuid, cachePath);
                            }
                            return;
                        }
                        // Both URL and save path are required; missing values or an SDK refusal
                        // end in -501 "params error.".
                        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(savePath)) {
                            WMRTCErrorCode result = OneVoiceSDK.getInstance().downloadRecordedFilePlatform(mPlatformType, downloadUrl, savePath, -1);
                            if (result == WMRTCErrorCode.Success) {
                                mDownloadCallback.put(savePath, new Pair<>(uuid, callback));
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onFail(-501, "params error.");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, "onFail msg = " + msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Plays a local file through the SDK; the callback is stored before the play call and cleared
     * again if the SDK refuses, in which case -502 is reported. Completion arrives through the
     * play-complete event.
     */
    public void playAudioFile(final String filePath, final IAudioPlayCallback callback) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "playAudioFile filePath = " + filePath);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (TextUtils.isEmpty(filePath)) {
                            if (callback != null) {
                                callback.onFail(-501, "params error. filePath is empty.");
                            }
                            return;
                        }
                        mPlayCallback = callback;
                        WMRTCErrorCode result = OneVoiceSDK.getInstance().playRecordedFilePlatform(mPlatformType, filePath);
                        if (result != WMRTCErrorCode.Success) {
                            if (callback != null) {
                                callback.onFail(-502, "playRecordedFilePlatform failed.");
                            }
                            mPlayCallback = null;
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes straight to the SDK for the current platform, with no config check, init check or
     * result.
     */
    public void pause() {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "pause");
                OneVoiceSDK.getInstance().pause(mPlatformType);
            }
        });
    }

    /**
     * Counterpart of pause, under the same conditions.
     */
    public void resume() {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "resume");
                OneVoiceSDK.getInstance().resume(mPlatformType);
            }
        });
    }

    /**
     * Starts speech-to-text for the given string with simplified Chinese as both language
     * arguments and keeps the callback under that string until the speech-to-text event looks it
     * up by file_id. An empty string or an SDK refusal gives -501.
     */
    public void recognizeAudioUrl(final String url, final IAudioRecognizeCallback callback) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "recognizeAudioUrl url = " + url);
                checkGMEConfig(false, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        if (!TextUtils.isEmpty(url)) {
                            WMRTCErrorCode result = OneVoiceSDK.getInstance().speechToTextPlatform(mPlatformType, url, LanguageType.CHINESE_SIMPLE, LanguageType.CHINESE_SIMPLE, -1);
                            if (result == WMRTCErrorCode.Success) {
                                // A second request with the same string before completion replaces
                                // the first callback.
                                mUploadRecognizeCallback.put(url, callback);
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onFail(-501, "recognizeAudioUrl fail");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Joins a voice room. The room id is stored before a forced config request so the server sees
     * it, and the room callback is stored before joinRoomPlatform so enter, member and count
     * events find it; the join's return value is only logged and the outcome arrives as the
     * enter-room event.
     */
    public void enterAudioRoom(final String roomId, final int roomType, final IAudioRoomCallback callback) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "enterAudioRoom roomId = " + roomId + ", roomType = " + roomType);
                mRoomId = roomId;
                checkGMEConfig(true, new IGMEInitCallback() {
                    @Override
                    public void onSuccess() {
                        // An empty auth buffer after a successful check fails with -502 and no
                        // room callback is stored.
                        if (!TextUtils.isEmpty(authBuffer)) {
                            GMERoomInfo roomInfo = new GMERoomInfo(roomId, roomType);
                            mRoomStatusCallback = callback;
                            Logger.d(TAG, "checkGMEConfig onSuccess");
                            Logger.e(TAG, "OneVoiceSDK.getInstance().joinRoomPlatform(PlatformType.WMRTCGME, roomInfo, null) = " +
                                    OneVoiceSDK.getInstance().joinRoomPlatform(mPlatformType, roomInfo,
                                            null, Base64.decode(authBuffer, Base64.DEFAULT)));
                        } else {
                            if (callback != null) {
                                callback.onFail(-502, "authBuffer is null. ");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, "onFail msg = " + msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Leaves the current room; the outcome arrives through the exit event, which also clears the
     * room callback. Calling again before that event replaces the pending exit callback.
     */
    public void exitAudioRoom(final IAudioRoomExitCallback callback) {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "exitAudioRoom");
                mAudioRoomExitCallback = callback;
                OneVoiceSDK.getInstance().leaveRoomPlatform(mPlatformType, null);
            }
        });
    }


    /**
     * Tears down the SDK platform and marks the manager uninitialised, so the next call that needs
     * credentials forces a config fetch and init. mPlatformType and the stored credentials are
     * kept, and pending callbacks are dropped without being answered.
     */
    public void unsetPlatform() {
        SdkInitManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "unsetPlatform");
                OneVoiceSDK.getInstance().unsetPlatform(mPlatformType);
                mIsInit = false;
                unregisterAudioSubDispatcher();
            }
        });
    }

    /**
     * Drops every pending callback except mAudioRoomExitCallback without calling any of them, so
     * their callers get no answer and later SDK events for them find nothing.
     */
    private void unregisterAudioSubDispatcher() {
        Logger.d(TAG, "unregisterAudioSubDispatcher");
        mDownloadCallback.clear();
        mPlayCallback = null;
        mRecordingCallback = null;
        mRoomStatusCallback = null;
        mUploadCallback.clear();
        mUploadRecognizeCallback.clear();
    }
}
