/*
 * Groups the callback types that engine-side callers implement to receive results. VoiceAgent
 * accepts the IAudio ones and fills them from the audio package's own interfaces, so their methods
 * receive what VoiceAgent forwards. Most of these interfaces pair a success method with
 * onFail(code, msg). The single-method ones carry only strings or bytes and have no failure path.
 */
package com.wellevia.activity.engine;

/**
 * Callback contracts for the engine-side agents. Nested interfaces are implicitly public and
 * static. Several share simple names with interfaces in com.wellevia.activity.audio, so code that
 * imports both must qualify these as OnActivitySDKCallback.X.
 */
public interface OnActivitySDKCallback {

    interface OnJsActionCallback {
        void onJsAction(String webUrl, String jsInfo);
    }

    interface OnNativeToJsCallback {
        /**
         * 传参给js
         * @param key   键
         * @param param 传递的参数
         */
        void onNativeToJs(String key, String param);
    }

    interface OnSurveyFinishCallback {
        void onSurveyFinish(String key, String path);
    }

    interface OnWebCloseCallback {
        /**
         * 关闭webView
         * @param data 传回的数据
         */
        void onWebClose(String data);
    }

    interface OnActivityDataCallback {
        /**
         * 获取活动数据
         * @param key     键
         * @param jsonStr 传递的数据
         */
        void onActivityData(String key, String jsonStr);
    }

    interface OnCosDataCallback {
        void onCosData(String jsonStr);
    }

    /**
     * Its method has the same name as OnCosDataCallback's but takes (String, byte[]), so one class
     * can implement both as overloads.
     */
    interface OnCosByteCallback {
        void onCosData(String url, byte[] bytes);
    }

    interface OnCommonCallback {
        void onResult(String jsonStr);
    }


    /**
     * The upload callbacks differ only in what onSuccess carries. This one and
     * ICosUploadVideoCallback both report uuid, url and key, ICosUploadVideoParamCallback adds a
     * param string, and ICosUploadCallback gives only uuid and url.
     */
    interface ICosUploadParamCallback {
        void onSuccess(String uuid, String url, String key);

        void onFail(String uuid, int code, String msg);
    }

    /**
     * Unlike the other Cos upload callbacks, neither method here carries a uuid, and onFail has no
     * identifier at all.
     */
    interface ICosSelectImgUploadParamCallback {
        void onSuccess(String localPath, String url);
        void onFail(int code, String msg);
    }

    interface ICosUploadVideoCallback {
        void onSuccess(String uuid, String url, String key);

        void onFail(String uuid, int code, String msg);
    }

    interface ICosUploadVideoParamCallback {
        void onSuccess(String uuid, String url, String key, String param);

        void onFail(String uuid, int code, String msg);
    }

    interface ICosDownloadCallback {
        void onSuccess(String uuid, String localPath, String key);

        void onFail(String uuid, int code, String msg);
    }

    interface ICosUploadCallback {
        void onSuccess(String uuid, String url);

        void onFail(String uuid, int code, String msg);
    }

    /**
     * This interface and ICosGetEncryptContentWithDataCallback have identical method signatures,
     * so one object can serve as both, but then it cannot tell from the call which request
     * finished.
     */
    interface ICosGetEncryptContentWithFilePathCallback {
        void onSuccess(String encryptedStr, long expires, String ourKey);

        void onFail(int code, String msg);
    }

    interface ICosGetEncryptContentWithDataCallback {
        void onSuccess(String encryptedStr, long expires, String ourKey);

        void onFail(int code, String msg);
    }

    /**
     * VoiceAgent.StartRecord forwards each of these three methods with its arguments unchanged.
     */
    interface IAudioRecordCallback {
        void onProgress(String filePath, String text);

        void onComplete(int code, String filePath);

        void onFail(int code, String msg);
    }

    interface IAudioPlayCallback {
        void onComplete(String filePath);

        void onFail(int code, String msg);
    }

    interface IAudioUploadCallback {
        void onSuccess(String uuid, String fileId);

        void onFail(int code, String msg);
    }

    interface IAudioDownloadCallback {
        void onSuccess(String uuid, String filePath);

        void onFail(int code, String msg);
    }

    /**
     * VoiceAgent.RecognizeVoiceUrl fills these by position, so url receives the first value the
     * audio package reports, which that side names fileId.
     */
    interface IAudioRecognizeCallback {
        void onSuccess(String url, String recognizeResult);

        void onFail(int code, String msg);
    }

    /**
     * VoiceAgent.EnterVoiceRoom routes every event from one enter request to this single object,
     * so its methods may be called many times after one request.
     */
    interface IAudioRoomCallback {
        /**
         * 进入房间成功
         */
        void onEnterRoom();

        /**
         * 断开房间连接
         */
        void onDisconnectRoom(int code, String msg);

        /**
         * 房间内人声数量变化
         */
        void onAudioStreamsChange(int count);

        /**
         * 房间成员状态变化
         */
        void onRoomMemberChange(int type, String userId);

        /**
         * 房间内成员数量变化
         */
        void onMemberCountChange(int allUser, int accUser, int proxyUser);

        void onFail(int code, String msg);
    }

    interface IAudioRoomExitCallback {
        void onExitRoom();

        void onFail(int code, String msg);
    }

    interface IAudioMicCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    /**
     * VoiceAgent.SetUp reports its result only through this interface; SetUp itself returns
     * nothing.
     */
    interface IAudioRoomInitCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }
}
