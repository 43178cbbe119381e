/*
 * Stand-in for the UC game SDK's entry (cn.uc.gamesdk.UCGameSdk), an outside SDK that can't be had here.
 * Like the real one it answers every call with events to the registered SDKEventReceivers' @Subscribe methods,
 * posted to the main thread: init 1 (2 on failure), login 4 with a session id (5 on failure), logout 13 (14),
 * order created 7, exit 15. Pay is billing: it only creates the order (event 7), nothing is ever paid.
 * Without a network the SDK's own servers can't be reached, so init, login and logout fail then.
 * The signed-in UC account is kept per install; its sessions are what UC's server checks (verifySession).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class UCGameSdk {
    private static final UCGameSdk SDK = new UCGameSdk();
    /** UC's account server: session id to UC account id. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final String[] PAY_KEYS = {"callbackInfo", "notifyUrl", "amount", "cpOrderId", "accountId", "sign"};
    private final CopyOnWriteArrayList<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final AtomicInteger orders = new AtomicInteger();
    private volatile boolean initialized;
    private volatile String sessionId;

    public static UCGameSdk defaultSdk() {
        return SDK;
    }

    /** UC's server-side session check, made by the game's server (here the back-end stand-in): the account or null. */
    public static String verifySession(String sid) {
        return sid == null ? null : SESSIONS.get(sid);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.addIfAbsent(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        Object game = params == null ? null : params.get("gameParams");
        if (!(game instanceof ParamInfo) || ((ParamInfo) game).getGameId() <= 0) {
            post(2, "invalid gameId: " + game);
        } else if (!online(activity)) {
            post(2, "network unavailable");
        } else {
            initialized = true;
            post(1);
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (!online(activity)) {
            post(5, "network unavailable");
            return;
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(sid, account(activity));
        sessionId = sid;
        post(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        if (sessionId == null || !online(activity)) {
            post(14);
            return;
        }
        SESSIONS.remove(sessionId);
        sessionId = null;
        post(13);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        for (String key : PAY_KEYS) {
            if (params == null || params.get(key) == null || String.valueOf(params.get(key)).isEmpty()) {
                throw new IllegalArgumentException("missing pay parameter " + key);
            }
        }
        String order = "UC" + System.currentTimeMillis() + orders.incrementAndGet();
        post(7, new OrderInfo(order, Float.parseFloat(String.valueOf(params.get("amount"))), 0, ""));
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        if (params == null || params.get("roleId") == null || params.get("zoneId") == null) {
            throw new IllegalArgumentException("roleId and zoneId are required");
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(15, "exit");
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The UC account signed in on this install, made on the first login. */
    private static String account(Context context) {
        SharedPreferences sp = context.getSharedPreferences("uc_gamesdk", Context.MODE_PRIVATE);
        String account = sp.getString("account", null);
        if (account == null) {
            account = String.valueOf(100000000 + new Random().nextInt(900000000));
            sp.edit().putString("account", account).apply();
        }
        return account;
    }

    private void post(int event, Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> deliver(event, args));
    }

    private void deliver(int event, Object[] args) {
        for (SDKEventReceiver receiver : receivers) {
            for (Method m : receiver.getClass().getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event || m.getParameterCount() != args.length) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    m.invoke(receiver, args);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
