/*
 * Adapts the OneSDK channel base to the UCGameSdk: it initializes that SDK and runs login,
 * payment, logout, role-data submission and the back-key exit dialog, turning SDK results into
 * calls on the IChannelInit, IChannelLogin and IChannelPay callbacks. SDK results arrive later on
 * three SDKEventReceiver objects, registered at init, login and pay time and all unregistered
 * together in ucDestory. Login has two stages: the SDK's sid is handed to loginOneSDK, and the
 * accountId read from the OneSDK reply is kept in a field that every later payment requires. Each
 * payment first parses sign, callbackInfo and notifyUrl from the server's extra JSON into fields,
 * then builds the SDK pay parameters from them. When init sees the Activity brought to front it
 * sets mRepeatCreate and exits the process, and most lifecycle overrides check that flag before
 * forwarding to the base class.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonLoginParams;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonOrderParams;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevConfig;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UC渠道接入。
 */
public final class OneSDKChannel extends OneSDKChannelBase {

    /**
     * Set only by the OneSDK login success callback, from the "channelUid" key of its reply. It
     * stays empty until then, and ucSdkPay refuses to pay while it is empty; onPayInit also copies
     * it into the order.
     */
    private String accountId = "";
    /**
     * sign, callbackInfo and notifyUrl are overwritten by optOrderMsg on every payment. If the
     * extra string fails to parse, the values from the previous payment stay in place.
     */
    private String sign = "";
    private String callbackInfo = "";
    private String notifyUrl = "";
    /**
     * CHANNEL_NAME and CHANNEL_VERSION are put in front of every printOp log line.
     */
    private static final String TAG = "OneSDKChannel";
    private static final String CHANNEL_NAME = "uc";
    /**
     * Returned by both getMainChannelId and getChannelId.
     */
    private static final int CHANNEL_ID = 2;
    private static final String CHANNEL_VERSION = "4.7.1";
    /**
     * PAY_VERSION and LOGIN_VERSION are handed to the base class through getPaySchemeVersion and
     * getLoginSchemeVersion.
     */
    private static final String PAY_VERSION = "2";
    private static final String LOGIN_VERSION = "2";
    /**
     * 实名认证意图 和状态查询
     */
    public static final String FUN_GET_CERTIFICATIOPN_INTENT = "funGetCertificationIntent";
    /**
     * commonIsSupportFunction returns false for this name, because it matches only
     * FUN_GET_CERTIFICATIOPN_INTENT.
     */
    public static final String FUN_GET_REAL_NAME_AUTH_STATUS = "funGetCertificationInfo";
    // Activity被重复创建时为true，此时跳过大部分生命周期回调
    private boolean mRepeatCreate = false;

    /**
     * The callbacks are stored when each impl method runs so the event receivers, which fire
     * later, can reach the most recent caller. Each new call replaces the stored one.
     */
    private IChannelLogin mIChannelLogin;
    private IChannelInit mIChannelInit;
    private IChannelPay mIChannelPay;
    /**
     * Set by onKeyDown. It is read by ucExit when the SDK exit call throws, and by the exit
     * handler in receiver.
     */
    private IOneSDKAPICallback.IExitCallback mExitCallBack;

    @Override
    protected String getPaySchemeVersion() {
        return PAY_VERSION;
    }

    @Override
    protected String getLoginSchemeVersion() {
        return LOGIN_VERSION;
    }

    /**
     * 打印订单信息
     *
     * @param orderInfo
     */
    private void dumpOrderInfo(OrderInfo orderInfo) {
        // A null orderInfo logs nothing. The four fields are appended with no separator between
        // them and are only written to the debug log.
        if (orderInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
            sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
            sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
            sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
            LogUtil.d(TAG, "callback orderInfo = " + sb);
        }
    }

    /**
     * 返回OneSDK的开发环境配置（大陆线上环境）。
     *
     * @return
     */
    @Override
    public OneSDKDevConfig initOneSDKDevEnv() {
        // Fixed to mainland online networking and mainland locale. No config value is read here.
        return new OneSDKDevConfig.Builder(DownloadParams.NetMode.MAINLAND_ONLINE)
                .localeMode(OneSDKLocalConfig.LocaleMode.MAINLAND)
                .build();
    }

