/*
 * Builds a form of common fields plus event-specific pairs for each SDK, login, logout and order
 * event, and posts it to the statistics server's event path on one background thread. Events
 * therefore leave in the order the methods are called. The first reply whose code is 0 marks
 * statistics as initialised and fires each waiting OnInitListener once, on the sender thread.
 * Listeners added after that fire at once on the caller's thread. A failed send is logged and the
 * event is dropped with no retry, and all callers share the single instance and its sender thread.
 */
package com.brimemex.onesdk.analytics;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKCore;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.net.NetConfig;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * OneSDK内部统计：启动、登录、登出和订单各环节的事件，按顺序发往统计服务端。
 * 统计服务端第一次应答成功即为统计初始化完成，通知OnInitListener。
 */
public class InnerAnalyticsAPI {
    private static final InnerAnalyticsAPI INSTANCE = new InnerAnalyticsAPI();
    /**
     * Copy-on-write lets onInitialized iterate a snapshot while addOnInitListener adds
     * concurrently; a listener stays here only until it has been fired.
     */
    private static final List<OnInitListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static volatile boolean initialized;
    /**
     * A single thread runs the sends one at a time, which keeps event order and makes this thread
     * the only caller of onInitialized.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static InnerAnalyticsAPI getInstance() {
        return INSTANCE;
    }

    public static void addOnInitListener(OnInitListener listener) {
        LISTENERS.add(listener);
        // Adding before checking closes the gap where initialisation completes between the two
        // steps: whichever of this method and onInitialized removes the listener is the one that
        // calls it, so it fires at most once, and surely once after initialisation.
        if (initialized && LISTENERS.remove(listener)) {
            listener.onInit();
        }
    }

    private static void onInitialized() {
        initialized = true;
        // The remove result decides which thread fires each listener, so a listener added
        // concurrently is never fired twice.
        for (OnInitListener listener : LISTENERS) {
            if (LISTENERS.remove(listener)) {
                listener.onInit();
            }
        }
    }

    /**
     * Builds the form on the caller's thread, so time, user and device reflect the moment of the
     * call, not of sending. keyValues is read as key, value pairs: an odd trailing key is ignored,
     * an empty key drops its pair and a null value is sent as empty. For example,
     * log("order_channel_cancel", "orderId", "A1") sends event, time, appId, channelId, deviceId,
     * userId and orderId in that order, because the map keeps insertion order.
     */
    private void log(String event, String... keyValues) {
        final Map<String, String> form = new LinkedHashMap<>();
        OneSDKCore core = OneSDKCore.getInstance();
        Activity activity = OneSDKContext.getGameActivity();
        form.put("event", event);
        form.put("time", String.valueOf(System.currentTimeMillis()));
        form.put("appId", String.valueOf(core.getAppId()));
        form.put("channelId", String.valueOf(core.getChannelId()));
        // Empty until a game activity has been set in OneSDKContext.
        form.put("deviceId", activity == null ? "" : DeviceUtils.getDeviceUUID(activity));
        form.put("userId", core.isLoggedIn() ? core.getUserId2() : "");
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (!keyValues[i].isEmpty()) {
                form.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        }
        // The base URL is read at each call, so a change of net mode applies from the next event
        // on.
        final String url = DownloadParams.getNetMode().getLogUrl() + "onesdk/analytics/event";
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject reply = NetConfig.post(url, form);
                    // A missing code reads as -1 and counts as failure; only the single sender
                    // thread reaches this, so onInitialized runs once.
                    if (reply.optInt("code", -1) == 0 && !initialized) {
                        onInitialized();
                    }
                } catch (Exception e) {
                    LogUtil.w("InnerAnalyticsAPI", "event " + form.get("event") + " not sent: " + e);
                }
            }
        });
    }

    /**
     * A null params sends productId and price as empty strings; an empty key, as
     * logOrder_GameOrderStart passes, leaves out the extra pair.
     */
    private void logOrder(String event, OneSDKOrderParams params, String key, String value) {
        log(event, "productId", params == null ? "" : params.getProductId(),
                "price", params == null ? "" : String.valueOf(params.getPrice()), key, value);
    }

    public void logStartSDK() {
        log("sdk_start");
    }

    public void logStartGame() {
        log("game_start");
    }

    public void onRestart() {
        log("game_restart");
    }

    public void logLoginBeginSDK() {
        log("login_begin");
    }

    public void logLoginSuccessSDK() {
        log("login_success");
    }

    public void logLogoutSDK() {
        log("logout");
    }

    public void logOrder_GameOrderStart(OneSDKOrderParams params) {
        logOrder("order_game_start", params, "", "");
    }

    public void logOrder_OneOrderStart() {
        log("order_one_start");
    }

    public void logOrder_OneOrderFail(OneSDKOrderParams params, String errorCode) {
        logOrder("order_one_fail", params, "errorCode", errorCode);
    }

    public void logOrder_OneOrderSuccess(OneSDKOrderParams params, String orderId) {
        logOrder("order_one_success", params, "orderId", orderId);
    }

    public void logOrder_ChannelOrderStart(String orderId, String productId) {
        log("order_channel_start", "orderId", orderId, "productId", productId);
    }

    public void logOrder_ChannelOrderCancel(String orderId) {
        log("order_channel_cancel", "orderId", orderId);
    }

    public void logOrder_ChannelOrderFail(String orderId) {
        log("order_channel_fail", "orderId", orderId);
    }

    public void logOrder_ChannelOrderSuccess(String orderId) {
        log("order_channel_success", "orderId", orderId);
    }

    public void logOrder_ChannelOrderUnknown(String orderId) {
        log("order_channel_unknown", "orderId", orderId);
    }

    public void logOrder_NotifyGameCancel() {
        log("order_notify_game_cancel");
    }

    public void logOrder_NotifyGameFail() {
        log("order_notify_game_fail");
    }

    public void logOrder_NotifyGameSuccess() {
        log("order_notify_game_success");
    }

    public void logOrder_NotifyGameUnknown() {
        log("order_notify_game_unknown");
    }

    public interface OnInitListener {
        void onInit();
    }
}
