/*
 * Bridges voice features from the Unity side to ActivitySDK.voiceAPI() through a lazily created
 * singleton with no fields. Its methods log, call the voice API directly on the caller's thread
 * and return nothing except the two Get methods, so results arrive only through callbacks. For
 * each asynchronous call it wraps the caller's OnActivitySDKCallback interface in an anonymous
 * implementation of the like-named interface from the audio package. That wrapper logs each event
 * and forwards the same arguments when the caller's callback is non-null. A null callback is
 * therefore allowed and simply leaves results in the log. StartRecord and SetMicEnable pass
 * UnityPlayer.currentActivity as read at call time.
 */
package com.wellevia.activity.engine;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.IAudioDownloadCallback;
import com.wellevia.activity.audio.IAudioMicCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioRecognizeCallback;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.audio.IAudioRoomCallback;
import com.wellevia.activity.audio.IAudioRoomExitCallback;
import com.wellevia.activity.audio.IAudioRoomInitCallback;
import com.wellevia.activity.audio.IAudioUploadCallback;
import com.wellevia.activity.utils.Logger;

public class VoiceAgent {
    /**
     * Class initialization of Holder creates the one instance on the first getInstance call, and
     * the JVM runs it once even under concurrent calls.
     */
    private static class Holder {
        public static final VoiceAgent INSTANCE = new VoiceAgent();
    }

    public static VoiceAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Nothing to set up: every call fetches ActivitySDK.getInstance().voiceAPI() afresh, so the
     * agent keeps no state of its own.
     */
    private VoiceAgent() {

    }