    /**
     * 调用渠道SDK的初始化方法。
     *
     * @param iChannelInit
     */
    @Override
    public void onInitImpl(IChannelInit iChannelInit) {
        LogUtil.d(TAG, "onInitImpl: " + getActivity());
        printOp(OP_CHAN.INIT);
        // Stored before the SDK is initialized so the init success and failure handlers in
        // receiver can report to it.
        mIChannelInit = iChannelInit;
        // Activity被带到前台而重复创建时，直接退出进程，不再初始化
        if ((getActivity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.e(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            // The flag is set before System.exit(0). iChannelInit gets no callback on this path.
            mRepeatCreate = true;
            System.exit(0);
        } else {
            // Registered before initSdk so its init result handlers are in place when the SDK
            // reports. It is removed again in ucDestory.
            UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
            // Both "uc_gameId" and "orientation" must be present in the init config, because their
            // values are read without a null check.
            HashMap<String, Param> hashMap = getInitConfig();
            String uc_gameId = hashMap.get("uc_gameId").getStringValue();
            boolean isLandscape = hashMap.get("orientation").getBooleanValue();
            ParamInfo gameParamInfo = new ParamInfo();
            try {
                // Integer.valueOf rejects a non-numeric id or one outside int range, e.g. "abc" or
                // "99999999999". The failure is reported and the method returns before initSdk,
                // while receiver stays registered.
                gameParamInfo.setGameId(Integer.valueOf(uc_gameId));
            } catch (Exception e) {
                e.printStackTrace();
                iChannelInit.onChannelInitFail("gameid wrong: " + uc_gameId);
                printOp(OP_CHAN.INIT_FAIL);
                return;
            }
            /***************横竖屏声明****************/
            if (isLandscape) {
                // A config value of true selects LANDSCAPE, and false selects PORTRAIT.
                gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
            } else {
                gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
            }
            SDKParams initParams = new SDKParams();
            initParams.put("gameParams", gameParamInfo);
            initParams.put("game_had_request_permission", true);
            LogUtil.d(TAG, "onInitImpl: sdkParams: " + initParams);
            try {
                // On success the result comes later through receiver. Exceptions thrown right here
                // are reported to iChannelInit at once.
                UCGameSdk.defaultSdk().initSdk(getActivity(), initParams);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
                iChannelInit.onChannelInitFail("未传入Activity");
                printOp(OP_CHAN.INIT_FAIL);
            } catch (Exception e) {
                e.printStackTrace();
                iChannelInit.onChannelInitFail(e.getMessage());
                printOp(OP_CHAN.INIT_FAIL);
            }
        }
    }

    /**
     * 调用渠道SDK的登录方法。
     *
     * @param iChannelLogin
     */
    @Override
    public void onLoginImpl(IChannelLogin iChannelLogin) {
        LogUtil.d(TAG, "onLoginImpl: ");
        printOp(OP_CHAN.LOGIN);
        mIChannelLogin = iChannelLogin;
        // Registered on every login call, and removed only in ucDestory.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(loginReceiver);
        try {
            // The login result arrives on loginReceiver. Exceptions thrown right here are mapped
            // to codes -1 (no Activity), -2 (not initialized) and -3 (anything else).
            UCGameSdk.defaultSdk().login(getActivity(), null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            iChannelLogin.onCommonChannelLoginFail(-1, "未传入Activity");
            printOp(OP_CHAN.LOGIN_CHANN_FAIL);
        } catch (AliNotInitException e) {
            e.printStackTrace();
            iChannelLogin.onCommonChannelLoginFail(-2, "未初始化");
            printOp(OP_CHAN.LOGIN_CHANN_FAIL);
        } catch (Exception e) {
            e.printStackTrace();
            iChannelLogin.onCommonChannelLoginFail(-3, e.getMessage());
            printOp(OP_CHAN.LOGIN_CHANN_FAIL);
        }
    }

    /**
     * This is the second login stage: the channel sid becomes the channel token for the base
     * class's loginOneSDK overload. The only caller in this class passes "" as channelUid. On
     * success the accountId is read from extraone, and an empty one counts as failure with code
     * -1.
     */
    private void loginOneSDK(final String channelUid, final String sid) {
        LogUtil.d(TAG, "loginOneSDK: sid: " + sid);
        CommonLoginParams commonLoginParams = new CommonLoginParams();
        commonLoginParams.setChannelUid(channelUid);
        commonLoginParams.setChannelToken(sid);
        loginOneSDK(getActivity(), commonLoginParams, new IOneSDKChannelLogin() {
            @Override
            public void onOneSDKChannelLoginSucceed(String extraone) {
                LogUtil.d(TAG, "onOneSDKChannelLoginSucceed: " + extraone);
                // Assigned even when the result is empty, so a reply that cannot be parsed also
                // clears any account kept from an earlier login.
                accountId = getAccontId(extraone);
                if (TextUtils.isEmpty(accountId)) {
                    String errorMsg = "accountid emtpy: " + accountId;
                    if (mIChannelLogin != null) {
                        mIChannelLogin.onOneSDKLoginFail(-1, errorMsg);
                    }
                    printOp(OP_CHAN.LOGIN_ONE_FAIL, errorMsg);
                } else {
                    if (mIChannelLogin != null) {
                        mIChannelLogin.onOneSDKLoginSucceed();
                    }
                    printOp(OP_CHAN.LOGIN_ONE_SUCCESS, accountId);
                }
            }

            @Override
            public void onOneSDKChannelLoginFailed(int result, String errorMsg) {
                // The failure code and message are passed through unchanged. When no login
                // callback is stored, the failure is only logged.
                LogUtil.d(TAG, "onOneSDKChannelLoginFailed: code: " + result + " msg: " + errorMsg);
                if (mIChannelLogin != null) {
                    mIChannelLogin.onOneSDKLoginFail(result, errorMsg);
                } else {
                    Log.d(TAG, "onOneSDKChannelLoginFailed: mIChannelLogin null");
                }
                printOp(OP_CHAN.LOGIN_ONE_FAIL, errorMsg);
            }
        });
    }

    /**
     * 根据extraOne信息拿到登录返回的accountId
     *
     * @param extraone
     * @return
     */
    protected String getAccontId(String extraone) {
        // For example, {"channelUid":"123"} yields "123". optString gives "" when the key is
        // absent, and malformed JSON is caught, so both cases return "".
        LogUtil.d(TAG, "login extraOne: " + extraone);
        String accountId = "";
        try {
            JSONObject jsonObject = new JSONObject(extraone);
            accountId = jsonObject.optString("channelUid");
            LogUtil.d(TAG, "accountId = " + accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountId;
    }

    /**
     * 生成渠道订单参数。
     */
    @Override
    public BaseOrderParams onPayInit(OneSDKOrderParams oneSDKOrderParams) {
        // Wraps the order params, adding the account id saved at login and a channel server id
        // that is always "0". If this is called before login has finished, the account id is
        // empty.
        CommonOrderParams commonOrderParams = new CommonOrderParams(oneSDKOrderParams);
        commonOrderParams.setAccountId(accountId);
        commonOrderParams.setChannelServerId("0");
        printOp(OP_CHAN.PAY_INIT, getPayPrintInfo(oneSDKOrderParams));
        return commonOrderParams;
    }

    @Override
    public void onPayImpl(OneSDKOrderParams orderParams, String extra, IChannelPay iChannelPay) {
        LogUtil.d(TAG, "onPayImpl: orderParams: " + orderParams + " \nextra: " + extra);
        mIChannelPay = iChannelPay;
        // payReceiver is registered again on every payment, and the callback is stored first so
        // its handlers can report to it.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(payReceiver);
        ucSdkPay(orderParams, extra);
    }

    /**
     * 将以分为单位的价格转换为元，最多保留两位小数
     *
     * @param price
     * @return
     */
    private String formatPrice(int price) {
        String priceStr = "";
        try {
            LogUtil.d(TAG, "formatPrice: " + price);
            // new BigDecimal(int) is exact, and dividing by 100 always gives a finite decimal, so
            // divide needs no scale or rounding mode and does not throw. For example, 650 gives
            // 6.5.
            BigDecimal price_b = new BigDecimal(price);
            BigDecimal yuan_b = price_b.divide(new BigDecimal(100));
            // The "0.##" pattern drops trailing zeros, so 650 is sent as "6.5", 600 as "6" and 0
            // as "0". The leading zero is kept, so 5 becomes "0.05".
            DecimalFormat df = new DecimalFormat("0.##");
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            // The separator is forced to '.' because both DecimalFormat and new
            // DecimalFormatSymbols() take the device locale's symbols, so a comma locale would
            // otherwise produce "6,5".
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);
            priceStr = df.format(yuan_b);
            LogUtil.d(TAG, "formatPrice: result: " + priceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception occurs, "" is returned, and ucSdkPay then rejects the order as a param
        // error.
        return priceStr;
    }

    private void ucSdkPay(OneSDKOrderParams orderParams, String extra) {
        LogUtil.d(TAG, "ucSdkPay: ");
        // Payment requires a finished OneSDK login. Without it the method fails with code -1
        // before any order id is read or extra is parsed.
        if (TextUtils.isEmpty(accountId)) {
            if (mIChannelPay != null) {
                mIChannelPay.onCommonChannelPayFail(-1, "param error, account id empty: " + accountId);
            }
            printOp(OP_CHAN.PAY_FAIL, "param error, account id empty: " + accountId);
            return;
        }
        // Obtained from the base class and sent to the SDK as cpOrderId.
        String oneSDKOrderId = getOneSDKOrderId();
        printOp(OP_CHAN.PAY, "orderid: " + oneSDKOrderId + getPayPrintInfo(orderParams));
        // Must run before the map is built, because it fills the sign, callbackInfo and notifyUrl
        // fields read just below.
        optOrderMsg(extra);
        Map<String, String> prama = new HashMap<String, String>();
        prama.put("callbackInfo", callbackInfo);
        prama.put("notifyUrl", notifyUrl);
        // The price is in fen and is turned into a yuan string, e.g. 199 becomes "1.99".
        String price = formatPrice(orderParams.getPrice());
        LogUtil.d(TAG, "price = " + price);
        prama.put("amount", price);
        LogUtil.d(TAG, "accountId = " + accountId);
        prama.put("cpOrderId", oneSDKOrderId);
        prama.put("accountId", accountId);
        // The sign type is always "MD5". The sign itself comes from the server's extra string and
        // is not computed here.
        prama.put("signType", "MD5");
        prama.put("sign", sign);
        SDKParams params = new SDKParams();
        Map<String, Object> payParams = new HashMap<String, Object>();
        payParams.putAll(prama);
        params.putAll(payParams);
        LogUtil.d(TAG, "支付参数：===========" + params);
        //这里判断如果有一个参数为空，则提示参数异常
        if (TextUtils.isEmpty(callbackInfo) || TextUtils.isEmpty(notifyUrl) || TextUtils.isEmpty(price) || TextUtils.isEmpty(oneSDKOrderId) || TextUtils.isEmpty(sign)) {
            if (mIChannelPay != null) {
                mIChannelPay.onCommonChannelPayFail(-2, "param error");
            }
            printOp(OP_CHAN.PAY_FAIL, "param error");
            return;
        }
        try {
            // The payment outcome arrives later on payReceiver. Exceptions thrown right here map
            // to -2 (illegal argument), -3 (no Activity) and -1 (anything else), and the same
            // codes are also used by the earlier checks.
            UCGameSdk.defaultSdk().pay(getActivity(), params);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (mIChannelPay != null) {
                mIChannelPay.onCommonChannelPayFail(-2, "SDKParams\u4e3a\u7a7a\u65f6\u8c03\u2f64\u6b64\u63a5\u2f1d\u5c06\u629b\u51fa\u5f02\u5e38\u3002: " + e.toString());
            }
            printOp(OP_CHAN.PAY_FAIL);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            if (mIChannelPay != null) {
                mIChannelPay.onCommonChannelPayFail(-3, "\u4f20\u2f0a\u7684activity\u4e3a\u7a7a\u65f6\u629b\u51fa\u6b64\u5f02\u5e38\u3002: " + e.toString());
            }
            printOp(OP_CHAN.PAY_FAIL);
        } catch (Exception e) {
            e.printStackTrace();
            if (mIChannelPay != null) {
                mIChannelPay.onCommonChannelPayFail(-1, "charge failed - Exception: " + e.toString());
            }
            printOp(OP_CHAN.PAY_FAIL);
        }
    }

    /**
     * 从extra中解析sign，callbackInfo，notifyUrl等参数
     *
     * @param extra
     */
    private void optOrderMsg(String extra) {
        // Keys that are absent become "", which ucSdkPay's empty check then rejects. Input that is
        // not valid JSON is caught, and the fields keep their previous values.
        LogUtil.d(TAG, "optOrderMsg extraOne: " + extra);
        try {
            JSONObject jsonObject = new JSONObject(extra);
            sign = jsonObject.optString("sign");
            callbackInfo = jsonObject.optString("callbackInfo");
            notifyUrl = jsonObject.optString("notifyUrl");
            LogUtil.d(TAG, "sign = " + sign);
            LogUtil.d(TAG, "callbackInfo = " + callbackInfo);
            LogUtil.d(TAG, "notifyUrl = " + notifyUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 调用渠道SDK的登出方法。
     *
     * @param iChannelLogout
     */
    @Override
    public void onLogoutImpl(IChannelLogout iChannelLogout) {
        LogUtil.d(TAG, "onLogoutImpl: ");
        printOp(OP_CHAN.LOGOUT);
        try {
            // The logout result is delivered to the logout handlers in receiver, which is
            // registered at init. Exceptions thrown right here pass the exception message to
            // iChannelLogout.
            UCGameSdk.defaultSdk().logout(getActivity(), null);
        } catch (AliNotInitException e) {
            Log.e(TAG, "未初始化或正在初始化", e);
            iChannelLogout.onChannelLogoutFail(e.getMessage());
            printOp(OP_CHAN.LOGOUT_FAIL);
        } catch (AliLackActivityException e) {
            Log.e(TAG, "Activity对象为null",e);
            iChannelLogout.onChannelLogoutFail(e.getMessage());
            printOp(OP_CHAN.LOGOUT_FAIL);
        } catch (Exception e) {
            Log.e(TAG, "onLogoutImpl: ", e);
            iChannelLogout.onChannelLogoutFail(e.getMessage());
            printOp(OP_CHAN.LOGOUT_FAIL);
        }
    }

    @Override
    public int getMainChannelId() {
        return CHANNEL_ID;
    }

    /**
     * OneSDK获取本渠道的Channel Id。
     *
     * @return Android渠道真实的Channel Id
     */
    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    /**
     * OneSDK获取本渠道的Channel Name，渠道定义的Channel Name。
     *
     * @return Android渠道真实的Channel Name
     */
    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConfigReader getConfigReader() {
        // Each call builds a new reader bound to the current Activity.
        return new OneSDKChannelConfigReader(getActivity());
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    /**
     * 判断公用方法是否支持，目前只支持实名认证意图。
     *
     * @param function
     * @return 是否支持
     */
    @Override
    public boolean commonIsSupportFunction(String function) {
        boolean isSupport = false;
        LogUtil.d(TAG, "commonIsSupportFunction: " + function);
        // null and "" both give false. Only an exact match with FUN_GET_CERTIFICATIOPN_INTENT
        // gives true.
        if (TextUtils.isEmpty(function)) {
            LogUtil.e(TAG, "commonIsSupportFunction: " + function);
            isSupport = false;
        } else if (FUN_GET_CERTIFICATIOPN_INTENT.equals(function)) {
            isSupport = true;
        } else {
            isSupport = false;
        }
        return isSupport;
    }

    /**
     * 调用公用方法。实名认证意图时提示用户自行前往进行实名认证。
     *
     * @param function        方法名
     * @param oneSDKParam     OneSDK定义的参数
     * @param iOneSDKListener 回调
     */
    @Override
    public void commonCallFunction(String function, OneSDKParam oneSDKParam, IOneSDKListener... iOneSDKListener) {
        LogUtil.d(TAG, "commonCallFunction: " + function);
        // Only the certification-intent function does anything: it shows a long toast. Other names
        // are ignored, and none of the given listeners is called.
        if (FUN_GET_CERTIFICATIOPN_INTENT.equals(function)) {
            Toast.makeText(getActivity(), "为了您能更好的体验游戏，请自行打开游戏个人中心，或去下载本游戏的应用市场或APP，进行实名认证。", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void submitCreateRoleUserinfo(OneSDKUserInfo oneSDKUserInfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        LogUtil.d(TAG, "submitCreateRoleUserinfo: " + oneSDKUserInfo);
        // The role data goes to the channel SDK first, and then the base class handles its own
        // part of the submission.
        submitUcUserinfo(oneSDKUserInfo);
        super.submitCreateRoleUserinfo(oneSDKUserInfo, iCompleteCallback);
    }

    @Override
    protected void submitEnterServerUserinfo(OneSDKUserInfo oneSDKUserInfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        LogUtil.d(TAG, "submitEnterServerUserinfo: " + oneSDKUserInfo);
        submitUcUserinfo(oneSDKUserInfo);
        super.submitEnterServerUserinfo(oneSDKUserInfo, iCompleteCallback);
        // Of the four submit methods, only entering a server also writes a printOp line.
        printOp(OP_CHAN.ENTER_SERVER_ROLE, getRolePrintInfo(oneSDKUserInfo));
    }

    @Override
    protected void submitLevelUpUserinfo(OneSDKUserInfo oneSDKUserInfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        LogUtil.d(TAG, "submitLevelUpUserinfo: " + oneSDKUserInfo);
        submitUcUserinfo(oneSDKUserInfo);
        super.submitLevelUpUserinfo(oneSDKUserInfo, iCompleteCallback);
    }

    @Override
    protected void submitExitServerUserinfo(OneSDKUserInfo oneSDKUserInfo, IOneSDKAPICallback.ICompleteCallback iCompleteCallback) {
        LogUtil.d(TAG, "submitExitServerUserinfo: " + oneSDKUserInfo);
        submitUcUserinfo(oneSDKUserInfo);
        super.submitExitServerUserinfo(oneSDKUserInfo, iCompleteCallback);
    }

    private void submitUcUserinfo(OneSDKUserInfo oneSDKUserInfo) {
        LogUtil.d(TAG, "submitUcUserinfo: " + oneSDKUserInfo);
        SDKParams params = new SDKParams();
        params.put("roleId", oneSDKUserInfo.getRoleId());
        params.put("roleName", oneSDKUserInfo.getRoleName());
        // zoneId is sent as a string, while level and creation time are sent as Long values.
        params.put("zoneId", String.valueOf(oneSDKUserInfo.getZoneId()));
        params.put("zoneName", oneSDKUserInfo.getZoneName());
        try {
            // Level is put before creation time, so if converting creation time throws, the level
            // entry stays. Either way the remaining params are still submitted below.
            params.put("roleLevel", Long.valueOf(oneSDKUserInfo.getLv()));
            params.put("roleCTime", Long.valueOf(oneSDKUserInfo.getRoleCreateTime()));
        } catch (NumberFormatException e) {
            Log.e(TAG, "submit error: SDKParams 参数类型错误 ", e);
        } catch (Exception e) {
            Log.e(TAG, "submit error: ", e);
        }

        try {
            LogUtil.d(TAG, "submit params" + params.toString());
            // Failures are only logged. Callers still go on to run the base-class submit.
            UCGameSdk.defaultSdk().submitRoleData(getActivity(), params);
        } catch (AliNotInitException e) {
            Log.e(TAG, "submit error: 未初始化或者正在初始化", e);
        } catch (AliLackActivityException e) {
            Log.e(TAG, "submit error: activity为空", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "submit error: SDKParams为空", e);
        } catch (Exception e) {
            Log.e(TAG, "submit error: ", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback mExitCallBack) {
        LogUtil.d(TAG, "onKeyDown: " + keyCode);
        // Stored for every key press, whatever the key.
        this.mExitCallBack = mExitCallBack;
        boolean isKeyEventSolved = false;
        switch (keyCode){
            // Only the back key is handled: it opens the SDK exit flow and returns true to consume
            // the event. Every other key returns false.
            case KeyEvent.KEYCODE_BACK:
                ucExit();
                isKeyEventSolved = true;
                break;
            default:
                break;
        }
        return isKeyEventSolved;
    }

    /**
     * 当onKeyDown捕获到keyCode为KeyEvent.KEYCODE_BACK时，调用渠道SDK的退出界面。
     */
    private void ucExit() {
        LogUtil.d(TAG, "ucExit: ");
        // The SDK exit call is posted to the UI thread. If it throws, the game is told through
        // onGameHasExitView to show its own exit view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(getActivity(), null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    if (mExitCallBack != null) {
                        mExitCallBack.onGameHasExitView();
                    }
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                    if (mExitCallBack != null) {
                        mExitCallBack.onGameHasExitView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mExitCallBack != null) {
                        mExitCallBack.onGameHasExitView();
                    }
                }
            }
        });
    }

    @Override
    protected void showFloatViewImpl() {
        // The three float-view hooks only log and do not call the channel SDK.
        LogUtil.d(TAG, "showFloatViewImpl");
    }

    @Override
    protected void dismissFloatViewImpl() {
        LogUtil.d(TAG, "dismissFloatViewImpl");
    }

    @Override
    protected void destroyFloatViewImpl() {
        LogUtil.d(TAG, "destroyFloatViewImpl");
    }

    /**
     * 注销渠道SDK的事件监听后释放资源。
     */
    @Override
    public void onRelease(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        LogUtil.d(TAG, "onRelease");
        // Receivers are unregistered before the base class releases its resources. onDestroy does
        // the same.
        ucDestory();
        super.onRelease(iCompleteCallBack);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        // Unlike the other lifecycle hooks, this one always forwards and does not check
        // mRepeatCreate.
        super.onCreate(savedInstanceState, iCompleteCallBack);
        LogUtil.d(TAG, "onCreate: " + savedInstanceState);
    }

    @Override
    public void onStart(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        LogUtil.d(TAG, "onStart");
        // A repeated Activity skips the base-class onStart. onResume, onPause, onStop, onNewIntent
        // and onActivityResult follow the same rule.
        if (mRepeatCreate) {
            LogUtil.d(TAG, "onStart is repeat activity!");
        } else {
            super.onStart(iCompleteCallBack);
        }
    }

    @Override
    public void onRestart(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        LogUtil.d(TAG, "onRestart");
        // Here the flag is only logged: onRestart forwards to the base class in both cases.
        if (mRepeatCreate) {
            LogUtil.d(TAG, "onRestart is repeat activity!");
        }
        super.onRestart(iCompleteCallBack);
    }

    @Override
    public void onResume(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        LogUtil.d(TAG, "onResume");
        if (mRepeatCreate) {
            LogUtil.d("onResume", "onResume is repeat activity!");
        } else {
            super.onResume(iCompleteCallBack);
        }
    }

    @Override
    public void onPause(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        LogUtil.d(TAG, "onPause");
        if (mRepeatCreate) {
            LogUtil.d(TAG, "onPause is repeat activity!");
        } else {
            super.onPause(iCompleteCallBack);
        }
    }

    @Override
    public void onStop(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        LogUtil.d(TAG, "onStop");
        if (mRepeatCreate) {
            LogUtil.d(TAG, "onStop is repeat activity!");
        } else {
            super.onStop(iCompleteCallBack);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        super.onSaveInstanceState(outState, iCompleteCallBack);
        LogUtil.d(TAG, "onSaveInstanceState: " + outState);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        super.onRestoreInstanceState(savedInstanceState, iCompleteCallBack);
        LogUtil.d(TAG, "onRestoreInstanceState: " + savedInstanceState);
    }

    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        LogUtil.d(TAG, "onDestroy: ");
        ucDestory();
        super.onDestroy(iCompleteCallBack);
    }

    private void ucDestory() {
        LogUtil.d(TAG, "ucDestory: ");
        // All three receivers are unregistered, even if login or pay never registered
        // loginReceiver or payReceiver.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(loginReceiver);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(payReceiver);
        if (mRepeatCreate) {
            LogUtil.d(TAG, "onStop is repeat activity!");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, iCompleteCallBack);
        LogUtil.d(TAG, "onRequestPermissionsResult " +
                        "requestCode: " + requestCode +
                        " permissions: " + Arrays.toString(permissions) +
                        " grantResults: " + Arrays.toString(grantResults)
        );
    }

    @Override
    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        LogUtil.d(TAG, "onNewIntent");
        if (null != intent) {
            LogUtil.d(TAG, "onNewIntent: extras: " + intent.getExtras());
        }
        if (mRepeatCreate) {
            LogUtil.d(TAG, "onNewIntent is repeat activity!");
        } else {
            super.onNewIntent(intent, iCompleteCallBack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        LogUtil.d(TAG, "onActivityResult: requestCode: " + requestCode + " resultCode: " + resultCode);
        if (null != data) {
            LogUtil.d(TAG, "onActivityResult: extras: " + data.getExtras());
        }
        if (mRepeatCreate) {
            LogUtil.d(TAG, "onActivityResult is repeat activity!");
            // A repeated Activity returns early, so the base class never sees the result.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data, iCompleteCallBack);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback iCompleteCallBack) {
        super.onConfigurationChanged(newConfig, iCompleteCallBack);
        LogUtil.d(TAG, "onConfigurationChanged");
        if (null != newConfig) {
            LogUtil.d(TAG, "onConfigurationChanged: orientation: " + newConfig.orientation);
        }
    }

    private void printOp(String op) {
        // For example, INIT is logged as "[uc 4.7.1]: INIT".
        Log.d(TAG, String.format("[%s %s]: %s", CHANNEL_NAME, CHANNEL_VERSION, op));
    }

    private void printOp(String op, String msg) {
        // For example, "[uc 4.7.1]: PAY_FAIL, param error".
        Log.d(TAG, String.format("[%s %s]: %s, %s", CHANNEL_NAME, CHANNEL_VERSION, op, msg));
    }

    private String getPayPrintInfo(OneSDKOrderParams oneSDKOrderParams) {
        // A null order gives "", so the log line gets no null field values.
        if (oneSDKOrderParams == null) {
            return "";
        }
        return " productid: " + oneSDKOrderParams.getProductId()
                + " price: " + oneSDKOrderParams.getPrice()
                + " roleid: " + oneSDKOrderParams.getRoleId()
                + " rolename: " + oneSDKOrderParams.getRoleName()
                + " serverid: " + oneSDKOrderParams.getServerId()
                + " servername: " + oneSDKOrderParams.getServerName();
    }

    private String getRolePrintInfo(OneSDKUserInfo oneSDKUserInfo) {
        if (oneSDKUserInfo == null) {
            return "";
        }
        return " roleid: " + oneSDKUserInfo.getRoleId()
                + " rolename: " + oneSDKUserInfo.getRoleName()
                + " serverid: " + oneSDKUserInfo.getZoneId()
                + " servername: " + oneSDKUserInfo.getZoneName()
                + " vip: " + oneSDKUserInfo.getVip()
                + " lv: " + oneSDKUserInfo.getLv();
    }

    /**
     * String tags passed to printOp for each step of init, login, pay, logout and entering a
     * server.
     */
    interface OP_CHAN {
        String INIT_SUCCESS = "INIT_SUCCESS";
        String INIT_FAIL = "INIT_FAIL";
        String INIT = "INIT";
        String PAY = "PAY";
        String PAY_SUCCESS = "PAY_SUCCESS";
        String PAY_CANCEL = "PAY_CANCEL";
        String PAY_FAIL = "PAY_FAIL";
        String PAY_UNKNOWN = "PAY_UNKNOWN";
        String PAY_INIT = "PAY_INIT";
        String LOGIN = "LOGIN";
        String LOGIN_CHANN_SUCCESS = "LOGIN_CHANN_SUCCESS";
        String LOGIN_ONE_SUCCESS = "LOGIN_ONE_SUCCESS";
        String LOGIN_CHANN_FAIL = "LOGIN_CHANN_FAIL";
        String LOGIN_CHANN_CANCEL = "LOGIN_CHANN_CANCEL";
        String LOGIN_ONE_FAIL = "LOGIN_ONE_FAIL";
        String LOGOUT = "LOGOUT";
        String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";
        String LOGOUT_FAIL = "LOGOUT_FAIL";
        String ENTER_SERVER_ROLE = "ENTER_SERVER_ROLE";
    }

    // --------------------------------------------------- --------------------------------------------

    private SDKEventReceiver receiver = new SDKEventReceiver() {
        // The SDK calls these private handlers according to their @Subscribe event ids. This
        // receiver is registered in onInitImpl and handles init results, logout results and exit.
        @Subscribe(event = 1)
        private void onInitSucc() {
            LogUtil.d(TAG, "init success");
            if (mIChannelInit != null) {
                mIChannelInit.onChannelInitSucceed();
            }
            printOp(OP_CHAN.INIT_SUCCESS);
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            Log.d(TAG, "init failed " + msg);
            if (mIChannelInit != null) {
                mIChannelInit.onChannelInitFail(msg);
            }
            printOp(OP_CHAN.INIT_FAIL);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            LogUtil.d(TAG, "onLogoutSucc");
            // A logout success is reported through the base class, not through a stored callback.
            onesdkChannelLogoutSuccess();
            printOp(OP_CHAN.LOGOUT_SUCCESS);
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            LogUtil.d(TAG, "onLogoutFailed");
            onesdkChannelLogoutFailed("logout fail");
            printOp(OP_CHAN.LOGOUT_FAIL);
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            LogUtil.d(TAG, "exit success:" + msg);
            // The channel's exit view is reported first, then the process ends with
            // System.exit(0), followed by killProcess on its own pid.
            if (mExitCallBack != null) {
                mExitCallBack.onChannelHasExitView();
            }
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
            // A cancelled exit only logs, and the game keeps running.
            LogUtil.d(TAG, "onExitCanceled:" + msg);
        }
    };

    private SDKEventReceiver loginReceiver = new SDKEventReceiver() {
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The channel stage is reported as successful first. Then the sid starts the OneSDK
            // stage, with an empty channelUid.
            LogUtil.d(TAG, "login succ,sid=" + sid);
            if (mIChannelLogin != null) {
                mIChannelLogin.onCommonChannelLoginSucceed();
            }
            printOp(OP_CHAN.LOGIN_CHANN_SUCCESS);
            loginOneSDK("", sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            // 订阅登录失败事件
            Log.d(TAG, "login fail," + msg);
            if (mIChannelLogin != null) {
                // A channel login failure always uses code -1, whatever message the SDK sends.
                mIChannelLogin.onCommonChannelLoginFail(-1, "login fail," + msg);
            }
            printOp(OP_CHAN.LOGIN_CHANN_FAIL);
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            // 收到切换账号请求时，先登出当前账号
            Log.d(TAG, "onAccountSwitchRequest: ");
            LogUtil.d(TAG, "onAccountSwitchRequest: sid: " + sid);
            try {
                // A switch request only logs out the current account. The sid is logged and not
                // used, the result arrives on receiver's logout handlers, and exceptions are
                // swallowed.
                UCGameSdk.defaultSdk().logout(getActivity(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private SDKEventReceiver payReceiver = new SDKEventReceiver() {
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            dumpOrderInfo(orderInfo);
            // A created order is reported to the pay callback as an unknown result, with the
            // order-created message. No payment success or failure is reported from here, and a
            // null orderInfo produces no callback.
            if (orderInfo != null) {
                String orderCreateResult = orderInfo.getOrderAmount() + ","
                        + orderInfo.getOrderId() + ","
                        + orderInfo.getPayWay();
                if (mIChannelPay != null) {
                    mIChannelPay.onCommonChannelPayUnknow("下单成功");
                }
                printOp(OP_CHAN.PAY_UNKNOWN);
            }
            LogUtil.d(TAG, "下单成功");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // Closing the payment screen only logs the order. mIChannelPay is not called.
            dumpOrderInfo(orderInfo);
            LogUtil.d(TAG, "充值界面关闭");
        }
    };
}
