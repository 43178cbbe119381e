/*
 * Routes every game-facing call (init, login, logout, pay, purchase, role reports, common
 * functions) from one shared instance to a channel implementation loaded by class name or from the
 * common.jar plugin. Init is accepted only when three gates succeed: the splash step sets
 * initState, the channel callback sets channelInitState, and analytics init or a 3-second delay
 * sets timeoutState. Each gate change calls notifyInitResult, which reports on the UI thread.
 * initGeneration lets callbacks and timers from an earlier initSdk call drop themselves. Payment
 * goes doPay, then an optional tips dialog, then payThroughChannel, where PayOrderTask creates the
 * order before the channel pays it. checkInterval throttles repeats of each action within 2
 * seconds, and static account, role and app info are shared by all paths.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.task.ChannelUserInfoTask;
import com.brimemex.onesdk.onesdkcore.task.ChannelLoginTask;
import com.brimemex.onesdk.onesdkcore.task.MinorOrderTipsTask;
import com.brimemex.onesdk.onesdkcore.task.PayOrderTask;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAppInfo;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKRoleInfo;
import com.brimemex.onesdk.onesdkcore.config.ChannelsReader;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.net.NetConfig;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKIdentification;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.SDKMultidexApplication;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.DefaultOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.param.Purchase2PayParams;
import com.brimemex.onesdk.onesdkcore.util.AppUtil;
import com.brimemex.onesdk.onesdkcore.util.AppVersionUtil;
import com.brimemex.onesdk.onesdkcore.util.JsonUtil;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.PluginLoader;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;
import com.brimemex.onesdk.onesdkcore.util.exception.InitException;
import com.brimemex.onesdk.onesdkcore.util.exception.PayException;
import com.wellevia.framework.base.device.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * OneSDK 外观类；所有OneSDK的通用接口，都在此处中转。
 */
public final class OneSDKCore {
    /**
     * The instance is created when the class loads. Its constructor runs loadChannel, so the first
     * access can block until the channel implementation is available.
     */
    private static final OneSDKCore instance = new OneSDKCore();
    /**
     * Bound to the main looper, so the timeout gate always changes on the UI thread. It only acts
     * on messages whose code is timeoutMessageWhat. When channel init has already failed it skips
     * the report, because that failure was reported when it happened.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == timeoutMessageWhat) {
                timeoutState = ProcessState.SUCCESS;
                if (channelInitState != ProcessState.FAIL) {
                    notifyInitResult();
                }
            }
        }
    };
    /**
     * The message code is this instance's hashCode. The handler reads it only when messages are
     * queued or handled, which is after construction has assigned it.
     */
    final int timeoutMessageWhat = hashCode();
    private static OneSDKAppInfo appInfo;
    /**
     * Read from the context when the class loads and replaced on every initSdk call. Every
     * runOnUiThread hop, toast and dialog in this class uses it.
     */
    private static Activity gameActivity = OneSDKContext.getGameActivity();
    private String appKey;
    private int appId;
    /**
     * Built by initSdk from channel name, channel version and app id, then passed to setupConfig
     * during startInit.
     */
    private static String configFileName;
    private int channelId;
    private String channelName;
    private String channelVersion;
    private String failMessage;
    /**
     * Shared by every call. It is assigned once by loadChannel, either from the main class path or
     * from the plugin jar.
     */
    private static OneSDKChannelBase channel;
    /**
     * Holds the last accepted call time per action for checkInterval. Rejected calls are never
     * written here.
     */
    private ArrayMap<CallAction, Long> lastCallTimes;
    private ProcessState initState = ProcessState.PROCESSING; // OneSDK是否完成初始化
    private ProcessState channelInitState = ProcessState.PROCESSING; // 渠道是否完成初始化
    /**
     * The third init gate. It passes when analytics reports its init or when 3000 ms elapse,
     * whichever comes first, and no code sets it to FAIL.
     */
    private ProcessState timeoutState = ProcessState.PROCESSING;
    /**
     * Each accepted initSdk call increments it. Splash timers and channel init callbacks compare
     * the value they captured with it and ignore themselves when it has moved on.
     */
    private volatile int initGeneration; // 当前初始化批次
    private IOneSDKAPICallback.IInitCallback initCallback;
    private IOneSDKAPICallback.ILoginCallback loginCallback;
    private IOneSDKAPICallback.ILogoutCallback logoutCallback;
    private IOneSDKAPICallback.IPayCallback payCallback;
    private boolean loggedIn; // 是否已登录
    private static OneSDKAccount account; // 用户信息类
    private static OneSDKOrderInfo orderInfo; // 订单信息类
    private static OneSDKRoleInfo roleInfo; // 角色信息类
    /**
     * Assigned in setupConfig during startInit. Until then it is null, so the config getters need
     * init to have reached that step.
     */
    private ConfigReader configReader;

    private OneSDKCore() {
        lastCallTimes = new ArrayMap<>();
        loadChannel();
    }