    /**
     * 初始化语音
     *
     * @param roleId   角色ID
     * @param userId   用户ID
     * @param serverId 服务器ID
     * @param platform 平台
     */
    public void SetUp(String roleId, String userId, String serverId, int platform, final OnActivitySDKCallback.IAudioRoomInitCallback callback) {
        // roleId, userId, serverId and platform go to setUp as given, with no checks here.
        Logger.d("VoiceAgent SetUp roleId=" + roleId + ", userId=" + userId + ", serverId=" + serverId + ", platform=" + platform);
        // A wrapper is needed because voiceAPI expects the audio package's IAudioRoomInitCallback,
        // an unrelated type with the same simple name, so the caller's object cannot be passed
        // directly.
        ActivitySDK.getInstance().voiceAPI().setUp(roleId, userId, serverId, platform, new IAudioRoomInitCallback() {
            @Override
            public void onSuccess() {
                Logger.d("VoiceAgent SetUp onSuccess");
                // Every forward in this class checks for null like this, so a caller may pass null
                // to ignore the result while the event is still logged.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.d("VoiceAgent SetUp onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 释放语音
     */
    public void UnsetUp() {
        Logger.d("VoiceAgent UnsetUp");
        // Takes no callback and returns as soon as unSetUp returns.
        ActivitySDK.getInstance().voiceAPI().unSetUp();
    }

    /**
     * 开始录音
     *
     * @param translate 是否翻译
     */
    public void StartRecord(boolean translate, final OnActivitySDKCallback.IAudioRecordCallback callback) {
        Logger.d("VoiceAgent StartRecord isTranslate=" + translate);
        // The wrapper forwards progress, completion and failure unchanged; translate is passed to
        // startRecording as given.
        ActivitySDK.getInstance().voiceAPI().startRecording(UnityPlayer.currentActivity, translate, new IAudioRecordCallback() {
            /**
             * 实时返回识别中的文本
             */
            @Override
            public void onProgress(String filePath, String progressStr) {
                Logger.d("VoiceAgent StartRecord onProgress filePath=" + filePath + ", text=" + progressStr);
                if (callback != null) {
                    callback.onProgress(filePath, progressStr);
                }
            }

            @Override
            public void onComplete(int code, String filePath) {
                Logger.d("VoiceAgent StartRecord onComplete code=" + code + ", filePath=" + filePath);
                if (callback != null) {
                    callback.onComplete(code, filePath);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.d("VoiceAgent StartRecord onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 结束录音
     * @param isCancel 是否主动取消录音
     */
    public void StopRecord(boolean isCancel) {
        Logger.d("VoiceAgent StopRecord isCancel=" + isCancel);
        // isCancel is passed to stopRecording as given; this call has no callback or return value
        // of its own.
        ActivitySDK.getInstance().voiceAPI().stopRecording(isCancel);
    }

    /**
     * 播放本地的语音
     *
     * @param localFilePath 语音本地路径
     */
    public void PlayLocalVoiceFile(String localFilePath, final OnActivitySDKCallback.IAudioPlayCallback callback) {
        Logger.d("VoiceAgent PlayLocalVoiceFile filePath=" + localFilePath);
        // localFilePath is not checked here; whether a bad path fails is left to playAudioFile and
        // would surface through onFail.
        ActivitySDK.getInstance().voiceAPI().playAudioFile(localFilePath, new IAudioPlayCallback() {
            @Override
            public void onComplete(String filePath) {
                Logger.d("VoiceAgent PlayLocalVoiceFile onComplete filePath=" + filePath);
                if (callback != null) {
                    callback.onComplete(filePath);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.d("VoiceAgent PlayLocalVoiceFile onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }


    /**
     * 上传本地音频文件
     *
     * @param uuid      透传参数
     * @param localPath 本地路径
     */
    public void UploadVoiceFile(String uuid, String localPath, final OnActivitySDKCallback.IAudioUploadCallback callback) {
        Logger.d("VoiceAgent UploadVoiceFile uuid=" + uuid + ",filePath=" + localPath);
        // The inner onSuccess parameter named uuid shadows the method argument, so the caller
        // receives the uuid the API reports, not the one captured here.
        ActivitySDK.getInstance().voiceAPI().uploadAudioFile(uuid, localPath, new IAudioUploadCallback() {
            @Override
            public void onSuccess(String uuid, String fileId) {
                Logger.d("VoiceAgent UploadVoiceFile onSuccess uuid=" + uuid + ", fileId=" + fileId);
                if (callback != null) {
                    callback.onSuccess(uuid, fileId);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.d("VoiceAgent UploadVoiceFile onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 通过uuid下载语音文件
     * @param uuid 语音uuid
     */
    public void DownloadVoiceFileByUuid(String uuid, final OnActivitySDKCallback.IAudioDownloadCallback callback) {
        Logger.d("VoiceAgent DownloadVoiceFileByUuid uuid=" + uuid);
        // The same shadowing applies: onSuccess forwards the uuid supplied by the API.
        ActivitySDK.getInstance().voiceAPI().downloadAudioFile(uuid, new IAudioDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath) {
                Logger.d("VoiceAgent DownloadVoiceFileByUuid onSuccess uuid=" + uuid + ", filePath=" + filePath);
                if (callback != null) {
                    callback.onSuccess(uuid, filePath);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.d("VoiceAgent DownloadVoiceFileByUuid onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 通过url下载语音文件
     * @param url 语音url
     */
    public void DownloadVoiceFileByUrl(String url, final OnActivitySDKCallback.IAudioDownloadCallback callback) {
        Logger.d("VoiceAgent DownloadVoiceFileByUrl url=" + url);
        // Uses the three-argument downloadAudioFile with an empty first argument and the url
        // second; the uuid in onSuccess is whatever the API supplies for this request.
        ActivitySDK.getInstance().voiceAPI().downloadAudioFile("", url, new IAudioDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath) {
                Logger.d("VoiceAgent DownloadVoiceFileByUrl onSuccess uuid=" + uuid + ", filePath=" + filePath);
                if (callback != null) {
                    callback.onSuccess(uuid, filePath);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.d("VoiceAgent DownloadVoiceFileByUrl onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 语音识别
     */
    public void RecognizeVoiceUrl(String url, final OnActivitySDKCallback.IAudioRecognizeCallback callback) {
        Logger.d("VoiceAgent RecognizeVoiceUrl url=" + url);
        // fileId and text are forwarded by position into the engine interface's url and
        // recognizeResult parameters.
        ActivitySDK.getInstance().voiceAPI().recognizeAudioUrl(url, new IAudioRecognizeCallback() {
            @Override
            public void onSuccess(String fileId, String text) {
                Logger.d("VoiceAgent RecognizeVoiceUrl onSuccess fileId=" + fileId + ", text=" + text);
                if (callback != null) {
                    callback.onSuccess(fileId, text);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.d("VoiceAgent RecognizeVoiceUrl onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 进入语音房间
     *
     * @param roomId   房间id
     * @param roomType 房间类型
     */
    public void EnterVoiceRoom(String roomId, int roomType, final OnActivitySDKCallback.IAudioRoomCallback callback) {
        Logger.d("VoiceAgent EnterVoiceRoom roomId=" + roomId + ", roomType=" + roomType);
        // One wrapper instance serves all events of this enter request, and each room event is
        // forwarded as it arrives.
        ActivitySDK.getInstance().voiceAPI().enterAudioRoom(roomId, roomType, new IAudioRoomCallback() {
            @Override
            public void onEnterRoom() {
                Logger.d("VoiceAgent EnterVoiceRoom onEnterRoom");
                if (callback != null) {
                    callback.onEnterRoom();
                }
            }

            @Override
            public void onDisconnectRoom(int code, String msg) {
                Logger.d("VoiceAgent EnterVoiceRoom onDisconnectRoom code" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onDisconnectRoom(code, msg);
                }
            }

            @Override
            public void onAudioStreamsChange(int count) {
                Logger.d("VoiceAgent EnterVoiceRoom onAudioStreamsChange count" + count);
                if (callback != null) {
                    callback.onAudioStreamsChange(count);
                }
            }

            @Override
            public void onRoomMemberChange(int type, String userId) {
                Logger.d("VoiceAgent EnterVoiceRoom onRoomMemberChange type" + type + ", userId=" + userId);
                if (callback != null) {
                    callback.onRoomMemberChange(type, userId);
                }
            }

            @Override
            public void onMemberCountChange(int memberCount, int accCount, int proxyCount) {
                // The three counts keep their order: memberCount becomes allUser, accCount becomes
                // accUser and proxyCount becomes proxyUser.
                Logger.d("VoiceAgent EnterVoiceRoom onMemberCountChange allUser" + memberCount + ", accUser=" + accCount + ", proxyUser=" + proxyCount);
                if (callback != null) {
                    callback.onMemberCountChange(memberCount, accCount, proxyCount);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.d("VoiceAgent EnterVoiceRoom onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    public void ExitVoiceRoom(final OnActivitySDKCallback.IAudioRoomExitCallback callback) {
        Logger.d("VoiceAgent ExitVoiceRoom");
        // Exit uses its own callback type; the room callback given to EnterVoiceRoom is not
        // referenced here.
        ActivitySDK.getInstance().voiceAPI().exitAudioRoom(new IAudioRoomExitCallback() {
            @Override
            public void onExitRoom() {
                Logger.d("VoiceAgent ExitVoiceRoom onExitRoom");
                if (callback != null) {
                    callback.onExitRoom();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.d("VoiceAgent ExitVoiceRoom code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 打开/关闭麦克风
     */
    public void SetMicEnable(boolean enable, final OnActivitySDKCallback.IAudioMicCallback callback) {
        Logger.d("VoiceAgent SetMicEnable enable=" + enable);
        // Like StartRecord, this passes UnityPlayer.currentActivity as read at call time, and the
        // result comes back only through the callback.
        ActivitySDK.getInstance().voiceAPI().setMicEnable(UnityPlayer.currentActivity, enable, new IAudioMicCallback() {
            @Override
            public void onSuccess() {
                Logger.d("VoiceAgent SetMicEnable onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.d("VoiceAgent SetMicEnable onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 麦克风状态
     */
    public boolean GetMicEnable() {
        // A synchronous read from the voice API; the value is logged before it is returned, so
        // every query appears in the log.
        boolean enable = ActivitySDK.getInstance().voiceAPI().getMicEnable();
        Logger.d("VoiceAgent GetMicEnable enable=" + enable);
        return enable;
    }

    /**
     * 设置扬声器开关状态
     */
    public void SetLoudspeakerEnable(boolean enable) {
        Logger.d("VoiceAgent SetLoudspeakerEnable enable=" + enable);
        // There is no callback, so this call reports no failure; GetLoudspeakerEnable reads the
        // state back.
        ActivitySDK.getInstance().voiceAPI().setLoudspeakerEnable(enable);
    }

    /**
     * 获取扬声器开关状态
     */
    public boolean GetLoudspeakerEnable() {
        boolean enable = ActivitySDK.getInstance().voiceAPI().getLoudspeakerEnable();
        Logger.d("VoiceAgent GetLoudspeakerEnable enable=" + enable);
        return enable;
    }

    /**
     * 暂停语音
     */
    public void Pause() {
        Logger.d("VoiceAgent Pause");
        // Pause and Resume take no arguments and no callback; each goes straight to the voice API.
        ActivitySDK.getInstance().voiceAPI().pause();
    }

    /**
     * 恢复语音
     */
    public void Resume() {
        Logger.d("VoiceAgent Resume");
        ActivitySDK.getInstance().voiceAPI().resume();
    }
}
