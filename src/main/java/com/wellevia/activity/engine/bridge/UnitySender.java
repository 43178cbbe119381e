package com.wellevia.activity.engine.bridge;

import com.wellevia.activity.engine.bridge.manager.GlobalCacheManager;
import com.wellevia.activity.utils.Logger;

/**
 * Singleton that routes WebView events to the Unity side, one callback method name per event.
 */
public class UnitySender {
    private static final String TAG = "UnityAgent ";

    /**
     * These strings are the callback method names on the Unity side, so changing one breaks
     * delivery of that event.
     */
    private static final String ON_CUSTOM_EVENT = "OnCustomJsEvent"; // Unity 接收自定义 Js 事件的回调方法
    private static final String ON_WEB_CLOSE_EVENT = "OnWebViewCloseEvent"; // Unity 接收 WebView 关闭的回调方法
    private static final String ON_SURVEY_FINISH_EVENT = "OnSurveyFinishEvent"; // Unity 接收问卷调查结束的回调方法

    private UnitySender() {

    }

    /**
     * The holder idiom creates the instance on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder{
        public static final UnitySender INSTANCE = new UnitySender();
    }

    public static UnitySender getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * 通知 Unity 收到 web js 发送过来的消息
     * @param result  web js 发过来的消息
     */
    public void OnCustomJsEvent(final String result) {
        Logger.d(TAG + "UnitySender OnCustomJsEvent result=" + result);
        sendMessageToUnity(ON_CUSTOM_EVENT, result);
    }

    /**
     * 通知 Unity WebView 关闭
     */
    public void OnWebViewCloseEvent(final String result) {
        Logger.d(TAG + "UnitySender OnWebViewCloseEvent result=" + result);
        sendMessageToUnity(ON_WEB_CLOSE_EVENT, result);
    }

    /**
     * 通知 Unity 问卷调查结束
     */
    public void OnSurveyFinishEvent(final String result) {
        Logger.d(TAG + "UnitySender OnSurveyFinishEvent result=" + result);
        sendMessageToUnity(ON_SURVEY_FINISH_EVENT, result);
    }

    /**
     * 发送消息给 Unity
     * @param event 事件
     * @param result 数据
     */
    private void sendMessageToUnity(String event, String result){
        // The object name stays null until setUnityObjectName is called, and the log then prints
        // "null".
        Logger.d(TAG + "UnitySender sendMessageToUnity mUnityGameObject="+ GlobalCacheManager.getInstance().getUnityObjectName()+ ", event=" + event + ", result=" + result);
    }


}