    /**
     * 开始初始化
     */
    private void startInit() {
        // The order matters: appInfo and the config are set before the channel is asked for net
        // mode, network timeout, the splash and its own init. Any exception along the way marks
        // channel init as failed with "initFail" and reports it, so the game receives onInitFailed
        // instead of waiting forever.
        try {
            // The channel id comes from the channel, so a channel that returns 0 fails here, just
            // like a missing app id or app key.
            if (appId <= 0 || TextUtils.isEmpty(appKey) || channelId <= 0) {
                throw new InitException("mAppId <= 0 || TextUtils.isEmpty(mAppKey) || mChannelId <= 0");
            }
            initAppInfo();
            setupConfig(appKey, channelVersion, configFileName, channel.getConfigReader());
            DownloadParams.setNetMode(channel.initOneSDKDevEnv().getNetMode());
            NetConfig.setTimeout(channel.getChannelNetworkTimeout());
            showSplash();
            startAnalytics();
            initChannel();
        } catch (Exception e) {
            e.printStackTrace();
            channelInitState = ProcessState.FAIL;
            failMessage = "initFail";
            notifyInitResult();
        }
    }

    /**
     * 启动统计，统计初始化完成或等待3秒后视为超时检查通过
     */
    private void startAnalytics() {
        // This delayed message is the fallback. If analytics never reports its init, the message
        // fires after 3000 ms and the gate passes anyway.
        timeoutHandler.sendEmptyMessageDelayed(timeoutMessageWhat, 3000L);
        InnerAnalyticsAPI.addOnInitListener(new InnerAnalyticsAPI.OnInitListener() {
            @Override
            public void onInit() {
                // The check is posted so it runs on the main thread. The message is resent
                // immediately only while the delayed one is still queued. If analytics finishes
                // first, the gate passes early; if it finishes after 3 s, nothing is sent, so the
                // gate never passes twice.
                timeoutHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (timeoutHandler.hasMessages(timeoutMessageWhat)) {
                            timeoutHandler.removeMessages(timeoutMessageWhat);
                            timeoutHandler.sendEmptyMessage(timeoutMessageWhat);
                        }
                    }
                });
            }
        });
        InnerAnalyticsAPI.getInstance().logStartSDK();
        InnerAnalyticsAPI.getInstance().logStartGame();
        OneSDKAnalyticsAPI.getInstance();
    }

    private void initAppInfo() {
        // appInfo is static and kept across init calls. Every field is overwritten with the
        // current call's values.
        if (appInfo == null) {
            appInfo = new OneSDKAppInfo();
        }
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        appInfo.setChannelId(channelId);
        appInfo.setChannelName(channelName);
        appInfo.setChannelVersion(channelVersion);
        appInfo.setLoginSchemeVersion(channel.getLoginSchemeVersion());
        appInfo.setPaySchemeVersion(channel.getPaySchemeVersion());
    }

    /**
     * 显示闪屏图片的代码， 已经兼容全面屏
     */
    private void showSplash() {
        InputStream inputStream = null;

        try {
            String bgImageName = null;

            Resources res = gameActivity.getResources();
            int orientation = res.getConfiguration().orientation;
            // The current orientation picks the splash asset, and other orientation values leave
            // the name null. Any failure to open, decode or show the image ends in the catch
            // below.
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    bgImageName = "common_flash_landscape.png";
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    bgImageName = "common_flash_portrait.png";
                    break;
                default:
                    break;
            }
            inputStream = gameActivity.getAssets().open(bgImageName);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(gameActivity.getResources(), BitmapFactory.decodeStream(inputStream));
            final Dialog dialog = new Dialog(gameActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                // Hides the navigation and status bars and lets the content extend under them.
                // Together with zero padding and, from API 28, short-edge cutout mode, this makes
                // the image cover the whole screen, including the notch area.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
                if (Build.VERSION.SDK_INT >= 28) {
                    windowLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
            }
            LinearLayout linearLayout = new LinearLayout(gameActivity);
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                linearLayout.setBackground(bitmapDrawable);
            } else {
                linearLayout.setBackgroundDrawable(bitmapDrawable);
            }
            // -1 is MATCH_PARENT for both sides, and window.setLayout(-1, -1) below does the same
            // for the window, so the image fills the screen rather than wrapping.
            dialog.setContentView(linearLayout, new ViewGroup.LayoutParams(-1, -1));
            // Not cancelable, so the player cannot close the splash before the timer does.
            dialog.setCancelable(false);
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setLayout(-1, -1);
            }

            dialog.show();

            // Captured so that a splash left over from an older initSdk call still closes but does
            // not mark the newer init batch as done.
            final int generation = initGeneration;
            final Timer timer = new Timer();
            // The Timer thread fires once after 3000 ms, cancels itself, and moves to the UI
            // thread, because dismissing the dialog and updating the gates must happen there.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    gameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the activity is finishing, the dialog is not dismissed and
                            // onSplashDone is not called, so initState stays PROCESSING and no
                            // result is reported.
                            if (!gameActivity.isFinishing()) {
                                dialog.dismiss();
                                // After a channel init failure, that failure has already been
                                // reported, so the splash only closes and does not move the splash
                                // gate.
                                if (channelInitState != ProcessState.FAIL && generation == initGeneration) {
                                    onSplashDone();
                                }
                            }
                        }
                    });
                }
            }, 3000L);
        } catch (Exception e) {
            // A splash error does not fail init. The splash gate is marked done immediately,
            // without the 3 s wait, and this path does not compare generations or check for a
            // channel failure.
            LogUtil.w("OneSDKCore", e.getMessage());

            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSplashDone();
                }
            });
        } finally {
            // The asset stream is closed on every path, whether decoding succeeded, failed, or the
            // dialog never showed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called once per splash. Marking initState is the splash gate's only way to pass, and the
     * notify lets the last gate to finish trigger the result.
     */
    private void onSplashDone() {
        initState = ProcessState.SUCCESS;
        notifyInitResult();
    }

    /**
     * OneSDK 初始化结果输出
     */
    private synchronized void notifyInitResult() {
        // Runs on the UI thread. Success needs all three gates. Failure needs the splash or
        // channel gate to be FAIL. Any other mix, for example splash and channel done while
        // timeoutState is still PROCESSING, reports nothing and waits for the next gate change to
        // call this again.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initState == ProcessState.SUCCESS
                        && channelInitState == ProcessState.SUCCESS
                        && timeoutState == ProcessState.SUCCESS) {
                    initCallback.onInitSucceed();
                } else if (initState == ProcessState.FAIL || channelInitState == ProcessState.FAIL) {
                    initCallback.onInitFailed(failMessage);
                }
            }
        });
    }

    /**
     * 渠道初始化
     */
    private synchronized void initChannel() {
        // Reset before calling the channel, so a result from this attempt is never mixed with an
        // older one. The captured generation makes late callbacks from an earlier initSdk batch
        // return without touching the current state.
        channelInitState = ProcessState.PROCESSING;
        final int generation = initGeneration;
        channel.onInitImpl(new IChannelInit() {
            @Override
            public void onChannelInitFail(String message) {
                if (generation != initGeneration) {
                    return;
                }
                channelInitState = ProcessState.FAIL;
                failMessage = message;
                notifyInitResult();
            }

            @Override
            public void onChannelInitSucceed() {
                if (generation != initGeneration) {
                    return;
                }
                channelInitState = ProcessState.SUCCESS;
                notifyInitResult();
            }
        });
    }

    /**
     * 检查是否初始化成功
     *
     * @return true 已经初始化成功，false 还未初始化成功，弹出提示
     */
    private boolean checkInitialized() {
        boolean initSucceed = false;
        // Only the splash and channel gates count here. The analytics timeout gate is not checked,
        // so a call can pass before onInitSucceed has been delivered.
        if (initState == ProcessState.SUCCESS && channelInitState == ProcessState.SUCCESS) {
            initSucceed = true;
        } else {
            LogUtil.d("OneSDKCore", "checkInit false");
            ToastUtil.makeToast(gameActivity, OneSDKLocalConfig.getInstance().CORE_NO_INIT);
        }
        return initSucceed;
    }

    /**
     * 显示浮动小助手
     */
    private void showFloatView() {
        channel.showFloatViewImpl();
    }

    /**
     * 检查是否已经登录
     *
     * @return true 已经登录，false 未登录返回false,并弹出提示
     */
    private boolean checkLoggedIn() {
        // Every rejected call shows the not-logged-in toast, which tells the game why nothing
        // happened.
        if (!loggedIn) {
            LogUtil.d("OneSDKCore", "checkLogin false");
            ToastUtil.makeToast(gameActivity, OneSDKLocalConfig.getInstance().CORE_NO_LOGIN);
        }
        return loggedIn;
    }

    /**
     * 隐藏浮动小助手
     */
    private void dismissFloatView() {
        channel.dismissFloatViewImpl();
    }

    public static OneSDKCore getInstance() {
        return instance;
    }

    /**
     * Channels always get a non-null callback. A null from the game is replaced by one that does
     * nothing, so channels can call onComplete without checking.
     */
    private IOneSDKAPICallback.ICompleteCallback wrapCallback(IOneSDKAPICallback.ICompleteCallback callback) {
        return callback == null ? new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
                // do nothing
            }
        } : callback;
    }

    /**
     * 发起支付
     *
     * @param orderParams 订单参数
     */
    private void doPay(final OneSDKOrderParams orderParams) {
        // These preconditions throw PayException instead of calling payCallback, so in these cases
        // the game gets no pay result callback.
        if (appInfo == null) {
            throw new PayException("appInfo is null");
        }

        if (account == null) {
            throw new PayException("account is null");
        }

        if (orderParams == null) {
            throw new PayException("orderParams is null");
        }
        // The start event is logged before validation, so an order that fails validation is
        // counted as started and then as a game failure.
        InnerAnalyticsAPI.getInstance().logOrder_GameOrderStart(orderParams);
        if (orderParams.validateParams()) {
            // The channel may supply its own order params. A null return falls back to
            // DefaultOrderParams built from the game's params.
            BaseOrderParams baseparams = channel.onPayInit(orderParams);
            if (baseparams == null) {
                baseparams = new DefaultOrderParams(orderParams);
            }

            // A final copy is needed because the anonymous tips listener below captures it.
            final BaseOrderParams orderBaseParams = baseparams;

            LogUtil.d("OneSDKCore", "OneSDKOrderParams:" + JsonUtil.toJson(orderParams));

            boolean isRealUser = false;
            boolean isNotMinor = false;
            try {
                // The fatigue module is looked up by name, so this class still works when that
                // module is absent. The static fatigueAPI() returns the API object, its
                // getFatigueBaseInfo() returns a bean, and the bean is read through getRealUser
                // and getAccountType.
                Class<?> baseSDKCls = Class.forName("com.brimemex.onefunction.open.OneFunctionSDK");
                Class<?> consumeControlApiCls = Class.forName("com.brimemex.onefunction.open.sub.FatigueAPI");
                Class<?> getFatigueBaseInfoBeanCls = Class.forName("com.brimemex.onefunction.open.bean.FatigueBaseInfo");

                Object sdkObject = baseSDKCls.getMethod("fatigueAPI").invoke(null);
                Object consumeControlApiObject = consumeControlApiCls.getMethod("getFatigueBaseInfo").invoke(sdkObject);
                Method getRealUserMethod = getFatigueBaseInfoBeanCls.getMethod("getRealUser");
                Method getAccountTypeMethod = getFatigueBaseInfoBeanCls.getMethod("getAccountType");
                // These casts unbox the reflective result. A null or non-Integer return throws,
                // and the catch below handles it.
                int realUserFlag = (int) getRealUserMethod.invoke(consumeControlApiObject);
                isRealUser = (realUserFlag == 1);

                int accountType = (int) getAccountTypeMethod.invoke(consumeControlApiObject);
                isNotMinor = (accountType == 0);

            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            // The tips dialog appears only when getRealUser returns 1 and getAccountType returns
            // 0. Continuing takes the same path as the else branch. Cancelling reports failure
            // with an empty order id, because no order has been created yet.
            if (isRealUser && isNotMinor) {
                MinorOrderTipsTask minorOrderTips = new MinorOrderTipsTask(gameActivity, orderParams, baseparams, new MinorOrderTipsTask.Listener() {
                    @Override
                    public void onContinue() {
                        payThroughChannel(orderParams, orderBaseParams);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed\tmsg :MinorOrderTips-dialog-fail");
                        ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                        payCallback.onPayFailed("", "onOneSDKPayOrderFail：msg = " + OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                        InnerAnalyticsAPI.getInstance().logOrder_NotifyGameFail();
                    }
                });
                minorOrderTips.execute();
            } else {
                payThroughChannel(orderParams, baseparams);
            }
        } else {
            LogUtil.e("OneSDKCore", "onOneSDKPayOrderFailed : orderParams validate failed");
            ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);

            payCallback.onPayFailed("", "onOneSDKPayOrderFailed : orderParams validate failed");
            InnerAnalyticsAPI.getInstance().logOrder_NotifyGameFail();
        }
    }

    /**
     * Payment runs in two stages: PayOrderTask creates the OneSDK order, and on success the
     * channel pays it through channelPay. channelPay relays each result to analytics and to
     * payCallback, reading payCallback when the result arrives rather than when the order began.
     */
    private void payThroughChannel(final OneSDKOrderParams orderParams, BaseOrderParams baseOrderParams) {
        final ChannelPay channelPay = new ChannelPay() {
            // Stays empty until the order task succeeds, so results reported before that carry ""
            // as the order id.
            private String mOrderId = "";

            @Override
            public void onCommonChannelPayCancelled() {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InnerAnalyticsAPI.getInstance().logOrder_ChannelOrderCancel(mOrderId);
                        LogUtil.d("OneSDKCore", "onCommonChannelPayCancelled");
                        payCallback.onPayCancelled(mOrderId);
                        InnerAnalyticsAPI.getInstance().logOrder_NotifyGameCancel();
                    }
                });
            }

            @Override
            public void onCommonChannelPayFail(final int errorCode, final String msg) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InnerAnalyticsAPI.getInstance().logOrder_ChannelOrderFail(mOrderId);
                        LogUtil.d("OneSDKCore", "onCommonChannelPayFail errorCode :" + errorCode + "\tmsg :" + msg);
                        ToastUtil.makeToastChannelSDK(gameActivity, channel.getChannelName(), OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                        payCallback.onPayFailed(mOrderId, "onCommonChannelPayFail：msg = " + msg + "\terrorCode = " + errorCode);
                        InnerAnalyticsAPI.getInstance().logOrder_NotifyGameFail();
                    }
                });
            }

            @Override
            public void onCommonChannelPaySucceed() {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InnerAnalyticsAPI.getInstance().logOrder_ChannelOrderSuccess(mOrderId);
                        LogUtil.d("OneSDKCore", "onCommonChannelPaySucceed");
                        payCallback.onPaySucceed(mOrderId);
                        InnerAnalyticsAPI.getInstance().logOrder_NotifyGameSuccess();
                    }
                });
            }

            @Override
            public void onCommonChannelPayUnknow(final String msg) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InnerAnalyticsAPI.getInstance().logOrder_ChannelOrderUnknown(mOrderId);
                        LogUtil.d("OneSDKCore", "onCommonChannelPayUnknow msg :" + msg);
                        payCallback.onPayUnkown(mOrderId, msg);
                        InnerAnalyticsAPI.getInstance().logOrder_NotifyGameUnknown();
                    }
                });
            }

            // Unlike the channel callbacks above, this one does not hop threads itself. The order
            // task's failure handler below already calls it inside runOnUiThread.
            @Override
            public void onOneSDKPayOrderFailed(final int errorCode, final String msg) {
                LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed errorCode :" + errorCode + "\tmsg :" + msg);
                ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                payCallback.onPayFailed(mOrderId, "onOneSDKPayOrderFail：msg = " + msg + "\terrorCode = " + errorCode);
                InnerAnalyticsAPI.getInstance().logOrder_NotifyGameFail();
            }

            // Only logs. The game hears of success only later, through onCommonChannelPaySucceed.
            @Override
            public void onOneSDKPayOrderSucceed() {
                LogUtil.d("OneSDKCore", "onOneSDKPayOrderSucceed");
            }

            @Override
            void setOrderId(String orderId) {
                // A null id is ignored, so the previous value, initially "", is kept.
                if (orderId != null) {
                    mOrderId = orderId;
                }
            }

        };
        // The product id is captured here for the channel-order start event logged after the
        // OneSDK order succeeds.
        String pid = baseOrderParams.getProductId();
        InnerAnalyticsAPI.getInstance().logOrder_OneOrderStart();
        PayOrderTask payOrder = new PayOrderTask(gameActivity, orderParams, baseOrderParams, new IOneSDKChannelPay() {
            @Override
            public void onOneSDKPayOrderFailed(final int errorCode, final String msg) {
                InnerAnalyticsAPI.getInstance().logOrder_OneOrderFail(orderParams, String.valueOf(errorCode));
                LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed errorCode :" + errorCode + "\tmsg :" + msg);
                // Codes 9000 through 9999 with a non-empty message show the server's own text.
                // Everything else shows the generic pay error: for example 8999, 10000, or 9001
                // with an empty message.
                if (errorCode < 10000 && errorCode >= 9000 && !TextUtils.isEmpty(msg)) {
                    ToastUtil.makeToast(gameActivity, msg, false);
                } else {
                    ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                }
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channelPay.onOneSDKPayOrderFailed(errorCode, msg);
                    }
                });
            }

            @Override
            public void onOneSDKPayOrderSucceed(final String extraOne, final String orderId) {
                InnerAnalyticsAPI.getInstance().logOrder_OneOrderSuccess(orderParams, orderId);
                LogUtil.d("OneSDKCore", "onOneSDKPayOrderSucceed orderId :" + orderId + "\textraOne :" + extraOne);
                channelPay.onOneSDKPayOrderSucceed();
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InnerAnalyticsAPI.getInstance().logOrder_ChannelOrderStart(orderId, pid);
                        // The order id is set before onPayImpl, so every channel result callback
                        // reports it. extraOne from the order response is handed to the channel
                        // unchanged.
                        channelPay.setOrderId(orderId);
                        channel.onPayImpl(orderParams, extraOne, channelPay);

                    }
                });
            }
        });
        payOrder.execute();
    }

    /**
     * 配置OneSDK
     */
    private void setupConfig(String appKey,
                             String channelVersion,
                             String configFileName,
                             ConfigReader configReader) throws JSONException {
        // setBasic runs before readConfigFileName. A JSONException propagates into startInit's
        // catch and fails init.
        this.configReader = configReader;
        this.configReader.setBasic(appKey, channelVersion);
        this.configReader.readConfigFileName(configFileName);
    }

    /**
     * 调用时间间隔检查, 目的是为了防止 游戏侧过度调用多次, 导致的重复执行, 甚至重复支付;
     *
     * @return 返回true，则距上次调用已超过2秒，可以执行
     */
    private boolean checkInterval(CallAction action) {
        long now = System.currentTimeMillis();
        long last = 0;

        // The first call for an action finds no entry, so last stays 0 and the check passes.
        if (lastCallTimes.get(action) != null) {
            last = lastCallTimes.get(action);
        }
        // The comparison is strict, so calls exactly 2000 ms apart are rejected. Example: a call
        // at 0 is accepted, a call at 1500 is rejected and not recorded, and a call at 2001 is
        // accepted because 2001 - 0 > 2000.
        boolean result = now - last > 2000;

        if (result) {
            lastCallTimes.put(action, now);
        }

        LogUtil.d("OneSDKCore", "checkInterval result = " + result);

        return result;
    }

    public static void loadChannel() {
        // While multidex is enabled but not yet loaded, this waits on the SDKMultidexApplication
        // class monitor until another thread notifies it. An interrupt only logs, and loading
        // continues anyway.
        if (channel == null) {
            synchronized (SDKMultidexApplication.class) {
                try {
                    if (SDKMultidexApplication.useMutiDex() && !SDKMultidexApplication.hasLoadMutiDex()) {
                        SDKMultidexApplication.class.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                try {
                    // 从多dex里获取class, 如果获取不到, 说明common没有同渠道和common放到同一个dex里, 那么走后面流程;
                    channel = (OneSDKChannelBase)
                            Class.forName("com.brimemex.onesdk.onesdkcommon.onesdkchannel.OneSDKChannel").newInstance();
                } catch (Exception e) {

                    // The channel class was not found on the main class path. PluginLoader
                    // prepares common.jar against the game activity and creates the channel from
                    // it instead.
                    Log.d("OneSDKCore", "Loading OneSDKChannel failed, Checking common.jar!");

                    // 加载主工程外的插件jar
                    PluginLoader.getInstance().prepare(OneSDKContext.getGameActivity(), "common.jar");
                    PluginLoader.getInstance().load();

                    channel = PluginLoader.getInstance().newInstance(OneSDKChannelBase.class);
                }
            }
        }
    }

    public OneSDKIdentification getIdentification() {
        return channel.getChannelIdentification();
    }

    public String getLoginSchemeVersion() {
        // appInfo is created only in startInit, after parameter validation, so these getters
        // return "" or 0 until some init has got that far.
        return appInfo == null ? "" : appInfo.getLoginSchemeVersion();
    }

    public int getAppId() {
        return appInfo == null ? 0 : appInfo.getAppId();
    }

    public String getAppKey() {
        return appInfo == null ? "" : appInfo.getAppKey();
    }

    public int getChannelId() {
        return appInfo == null ? 0 : appInfo.getChannelId();
    }

    public String getChannelName() {
        return appInfo == null ? "" : appInfo.getChannelName();
    }

    public String getChannelVersion() {
        return appInfo == null ? "" : appInfo.getChannelVersion();
    }

    public String getPaySchemeVersion() {
        return appInfo == null ? "" : appInfo.getPaySchemeVersion();
    }

    public OneSDKOrderInfo getOrderInfo() {
        // Created lazily under the class lock with a second check, so concurrent first calls share
        // one instance. Nothing in this class clears it.
        if (orderInfo == null) {
            synchronized (OneSDKCore.class) {
                if (orderInfo == null) {
                    orderInfo = new OneSDKOrderInfo();
                }
            }
        }
        return orderInfo;
    }

    public void onRestart2() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A restart is counted as a new game start for analytics only when the dev facade
                // reports a nonzero app id.
                if (OneSDKDevFacade.INSTANCE.getAppId() != 0) {
                    InnerAnalyticsAPI.getInstance().logStartGame();
                    InnerAnalyticsAPI.getInstance().onRestart();
                }
            }
        });
    }

    public OneSDKChannelBase getChannel2() {
        return channel;
    }

    public final void initSdk(
            int appId,
            String appKey,
            IOneSDKAPICallback.IInitCallback initCallback,
            IOneSDKAPICallback.ILoginCallback loginCallback,
            IOneSDKAPICallback.ILogoutCallback logoutCallback) {

        // The activity is refreshed from the context. A null activity or any null callback throws
        // on the caller's thread, before any state is changed.
        gameActivity = OneSDKContext.getGameActivity();
        if (gameActivity == null) {
            throw new InitException("GameActivity is null");
        }
        if (initCallback == null || loginCallback == null || logoutCallback == null) {
            throw new InitException("IInitCallBack || ILoginCallBack || ILogoutCallBack is null");
        }
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 检查初始化时间间隔（2s内重复调用, 视为重复）
                if (checkInterval(CallAction.INIT)) {
                    // All gates and login state are reset. Incrementing initGeneration and
                    // removing the pending timeout message stop leftover splash timers, channel
                    // callbacks and the 3 s fallback of an earlier batch from affecting this one.
                    initState = ProcessState.PROCESSING;
                    channelInitState = ProcessState.PROCESSING;
                    timeoutState = ProcessState.PROCESSING;
                    initGeneration++;
                    timeoutHandler.removeMessages(timeoutMessageWhat);
                    loggedIn = false;
                    account = null;
                    roleInfo = null;
                    OneSDKCore.this.appId = appId;
                    OneSDKCore.this.appKey = appKey;
                    channelId = channel.getChannelId();
                    channelName = channel.getChannelName();
                    channelVersion = channel.getChannelVersion();
                    // Example: channel name "demo", version "3.1" and app id 1001 give
                    // "Android_demo_v3.1_1001.config".
                    configFileName = "Android_" + channelName + "_v" + channelVersion + "_" + appId + ".config";

                    LogUtil.d("OneSDKCore", "channelId = " + channelId + "  channelName = " + channelName + "  channelVersion = " + channelVersion);
                    LogUtil.d("OneSDKCore", "configFileName = " + configFileName);
                    OneSDKCore.this.initCallback = initCallback;
                    OneSDKCore.this.loginCallback = loginCallback;
                    OneSDKCore.this.logoutCallback = logoutCallback;
                    // With debug logging on, a warning dialog is shown. It does not block, and
                    // init continues at once behind it.
                    if (LogUtil.isDebug()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(gameActivity);
                        builder
                                .setCancelable(false)
                                .setMessage("请注意，您的当前客户端开启了OneSDK的日志开启开关，请游戏研发同学在上线前，关闭相关日志开关代码，不然影响用户使用。")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    // Called only after every field that startInit validates or reads has been
                    // assigned.
                    startInit();
                }
            }
        });
    }

    /**
     * Callable from any thread. The login task is always created and executed on the UI thread.
     */
    protected void startChannelLogin(Activity activity, BaseLoginParams baseLoginParams, IOneSDKChannelLogin channelOneLogin) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelLoginTask loginTask = new ChannelLoginTask(activity, baseLoginParams, channelOneLogin);
                loginTask.execute();
            }
        });
    }

    /**
     * Replaces the callback passed to initSdk. Unlike initSdk, this does not check for null.
     */
    public void setLoginCallback(final IOneSDKAPICallback.ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setLogoutCallback(final IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void sendChannelUserInfo(OneSDKChannelUserInfo oneSDKChannelUserInfo) {
        // Runs on the caller's thread, with no init, login or interval check.
        ChannelUserInfoTask userInfoTask = new ChannelUserInfoTask(gameActivity, oneSDKChannelUserInfo);
        userInfoTask.execute();
    }

    public void pay(final OneSDKOrderParams orderParams, final IOneSDKAPICallback.IPayCallback callBack) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is replaced before the checks, so even a rejected call changes
                // where the results of an order already in progress are delivered. Rejected calls
                // get no pay callback, only the init or login toast, and nothing at all when
                // throttled.
                OneSDKCore.this.payCallback = callBack;
                if (checkInterval(CallAction.PAY)
                        && checkInitialized()
                        && checkLoggedIn()) {
                    doPay(orderParams);
                    return;
                }
            }
        });
    }

    public void purchase(final OneSDKPurchaseInfo purchaseInfo, final IOneSDKAPICallback.IPayCallback callBack) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // There is no interval check here. The nested pay call applies the PAY throttle
                // and repeats the init and login checks.
                if (checkInitialized() && checkLoggedIn()) {
                    OneSDKOrderParams orderParams = Purchase2PayParams.convert(purchaseInfo);
                    // A null conversion still reaches pay, where doPay throws PayException. Fields
                    // a purchase lacks get fixed values: exchange rate 1, balance "0", VIP and
                    // level from the cached role or "0", and a description copied from the product
                    // name.
                    if (orderParams != null) {
                        orderParams.setExchangeRate(1);
                        orderParams.setBalance("0");
                        orderParams.setVip(roleInfo == null ? "0" : roleInfo.getVip());
                        orderParams.setLv(roleInfo == null ? "0" : roleInfo.getLevel());
                        orderParams.setPartyName("");
                        orderParams.setCompany("");
                        orderParams.setCurrencyName("");
                        orderParams.setProductDesc(orderParams.getProductName());
                        orderParams.setAppName(AppUtil.getAppName(gameActivity));
                    }
                    pay(orderParams, callBack);
                }
            }
        });
    }

    public void submitCreateRole(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callBack) {
        // A null userInfo is ignored without calling the callback.
        if (userInfo == null) {
            return;
        }
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Recreates role info if login, logout or exit server cleared it, so purchase uses
                // the latest submitted role values.
                getRoleInfo().updateRoleInfo(userInfo);
                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitCreateRoleUserinfo(userInfo, wrapCallback(callBack));
            }
        });
    }

    public void onChannelLogoutFail2(final String msg) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "onChannelLogoutFail msg :" + msg);
                logoutCallback.onLogoutFailed(msg);
            }
        });
    }

    public void callCommonFunction(String funName, OneSDKParam oneSDKParam, IOneSDKListener... listeners) {
        // An unsupported function is only logged, and its listeners are never called.
        if (channel.commonIsSupportFunction(funName)) {
            LogUtil.d("OneSDKCore", "onesdkCommonCallFunction :" + funName + ": true");
            channel.commonCallFunction(funName, oneSDKParam, listeners);
        } else {
            LogUtil.d("OneSDKCore", "onesdkCommonCallFunction :" + funName + ": false");
        }
    }

    public void setDebug(boolean debugOpen) {
        // The same switch decides whether initSdk shows its debug warning dialog.
        LogUtil.setDebug(debugOpen);
    }

    /**
     * 角色进入游戏信息提交
     *
     * @param userInfo 用户信息 {@link OneSDKUserInfo}
     * @param callBack 提交结果回调
     */
    public void submitEnterServer(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callBack) {
        if (userInfo == null) {
            return;
        }
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRoleInfo().updateRoleInfo(userInfo);
                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitEnterServerUserinfo(userInfo, wrapCallback(callBack));
            }
        });
    }

    /**
     * 确认common功能是否支持
     */
    public boolean isCommonFunctionSupported(String funName) {
        return channel.commonIsSupportFunction(funName);
    }

    public HashMap<String, Param> getInitConfig() {
        // configReader is assigned only in startInit, so the config getters need an init that
        // reached setupConfig.
        return configReader.getInitConfig();
    }

    /**
     * 角色升级信息提交
     *
     * @param userInfo 用户信息 {@link OneSDKUserInfo}
     * @param callBack 提交结果回调
     */
    public void submitLevelUp(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callBack) {
        if (userInfo == null) {
            return;
        }
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRoleInfo().updateRoleInfo(userInfo);
                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitLevelUpUserinfo(userInfo, wrapCallback(callBack));
            }
        });
    }

    public HashMap<String, Param> getLoginConfig() {
        return configReader.getLoginConfig();
    }

    /**
     * 角色离开游戏信息提交
     *
     * @param userInfo 用户信息 {@link OneSDKUserInfo}
     * @param callBack 提交结果回调
     */
    public void submitExitServer(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callBack) {
        if (userInfo == null) {
            return;
        }
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Leaving the server clears the cached role, so a later purchase falls back to "0"
                // for VIP and level.
                roleInfo = null;
                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitExitServerUserinfo(userInfo, wrapCallback(callBack));
            }
        });
    }

    public HashMap<String, Param> getPayConfig() {
        return configReader.getPayConfig();
    }

    public void login() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 检查登录时间间隔（2s内重复调用, 视为重复）
                if (checkInterval(CallAction.LOGIN) && checkInitialized()) {
                    InnerAnalyticsAPI.getInstance().logLoginBeginSDK();
                    channel.onLoginImpl(new IChannelLogin() {
                        @Override
                        public void onOneSDKLoginSucceed() {
                            gameActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onOneSDKLoginSucceed");
                                    InnerAnalyticsAPI.getInstance().logLoginSuccessSDK();
                                    // Clears the role cached for any previous account. getAccount
                                    // creates an empty account if the channel never filled one, so
                                    // the id and token are never read from null.
                                    roleInfo = null;
                                    loggedIn = true;
                                    loginCallback.onLoginSucceed(getAccount().getUserId(), getAccount().getToken());
                                    showFloatView();
                                }
                            });
                        }

                        @Override
                        public void onCommonChannelLoginFail(final int errorCode, final String msg) {
                            gameActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onCommonChannelLoginFail errorCode :" + errorCode + "\tmsg :" + msg);
                                    // Only channel-side failures show a toast, titled with the
                                    // channel name. OneSDK-side failures only report to the game.
                                    ToastUtil.makeToastChannelSDK(gameActivity, getChannelTitle(), OneSDKLocalConfig.getInstance().CORE_LOGIN);
                                    loginCallback.onLoginFailed("CommonChannelLoginFail：msg = " + msg + "\terrorCode = " + errorCode);
                                }
                            });
                        }

                        @Override
                        public void onCommonChannelLoginSucceed() {
                            // Only logs. The game learns of success through onOneSDKLoginSucceed,
                            // after OneSDK's own step.
                            LogUtil.d("OneSDKCore", "onCommonChannelLoginSucceed");
                        }

                        @Override
                        public void onCommonChannelLoginCancelled() {
                            gameActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onCommonChannelLoginCancelled");
                                    loginCallback.onLoginCancelled();
                                }
                            });
                        }

                        @Override
                        public void onOneSDKLoginFail(final int errorCode, final String msg) {
                            gameActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onOneSDKLoginFail errorCode :" + errorCode + "\tmsg :" + msg);
                                    loginCallback.onLoginFailed("OneSDKChannelLoginFail：msg = " + msg + "\terrorCode = " + errorCode);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    public void logout() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 检查登出时间间隔（2s内重复调用, 视为重复）
                if (checkInterval(CallAction.LOGOUT) && checkInitialized() && checkLoggedIn()) {
                    channel.onLogoutImpl(new IChannelLogout() {
                        @Override
                        public void onChannelLogoutSucceed() {
                            finishLogout();
                        }

                        @Override
                        public void onChannelLogoutFail(String msg) {
                            onChannelLogoutFail2(msg);
                        }
                    });
                }
            }
        });
    }

    public void finishLogout() {
        // Public so a channel can end the session directly. It repeats the checks, so a second
        // call after logout only shows a toast. On success it clears login, account and role
        // before telling the game and hiding the float view.
        if (checkInitialized() && checkLoggedIn()) {
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InnerAnalyticsAPI.getInstance().logLogoutSDK();
                    loggedIn = false;
                    account = null;
                    roleInfo = null;
                    logoutCallback.onLogoutSucceed();
                    dismissFloatView();
                }
            });
        }
    }

    public void destroyFloatView() {
        channel.destroyFloatViewImpl();
    }

    public boolean isInitialized() {
        boolean initSucceed = false;
        // The same gates as checkInitialized, but without the toast. The timeout gate is not
        // included.
        if (initState == ProcessState.SUCCESS && channelInitState == ProcessState.SUCCESS) {
            initSucceed = true;
        } else {
            LogUtil.d("OneSDKCore", "checkInit false");
        }
        return initSucceed;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isDebug() {
        return LogUtil.isDebug();
    }

    public String getUserId2() {
        return getAccount().getUserId();
    }

    public String getToken2() {
        return getAccount().getToken();
    }

    public int getRawChannelId() {
        return channel.getChannelId();
    }

    public int getMainChannelId() {
        return channel.getMainChannelId();
    }

    public int getAppVersionCode() {
        return AppVersionUtil.getVersionCode(gameActivity);
    }

    public String getChannelTitle() {
        return channel.getChannelName();
    }

    public int getSdkType() {
        return 2;
    }

    public String getChannelKey() {
        // Built from appInfo values, for example "demo_12". It becomes "_0" before init, because
        // the getters fall back to "" and 0.
        return getChannelName() + "_" + getChannelId();
    }

    public String getChannelUniqueId() {
        // Channel id plus app version code, for example "12_345".
        return getChannelId() + "_" + AppVersionUtil.getVersionCode(gameActivity);
    }

    public String getIp() {
        return getAccount().getIP();
    }

    public OneSDKAccount getAccount() {
        // A fresh empty account is created whenever logout or initSdk has cleared it, so
        // getUserId2, getToken2 and getIp never dereference null.
        if (account == null) {
            synchronized (OneSDKCore.class) {
                account = new OneSDKAccount();
            }
        }
        return account;
    }

    public OneSDKRoleInfo getRoleInfo() {
        if (roleInfo == null) {
            synchronized (OneSDKCore.class) {
                roleInfo = new OneSDKRoleInfo();
            }
        }
        return roleInfo;
    }

    public OneSDKChannel getChannelInfo() {
        // This local shadows the static channel field. The defaults come from the channel title.
        // Channel ids of 100 or less, including 0 before init, are looked up through
        // ChannelsReader, and a match replaces the defaults.
        OneSDKChannel channel = new OneSDKChannel();
        channel.setBiName(getChannelTitle());
        channel.setChannelName(getChannelTitle());
        channel.setChannelDesc(getChannelTitle());
        if (getChannelId() <= 100) {
            OneSDKChannel onLineChannel = new ChannelsReader().getChannel(getChannelId());
            if (onLineChannel != null) {
                channel = onLineChannel;
            }
        }
        return channel;
    }

    public String getAppUuid() {
        String uuid = DeviceUtils.getDeviceUUID(gameActivity);
        // A null UUID is logged and returned as "", so callers always get a string.
        if (uuid == null) {
            LogUtil.e(OneSDKCore.class.getSimpleName(), "Please calling 'onesdkGetAppUUID' in or after OneSDK's callback method 'onInitSucceed'!");
            uuid = "";
        }
        return uuid;
    }

    /**
     * Keys for checkInterval. Each action has its own timestamp, so a login right after init is
     * not throttled by the init call.
     */
    private static enum CallAction {
        INIT,
        LOGIN,
        PAY,
        LOGOUT
    }

    /**
     * The state of each init gate. Only SUCCESS and FAIL are tested by notifyInitResult;
     * PROCESSING means still waiting.
     */
    private static enum ProcessState {
        PROCESSING,
        SUCCESS,
        FAIL
    }
}
