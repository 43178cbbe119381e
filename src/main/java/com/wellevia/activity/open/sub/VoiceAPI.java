package com.wellevia.activity.open.sub;

import android.app.Activity;

import com.wellevia.activity.audio.AudioOperationManager;
import com.wellevia.activity.audio.IAudioDownloadCallback;
import com.wellevia.activity.audio.IAudioMicCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioRecognizeCallback;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.audio.IAudioRoomCallback;
import com.wellevia.activity.audio.IAudioRoomExitCallback;
import com.wellevia.activity.audio.IAudioRoomInitCallback;
import com.wellevia.activity.audio.IAudioUploadCallback;
import com.wellevia.activity.cache.CacheManager;
import com.wellevia.activity.manager.SdkInitManager;

/**
 * Singleton facade that adds no state. Every call goes straight to the AudioOperationManager
 * singleton, so call order and threading rules come from that class.
 */
public class VoiceAPI {
    private VoiceAPI() {

    }

    private static class VoiceAPIHolder {
        public static final VoiceAPI INSTANCE = new VoiceAPI();
    }

    public static VoiceAPI getInstance() {
        return VoiceAPIHolder.INSTANCE;
    }

    /**
     * 语音初始化
     * @param appId 应用id
     * @param appKey 应用的密钥
     * @param sdkToken 用户token
     * @param playType  播放方案 (直播和点播)
     */
    public void setUp(String appId, String appKey, String sdkToken, int playType, IAudioRoomInitCallback callback) {
        // Also passes the SDK's global init config from SdkInitManager, so SDK initialisation
        // should come before voice setup.
        AudioOperationManager.getInstance().setPlatformInit(appId, appKey, sdkToken, playType, SdkInitManager.getInstance().getInitConfig(), callback);
    }

    /**
     * 语音注销
     */
    public void unSetUp() {
        // Forwards to unsetPlatform; after this, room, mic and recording calls depend on a new
        // setUp.
        AudioOperationManager.getInstance().unsetPlatform();
    }

    /**
     * 加入语音房间
     * @param cid  语音频道 id
     * @param pid  语音频道子 id
     * @param callback 结果回调
     */
    public void enterAudioRoom(String cid, int pid, IAudioRoomCallback callback) {
        // pid is a numeric sub-channel inside channel cid; the result is delivered through the
        // callback.
        AudioOperationManager.getInstance().enterAudioRoom(cid, pid, callback);
    }

    /**
     * 离开语音房间
     * @param callback 结果回调
     */
    public void exitAudioRoom(IAudioRoomExitCallback callback) {
        AudioOperationManager.getInstance().exitAudioRoom(callback);
    }

    /**
     * 获取麦克风状态
     * @return true,false 状态
     */
    public boolean getMicEnable() {
        return AudioOperationManager.getInstance().getMicEnable();
    }

    /**
     * 设置麦克风状态
     * @param isOpen true: 接收, false: 不接收
     */
    public void setMicEnable(android.app.Activity activity, boolean isOpen, IAudioMicCallback callback) {
        // Needs an Activity, which the audio layer receives along with the desired mic state.
        AudioOperationManager.getInstance().setMicEnable(activity, isOpen, callback);
    }

    /**
     * 获取扬声器状态
     * @return true,false 状态
     */
    public boolean getLoudspeakerEnable() {
        return AudioOperationManager.getInstance().getLoudspeakerEnable();
    }

    /**
     * 设置扬声器状态
     * @param isOpen true: 接收, false: 不接收
     */
    public void setLoudspeakerEnable(boolean isOpen) {
        AudioOperationManager.getInstance().setLoudspeakerEnable(isOpen);
    }

    /**
     * 开始录音
     * @param isShortAudio true: 短语音录制, false: 普通语音录制
     * @param callback 回调
     */
    public void startRecording(android.app.Activity activity, boolean isShortAudio, IAudioRecordCallback callback) {
        // Needs an Activity for the audio layer; isShortAudio selects short-voice or normal
        // recording.
        AudioOperationManager.getInstance().startRecording(activity, isShortAudio, callback);
    }

    /**
     * 停止录音
     * @param isCanceled true: 取消录音, false: 结束录音
     */
    public void stopRecording(boolean isCanceled) {
        AudioOperationManager.getInstance().stopRecording(isCanceled);
    }

    /**
     * 播放音频
     * @param path 音频路径
     * @param callback 播放回调
     */
    public void playAudioFile(String path, IAudioPlayCallback callback) {
        AudioOperationManager.getInstance().playAudioFile(path, callback);
    }

    /**
     * 音频下载
     * @param url 要下载的音频 url
     * @param callback 下载回调
     */
    public void downloadAudioFile(String url, IAudioDownloadCallback callback) {
        // Overload without a target path; where the file is saved is decided by the audio layer.
        AudioOperationManager.getInstance().downloadAudioFile(url, callback);
    }

    /**
     * 音频下载
     * @param url 要下载的音频 url
     * @param callback 下载回调
     */
    public void downloadAudioFile(String url, String filePath, IAudioDownloadCallback callback) {
        // The cache key is derived from filePath by CacheManager, so the same path always maps to
        // the same key.
        AudioOperationManager.getInstance().downloadAudioFile(url, filePath,  CacheManager.getInstance()
                .getCacheKey(filePath), callback);
    }

    /**
     * 上传音频
     * @param filePath 上传的文件路径
     * @param audioRemark 上传的文件备注
     * @param callback 上传回调
     */
    public void uploadAudioFile(String filePath, String audioRemark, IAudioUploadCallback callback) {
        AudioOperationManager.getInstance().uploadAudioFile(filePath, audioRemark, callback);
    }

    /**
     * 后台切换
     */
    public void pause() {
        // Call when the app goes to the background, paired with resume when it returns.
        AudioOperationManager.getInstance().pause();
    }

    /**
     * 切回前台
     */
    public void resume() {
        AudioOperationManager.getInstance().resume();
    }

    /**
     * Forwards a local or remote audio path for speech recognition; the result comes through the
     * callback.
     */
    public void recognizeAudioUrl(String audioPath, IAudioRecognizeCallback callback) {
        AudioOperationManager.getInstance().recognizeAudioUrl(audioPath, callback);
    }
}
