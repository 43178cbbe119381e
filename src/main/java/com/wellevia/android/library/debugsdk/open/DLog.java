/*
 * A static facade over the DLogManager singleton that turns logging, initialization, exception
 * reporting and file upload calls into core calls. Each log overload ends in writeLog with a fixed
 * level: 1 for d, 2 for i, 3 for w and 4 for e. init_app reads settings from the manifest, and
 * init_sdk takes them as arguments. Both init paths store the shared application context and first
 * upload time in SdkConstants.ConfigConstants, build a DLogConfig and call getDeviceID.
 * getDeviceID then reaches innerInit, which starts the core. Failures at any step go to the init
 * listener through notifyInit with a DLogResultCode value.
 */
package com.wellevia.android.library.debugsdk.open;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.android.library.debugsdk.cache.DLogManager;
import com.wellevia.android.library.debugsdk.base.DebugLogger;
import com.wellevia.android.library.debugsdk.base.SdkConstants;
import com.wellevia.android.library.debugsdk.model.LogEntry;
import com.wellevia.android.library.debugsdk.util.DLogUtil;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.MiitSDKListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DLog {

    public static boolean sDebug;

    /**
     * Debug信息，级别低，详细 根据格式要求入参后得到的字符串
     */
    public static void d(String tag, String msg) {
        // The short overloads fill the file argument with "" and pass msg in the line position.
        // The three-argument form then adds an empty method, an empty object id and 0 as the line
        // number.
        DLog.d(tag, "", msg);
    }

    /**
     * Error信息，级别高，一般出现在系统错误信息里 根据格式要求入参后得到的字符串
     */
    public static void e(String tag, String msg) {
        DLog.e(tag, "", msg);
    }

    /**
     * Info信息，级别高，一般重要信息日志
     * 根据格式要求入参后得到的字符串*
     */
    public static void i(String tag, String msg) {
        DLog.i(tag, "", msg);
    }

    /**
     * Warn(Debug) 调试信息： 根据格式要求入参后得到的字符串*
     */
    public static void w(String tag, String msg) {
        DLog.w(tag, "", msg);
    }


    public static void d(String tag, String file, String line) {
        DLog.d(tag, file, line, "", "", 0);
    }

    public static void e(String tag, String file, String line) {
        DLog.e(tag, file, line, "", "", 0);
    }

    public static void i(String tag, String file, String line) {
        DLog.i(tag, file, line, "", "", 0);
    }

    public static void w(String tag, String file, String line) {
        DLog.w(tag, file, line, "", "", 0);
    }

    public static void d(String tag, String file, String line, String
            method, String objectId, int lineNumber) {
        // The last argument is the level. Here 1 marks debug; the sibling methods pass 2 for info,
        // 3 for warn and 4 for error.
        DLogManager.getInstance().writeLog(tag, file, line, method, objectId, lineNumber, 1);
    }

    public static void e(String tag, String file, String line, String
            method, String objectId, int lineNumber) {
        DLogManager.getInstance().writeLog(tag, file, line, method, objectId, lineNumber, 4);
    }

    public static void i(String tag, String file, String line, String
            method, String objectId, int lineNumber) {
        DLogManager.getInstance().writeLog(tag, file, line, method, objectId, lineNumber, 2);
    }

    public static void w(String tag, String file, String line, String
            method, String objectId, int lineNumber) {
        DLogManager.getInstance().writeLog(tag, file, line, method, objectId, lineNumber, 3);
    }

    /**
     * ==============================以上打印相关==================================
     */

    /**
     * =============================以下SDK相关===================================
     */

    /**
     * 初始化
     * 使用AndroidManifest.xml里的配置进行初始化
     *
     * @param context:     程序上下文
     * @param initListener：初始化回调
     */
    public static synchronized void init_app(Context context,
                                             IDLogInitListener initListener) {
        // A null context is accepted when an earlier init has already stored a context. In that
        // case the stored one is used.
        if (context == null && SdkConstants.ConfigConstants.appContext == null) {
            DEFAULT_PARAMS_MISSING(initListener,
                    "DEBUG_SDK init_app context is null!");
            return;
        }
        // The context is set only once. Later inits keep the first application context even if a
        // different one is passed.
        if (SdkConstants.ConfigConstants.appContext == null) {
            SdkConstants.ConfigConstants.appContext = context.getApplicationContext();
        }
        if (SdkConstants.ConfigConstants.lastUploadTime == 0) {
            // Stored in seconds, and only when still 0, so re-initialising does not reset it.
            SdkConstants.ConfigConstants.lastUploadTime = System.currentTimeMillis() / 1000;
        }

        // A null builder means the manifest settings could not be read. This is reported as
        // missing parameters, not as an unknown failure.
        DLogConfig.Builder builder = DLogUtil.getAutoConfigBuilder(SdkConstants.ConfigConstants.appContext);
        if (builder == null) {
            DEFAULT_PARAMS_MISSING(initListener,
                    "DEBUG_SDK init_app manifest build data failure!");
            return;
        }
        builder.setInitListener(initListener);

        // build returns null when the app id or app key from the manifest is empty.
        final DLogConfig dLogConfig = builder.build();
        if (dLogConfig == null) {
            DLOG_UNKNOWN_ERROR(initListener,
                    "DEBUG_SDK init_app build config failure!");
            return;
        }
        DebugLogger.info("init_app start");
        // Initialization may continue later, from the device id callback, rather than before this
        // method returns.
        getDeviceID(dLogConfig);
    }

    /**
     * 初始化
     * 使用接口里传递进来的参数进行初始化
     *
     * @param context:     程序上下文
     * @param appId:       游戏ID
     * @param appKey:      游戏Key
     * @param version:     客户端版本号
     * @param netType:     区分大陆和海外服务器，参考NetType说明
     * @param initListener：初始化回调
     */
    public static synchronized void init_sdk(Context context, String appId,
                                             String appKey, String version, DLogConfig.NetType netType,
                                             IDLogInitListener initListener) {
        if (context == null && SdkConstants.ConfigConstants.appContext == null) {
            DEFAULT_PARAMS_MISSING(initListener,
                    "DEBUG_SDK init_sdk context is null!");
            return;
        }
        // Checks run in this order: context, appId, appKey, netType, then isMainID. Only the first
        // failure is reported, and version is not checked at all.
        if (TextUtils.isEmpty(appId)) {
            DEFAULT_PARAMS_MISSING(initListener,
                    "DEBUG_SDK init_sdk appID is null!");
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            DEFAULT_PARAMS_MISSING(initListener,
                    "DEBUG_SDK init_sdk appKey is null!");
            return;
        }
        if (netType == null) {
            DEFAULT_PARAMS_MISSING(initListener,
                    "DEBUG_SDK init_sdk netType is null!");
            return;
        }
        // An appId that isMainID accepts is rejected with RESULT_API_USER_ERROR (0x64), not with
        // missing parameters.
        if (DLogUtil.isMainID(appId)) {
            DLOG_USER_ERROR(initListener,
                    "DEBUG_SDK " + "appID " + appId + " type init error!");
            return;
        }
        if (SdkConstants.ConfigConstants.appContext == null) {
            SdkConstants.ConfigConstants.appContext = context.getApplicationContext();
        }
        if (SdkConstants.ConfigConstants.lastUploadTime == 0) {
            SdkConstants.ConfigConstants.lastUploadTime = System.currentTimeMillis() / 1000;
        }
        final DLogConfig dLogConfig = new DLogConfig.Builder()
                .setAppId(appId).setAppKey(appKey).setVersion(version)
                .setNet(netType).setInitListener(initListener).build();
        if (dLogConfig == null) {
            DLOG_UNKNOWN_ERROR(initListener,
                    "DEBUG_SDK init_sdk build config failure!");
            return;
        }

        DebugLogger.info("init_sdk start");
        getDeviceID(dLogConfig);
    }

    private static synchronized void getDeviceID(final DLogConfig dLogConfig) {
        if (TextUtils.isEmpty(SdkConstants.ConfigConstants.cachedUserAgent)) {
            // NET_MAINLAND maps to the MAIN_LAND access type. Any other net type maps to OVERSEA.
            String miitAccessType = dLogConfig.getmNetHost()==DLogConfig.NetType.NET_MAINLAND?BaseframeworkAccessType.MAIN_LAND:BaseframeworkAccessType.OVERSEA;
            // When no device id is cached, init waits for this listener. The listener caches the
            // id and then calls innerInit, so later inits skip the lookup and call innerInit
            // directly.
            DeviceUtils.getDeviceUUID(SdkConstants.ConfigConstants.appContext,miitAccessType, new MiitSDKListener() {
                @Override
                public void onMiitSDKFinishValidation(String deviceid) {
                    SdkConstants.ConfigConstants.cachedUserAgent = deviceid;
                    innerInit(dLogConfig);
                }
            });
        } else {
            innerInit(dLogConfig);
        }

    }

    private static synchronized void innerInit(DLogConfig dLogConfig) {
        // isValid also requires the root path set by the builder. A config with an app id and key
        // can still fail here when that path is empty.
        if (!dLogConfig.isValid()) {
            DLOG_UNKNOWN_ERROR(dLogConfig.getInitListener(),
                    "DEBUG_SDK " + "innerInit config invalid," + "" +
                            dLogConfig);
            return;
        }
        try {
            // 调用核心
            DLogManager.getInstance().init(dLogConfig);
        } catch (Exception e) {
            // Exceptions from the core init are printed, reported to the init listener and not
            // rethrown to the caller.
            e.printStackTrace();
            DLOG_UNKNOWN_ERROR(dLogConfig.getInitListener(),
                    "DEBUG_SDK innerInit core init failure! " + e);
        }
    }

    /**
     * Each of the three helpers forwards to notifyInit with a fixed code. RESULT_FAILED is 1,
     * RESULT_PARAMS_MISSING is 0x67 and RESULT_API_USER_ERROR is 0x64.
     */
    private static void DLOG_UNKNOWN_ERROR(IDLogInitListener callback,
                                           String errmsg) {
        DLogManager.getInstance().notifyInit(callback,
                DLogResultCode.RESULT_FAILED, errmsg);
    }

    private static void DEFAULT_PARAMS_MISSING(IDLogInitListener callback,
                                               String errmsg) {
        DLogManager.getInstance().notifyInit(callback,
                DLogResultCode.RESULT_PARAMS_MISSING, errmsg);
    }

    private static void DLOG_USER_ERROR(IDLogInitListener callback,
                                        String errmsg) {
        DLogManager.getInstance().notifyInit(callback,
                DLogResultCode.RESULT_API_USER_ERROR, errmsg);
    }

    public static void postCatchException(Throwable e) {
        // Forwards with no extra parameters and no message extension.
        postCatchException2(e, null);
    }


    public static void postCatchException(Throwable e, String messageExt) {
        // This overload sends a message extension but no extra parameters. postCatchException2
        // does the reverse.
        DLogManager.getInstance().reportException(e, null, messageExt);
    }

    public static void postCatchException2(Throwable e, TreeMap<String, String> extraParams) {
        DLogManager.getInstance().reportException(e, extraParams, null);
    }

    /**
     * 上传外部文件
     *
     * @param paramExp      附加参数
     * @param paramFileList 要上传的外部文件
     * @param paramCallback 上传处理结果回调
     */
    public static void reportExtraFiles(List<String> paramFileList, String paramExp, final IDLogReportFilesListener paramCallback) {
        DLogManager.getInstance().reportExtraFiles(paramFileList, paramExp, paramCallback);
    }

    /**
     * Adapts the old IDLogCallback to IDLogReportFilesListener. A null callback makes both events
     * no-ops.
     */
    @Deprecated
    public static void reportExtraFiles(List<String> paramFileList, String paramExp, final IDLogCallback callback) {
        reportExtraFiles(paramFileList, paramExp, new IDLogReportFilesListener() {
            @Override
            public void onFinish(int resultCode, String message, String detail) {
                // The listener's detail is passed as the callback's message argument, and its
                // message as the callback's detail.
                if (callback != null)
                    callback.onFinish(resultCode, detail, message);
            }

            @Override
            public void onProgress(final float process, String filename, int filecount, String filepath) {
                // Only the progress value reaches the old callback. The file name, count and path
                // are dropped.
                if (callback != null)
                    callback.onProgress(process);
            }
        });
    }


    /**
     * getValue exposes the numeric code for each category: CUSTOM 0 through JAVA 4.
     */
    public enum UserExceptionCategory {
        CUSTOM(0),
        CSharp(1),
        Lua(2),
        JS(3),
        JAVA(4);
        private int value = 0;

        UserExceptionCategory(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The numeric priority codes are 10 for Low, 11 for Middle and 12 for High.
     */
    public enum UserExceptionPriority {
        Low(10),
        Middle(11),
        High(12);

        private int value = 0;

        UserExceptionPriority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static void userException(UserExceptionCategory category, String title, String desc, List<String> files, UserExceptionPriority priority) {
        // The overloads differ only in what they pass for the users map and messageExt. This one
        // passes null for both.
        DLogManager.getInstance().userException(category, title, desc, files, null, null, priority);
    }

    public static void userException2(UserExceptionCategory category, String title, String desc, List<String> files, TreeMap<String, String> users, UserExceptionPriority priority) {
        DLogManager.getInstance().userException(category, title, desc, files, users, null, priority);
    }

    private static void userException3(UserExceptionCategory category, String title, String desc, List<String> files, TreeMap<String, String> users, int priority) {
        DLogManager.getInstance().userException(category, title, desc, files, users, null, priority);
    }


    public static void userException(UserExceptionCategory category, String title, String desc, List<String> files, String messageExt, UserExceptionPriority priority) {
        DLogManager.getInstance().userException(category, title, desc, files, null, messageExt, priority);
    }

    /**
     * 设置自定义异常的tag版本
     */
    public static void setTagVersion(String tagver) {
        DLogManager.getInstance().setTagVersion(tagver);
    }

    public static void setUserID(String userID) {
        DLogManager.getInstance().setUserId(userID);
    }

    public static void setRoleID(String roleID) {
        DLogManager.getInstance().setRoleId(roleID);
    }

    public static void setHotfixVersion(String hotfix) {
        DLogManager.getInstance().setHotfixVersion(hotfix);
    }

    /**
     * 获取缓存的日志记录
     */
    private static List getLogCache() {
        List logInfoList = new ArrayList();
        List LogList = DLogManager.getInstance().getCachedLogs();
        for (int i = 0; i < LogList.size(); i++) {
            Map logInfoMap = new HashMap();
            logInfoMap.put("log", ((LogEntry) LogList.get(i)).message);
            logInfoMap.put("level", ((LogEntry) LogList.get(i)).logLevel + "");
            logInfoList.add(logInfoMap);
        }
        return logInfoList;
    }

    /**
     * 获取日志文件列表
     */
    public static List<File> getAllFilesInfo() {
        // Returns whatever list of log files the core reports.
        return DLogManager.getInstance().listLogFiles();
    }


}
