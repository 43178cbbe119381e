/*
 * Singleton that drives SDK startup and holds user metadata attached to reports. init stores the
 * context and strategy, collects environment info and sets up networking. It then calls initApp at
 * once if a config is cached, or from ConfigLoader's callback. initApp asks the server for a
 * switch value and creates the Java, native, SIGQUIT and ANR handlers according to its bits.
 * sInitState goes NO → RUNNING → SUCCESS, FAILED or SWITCH_OFF; repeat calls in RUNNING, SUCCESS
 * or SWITCH_OFF only report that state, while FAILED allows a new attempt. Outcomes reach the
 * listener on the main thread through callbackInMainThread.
 */
package com.wellevia.android.library.crashsdk.sys;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.wellevia.android.common.moshi.Moshi;
import com.wellevia.android.library.crashsdk.anr.AnrHandler;
import com.wellevia.android.library.crashsdk.b.ApplicationRunningEnvironment;
import com.wellevia.android.library.crashsdk.javacrash.JavaCrashHandler;
import com.wellevia.android.library.crashsdk.c.Logger2;
import com.wellevia.android.library.crashsdk.nativecrash.NativeCrashHandler;
import com.wellevia.android.library.crashsdk.net.BitFlags;
import com.wellevia.android.library.crashsdk.net.InitCallback;
import com.wellevia.android.library.crashsdk.net.NetCoreAPI;
import com.wellevia.android.library.crashsdk.net.json.DataJSON;
import com.wellevia.android.library.crashsdk.open.ICrashInitListener;
import com.wellevia.android.library.crashsdk.open.UserStrategy;
import com.wellevia.android.library.crashsdk.sigquit.SigQuitCrashHandler;
import com.wellevia.android.library.crashsdk.util.ConfigLoader;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum CrashCore {

    INSTANCE;

    private static final Logger2 logger = Logger2.create("CrashSDK.CrashCore");

    /**
     * 当前的初始化状态
     */
    private volatile Constant.InitState sInitState = Constant.InitState.NO;

    //上下文
    public static Context sContext;
    //用户策略
    public static UserStrategy sUserStrategy;
    //额外的信息
    private volatile String sExtraInfo;
    /**热修复版本*/
    public String sHotfixVersion;
    /**角色ID*/
    public String sRoleID;
    /**tag版本*/
    public String sTagVersion;
    /**用户ID*/
    public String sUserID;
    //额外的文件路径
    public String extraFilePath;
    //额外文件状态
    public String extraFileState;
    /**
     * 初始化开始时间
     */
    public long sProgressStartTime = 0;

    //额外信息的map集合
    private volatile Map<String, String> sExtraInfoMap = Collections.synchronizedMap(new LinkedHashMap<String, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            // Evicts the oldest entry once an insert pushes the size past maxExtraInfoEntries
            // (10), so the eleventh distinct key drops the first one added.
            return sExtraInfoMap.size() > Constant.maxExtraInfoEntries;
        }
    });


    /**
     * 添加用户自定义信息，之后发生崩溃的时候会取到对应的信息
     */
    public boolean addExtraInfo(String key, String value) {
        try {
            //当前的对象不存在
            if (sExtraInfoMap == null) {
                return false;
            }

            //已经存在
            if (sExtraInfoMap.containsKey(key)) {
                // Removing before putting moves an updated key to the newest insertion slot, so
                // keys that keep being updated are evicted last.
                sExtraInfoMap.remove(key);
            }

            //添加数据到map中
            sExtraInfoMap.put(key, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 上报额外信息
     */
    public void reportExtraInfo(String extraInfo) {
        logger.debug("METHOD.reportExtraInfo");
        sExtraInfo = extraInfo;
    }

    /**
     * 初始化CrashSDK，传入参数，在回调接口 listener 中监听初始化状态
     */
    public synchronized void init(Context context, NetCoreAPI.Net config, UserStrategy strategy, final ICrashInitListener listener) {
        //检查当前的初始化状态
        if (sInitState == Constant.InitState.RUNNING) {
            // Codes: 101 still running, 0 already succeeded, 103 switched off; NO and FAILED fall
            // through to a fresh attempt.
            callbackInMainThread(listener, 101, "already init,last task is running");
            return;
        } else if (sInitState == Constant.InitState.SUCCESS) {
            callbackInMainThread(listener, 0, "already init,and init success");
            return;
        } else if (sInitState == Constant.InitState.SWITCH_OFF) {
            callbackInMainThread(listener, 103, "already init,and init switch off");
            return;
        }
        // Set before the asynchronous work, so a second call while the server request is pending
        // gets 101.
        sInitState = Constant.InitState.RUNNING;

        logger.debug("METHOD.init");
        sUserStrategy = strategy;
        sContext = context;
        // The start time of the first attempt is kept; a retry after FAILED doesn't reset it.
        if (sProgressStartTime == 0L) {
            sProgressStartTime = SystemClock.elapsedRealtime();
        }

        //运行环境基本信息收集
        ApplicationRunningEnvironment.getInstance().collect();

        //配置网络库
        NetCoreAPI.INSTANCE.initNet(sUserStrategy.getDomain(), config);
        // A non-empty cached config skips the loader; otherwise initApp runs from the loader
        // callback.
        if (!TextUtils.isEmpty(ConfigLoader.getConfig(sContext))) {
            initApp(listener);
        } else {
            ConfigLoader.loadConfig(sContext, config, new ConfigLoader.ConfigCallback() {
                @Override
                public void onConfigLoaded() {
                    initApp(listener);
                }
            });
        }
    }

    /*
     * 初始化应用基本配置，并按服务端开关初始化各个模块
     */
    private void initApp(final ICrashInitListener listener) {
        try {
            NetCoreAPI.INSTANCE.initApp(sContext, new InitCallback<DataJSON>() {
                @Override
                public void onSuccess(DataJSON dataJSON) {

                    // The server's msw value is wrapped in BitFlags and tested with 1 for logging,
                    // 2 for the Java, native and SIGQUIT handlers, and 4 for the ANR handler.
                    BitFlags flag = new BitFlags(dataJSON.getMsw());

                    Logger2.setEnabled(flag.hasFlag(1));

                    logger.debug("init.onSuccess：" + dataJSON);

                    //这里是配置 sdk 相关配置并初始化各个模块
                    HandlerFactory factory = new CrashHandlerFactory();

                    //使用java层的crash处理
                    if (flag.hasFlag(2)) {
                        CrashHandler javaHandler = factory.createHandler(JavaCrashHandler.class);
                        javaHandler.init();
                    }

                    // If native init fails, startup ends as FAILED with code 1 and SIGQUIT and ANR
                    // setup are skipped, while the Java handler set up above stays initialised.
                    if (flag.hasFlag(2)) {
                        CrashHandler nativeCrash = factory.createHandler(NativeCrashHandler.class);
                        boolean hasInit = nativeCrash.init();
                        //初始化失败
                        if (!hasInit) {
                            sInitState = Constant.InitState.FAILED;
                            callbackInMainThread(listener, 1, "init native crash monitor failed");
                            return;
                        }

                        //sigQuitCrash处理
                        CrashHandler sigQuitCrash = factory.createHandler(SigQuitCrashHandler.class);
                        sigQuitCrash.init();
                    }

                    //anr的crash
                    if (flag.hasFlag(4)) {
                        CrashHandler anrHandler = factory.createHandler(AnrHandler.class);
                        anrHandler.init();
                    }

                    //定义sdk初始化状态
                    sInitState = Constant.InitState.SUCCESS;

                    callbackInMainThread(listener, 0, "init success");

                }

                @Override
                public void onFailure(int resultCode, String errMsg) {
                    // Code 103 becomes SWITCH_OFF, which later init calls report without retrying;
                    // any other code gives FAILED, which permits a retry.
                    if (resultCode == 103) {
                        sInitState = Constant.InitState.SWITCH_OFF;
                    } else {
                        sInitState = Constant.InitState.FAILED;
                    }

                    //失败通知
                    callbackInMainThread(listener, resultCode, errMsg);

                    logger.debug("init.onFailure：resultCode=" + resultCode + ",errMsg=" + errMsg);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request end in FAILED with code 1 and the
            // exception message.
            e.printStackTrace();
            sInitState = Constant.InitState.FAILED;
            callbackInMainThread(listener, 1, e.getMessage());
        }
    }

    public synchronized void callbackInMainThread(final ICrashInitListener callback, final int code, final String message) {
        if (callback == null) {
            return;
        }

        // On the main thread the listener runs synchronously; otherwise it is posted. A null
        // message is passed as an empty string.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onInitComplete(code, message == null ? "" : message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitComplete(code, message == null ? "" : message);
                }
            });
        }
    }

    public String getExtraInfo() {
        // With no map entries, the plain string from reportExtraInfo is wrapped as {"default":
        // value}; an empty or null string is returned unchanged.
        if (sExtraInfoMap == null || sExtraInfoMap.isEmpty()) {
            if (!TextUtils.isEmpty(sExtraInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("default", sExtraInfo);
                    return jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return sExtraInfo;
        } else {
            try {
                // Map entries take precedence and are serialised by Moshi as a JSON object; any
                // failure yields "".
                return (new Moshi.Builder())
                        .build()
                        .adapter(Map.class)
                        .toJson(sExtraInfoMap);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * 设置热修复版本号
     */
    public void setHotfixVersion(String version) {
        logger.debug("METHOD.setHotfixVersion:" + version);
        sHotfixVersion = version;
    }

    /**
     * 设置角色ID
     */
    public void setRoleID(String roleID) {
        logger.debug("METHOD.setRoleID:" + roleID);
        sRoleID = roleID;
    }

    /**
     * 设置tag版本号
     */
    public void setTagVersion(String version) {
        logger.debug("METHOD.setTagVersion:" + version);
        sTagVersion = version;
    }

    /**
     * 设置用户ID
     */
    public void setUserID(String userID) {
        logger.debug("METHOD.setUserID:" + userID);
        sUserID = userID;
    }
}
