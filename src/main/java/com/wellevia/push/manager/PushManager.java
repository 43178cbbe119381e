/*
 * Keeps one device's link to a push service. init stores the app details, registers the device on
 * PushExecutor and, once a token returns, starts a long-poll loop; each other public call wraps
 * one service request in run, which hands the outcome to a callback adapter. context and
 * deviceToken are shared state: post refuses device requests until register has set the token, so
 * init or startUpdatePushData must succeed before the settings calls work. The generation counter
 * decides which pull loop stays alive, and each pulled message goes out as a broadcast to
 * PushMessageReceiver, which passes it back into dispatch.
 */
package com.wellevia.push.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.push.IPushCallBack;
import com.wellevia.push.bean.AppInfo;
import com.wellevia.push.bean.DeviceInfo;
import com.wellevia.push.bean.PushNotDisturbInfo;
import com.wellevia.push.bean.WMPushTypeInfo;
import com.wellevia.push.bean.WPPushStatus;
import com.wellevia.push.message.WPMessage;
import com.wellevia.push.receiver.PushMessageReceiver;
import com.wellevia.push.utils.PushExecutor;
import com.wellevia.push.utils.PushLogger;
import com.wellevia.push.utils.RegexUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push client: registers the device with the push service, keeps app, device, user and token
 * in PushPreferenceStore, keeps the user's settings on the service, and pulls the messages sent to
 * this device, which reach the app through PushMessageReceiver. Network work runs on PushExecutor;
 * callbacks come on the main thread.
 */
public final class PushManager {
    /**
     * These codes are passed to onFail for failures found on this side; a nonzero code in a
     * service reply is passed on as it is, and a reply with no code gives -1, the same number as
     * CODE_NOT_INITIALIZED.
     */
    public static final int CODE_NOT_INITIALIZED = -1;
    public static final int CODE_NETWORK = -2;
    public static final int CODE_BAD_ARGUMENT = -3;
    private static final String SERVER = "https://push.example/v1/";
    /**
     * Accepts "00:00" to "23:59" with a two-digit hour: "08:30" and "23:59" match, while "8:30"
     * (one-digit hour) and "24:00" (hour above 23) do not.
     */
    private static final String TIME_PATTERN = "^(([01]\\d|2[0-3]):[0-5]\\d)$";
    /**
     * Used three ways: as the wait the pull request asks the service for, as the pause after a
     * failed pull, and as part of the 12000 ms read timeout in post.
     */
    private static final int PULL_WAIT_MS = 2000;
    private static final PushManager INSTANCE = new PushManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener can be added from any thread while dispatch is iterating,
     * without locking.
     */
    private final List<IPushCallBack.OnReceiveMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final PushPreferenceStore store = PushPreferenceStore.getInstance();
    /**
     * The application context set by init; it stays null until then, and post and
     * startUpdatePushData treat null as not initialized.
     */
    private volatile Context context;
    /**
     * Set only by a successful register and cleared by init; post refuses device calls while it is
     * null.
     */
    private volatile String deviceToken;
    /** Each init starts a new pull loop; older loops end when they see a newer generation. */
    private volatile int generation;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** A failed call to the push service: its code and message. */
    private static final class PushException extends Exception {
        /**
         * The code that run hands to onFail for this failure.
         */
        final int code;

        PushException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * The work of one request, run on PushExecutor; anything it throws becomes a failure.
     */
    private interface Call<T> {
        T run() throws Exception;
    }

    /**
     * Receives the outcome of a Call, on the main thread.
     */
    private interface Result<T> {
        void success(T value);

        void fail(int code, String msg);
    }

    public void init(Context appContext, String appId, String appKey, final IPushCallBack.OnPushCallBack callBack) {
        context = appContext.getApplicationContext();
        // Cleared first so that device calls fail with CODE_NOT_INITIALIZED until this init's
        // registration answers, rather than using a token from an earlier init.
        deviceToken = null;
        // Taken before the work is queued, so the loop started below carries this init's number,
        // and a loop from an earlier init stops once its current pull returns.
        final int loop = ++generation;
        AppInfo appInfo = new AppInfo();
        appInfo.setAppClientId(appId);
        appInfo.setAppClientSecret(appKey);
        appInfo.setPackageName(context.getPackageName());
        // Saved before the queued registration runs, because register reads the app info back from
        // the store.
        store.setAppInfo(context, appInfo);
        store.setSystemType(context, "android");
        run(new Call<String>() {
            @Override
            public String run() throws Exception {
                String token = register();
                // The pull loop is started only after registration succeeds; if it fails, the
                // callback gets the error and no loop runs until startUpdatePushData starts one.
                store.setTokenClientInited(context, token);
                PushExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        pullLoop(loop);
                    }
                });
                return token;
            }
        }, done(callBack));
    }

    /** Registers app and device with the service; the device token it answers is saved. */
    private String register() throws Exception {
        AppInfo appInfo = store.getAppInfo(context);
        DeviceInfo device = store.getDeviceInfo(context);
        // The stored device id is reused so the service sees the same device across registrations;
        // a new id is made only when nothing is stored.
        if (device == null) {
            device = new DeviceInfo();
            device.setDeviceId(DeviceUtils.getDeviceUUID(context));
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Name, system version and resolution are refreshed on every registration; a 1080 by 2340
        // screen, for example, is sent as "1080x2340".
        device.setDeviceName(Build.MANUFACTURER + " " + Build.MODEL);
        device.setSysVersion(Build.VERSION.RELEASE);
        device.setResolution(metrics.widthPixels + "x" + metrics.heightPixels);
        store.setDeviceInfo(context, device);
        // Sent with asDevice false because no token exists yet; a reply without "deviceToken"
        // throws a JSON exception, which run reports as CODE_NETWORK.
        JSONObject data = post("device/register", new JSONObject()
                .put("appId", appInfo.getAppClientId()).put("appKey", appInfo.getAppClientSecret())
                .put("packageName", appInfo.getPackageName()).put("systemType", store.getSystemType(context))
                .put("deviceId", device.getDeviceId()).put("deviceName", device.getDeviceName())
                .put("sysVersion", device.getSysVersion()).put("resolution", device.getResolution()), false);
        String token = data.getString("deviceToken");
        store.saveToken(context, token);
        // Setting the field is what lets post accept device calls; the token is saved to the store
        // first.
        deviceToken = token;
        PushLogger.log("registered, deviceToken=" + token);
        return token;
    }

    /**
     * Listeners are kept in the order they were added and a null one is ignored; a listener added
     * twice is called twice.
     */
    public void registerReceiverMsgListener(IPushCallBack.OnReceiveMsgListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Gives a received message to the listeners, until one has handled it. */
    public void dispatch(WPMessage message) {
        PushLogger.log("message " + message.getMessageId() + ": " + message.getTitle());
        // Listeners are asked in the order they were registered; the first to return true stops
        // the rest, and if none does, every listener sees the message.
        for (IPushCallBack.OnReceiveMsgListener listener : listeners) {
            if (listener.onReceiveMsg(message)) {
                break;
            }
        }
    }

    /**
     * Long-polls for this device's messages for as long as loop equals the current generation, and
     * sends each message as a broadcast.
     */
    private void pullLoop(int loop) {
        while (loop == generation) {
            try {
                // Each pull asks the service to wait up to PULL_WAIT_MS; the 12000 ms read timeout
                // in post leaves room for that wait.
                JSONArray messages = post("message/pull", new JSONObject().put("wait", PULL_WAIT_MS), true)
                        .getJSONArray("messages");
                // Rechecked for each message, so a loop that is replaced in the middle of a batch
                // stops broadcasting the rest.
                for (int i = 0; i < messages.length() && loop == generation; i++) {
                    JSONObject m = messages.getJSONObject(i);
                    // setClassName makes the intent explicit, so only this app's receiver gets it;
                    // a field missing from the reply is sent as an empty string by optString.
                    Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE)
                            .setClassName(context, PushMessageReceiver.class.getName())
                            .putExtra("messageId", m.optString("messageId")).putExtra("title", m.optString("title"))
                            .putExtra("content", m.optString("content")).putExtra("ext", m.optString("ext"));
                    context.sendBroadcast(intent);
                }
            } catch (Exception e) {
                // Every failure, including CODE_NOT_INITIALIZED after init clears the token,
                // pauses PULL_WAIT_MS before the next try, so a service that is down gets one
                // request every 2 s rather than a tight loop.
                PushLogger.log("pull failed: " + e);
                try {
                    Thread.sleep(PULL_WAIT_MS);
                } catch (InterruptedException interrupted) {
                    // An interrupt ends the loop for good.
                    return;
                }
            }
        }
    }

    public void setUserId(final String userId, final String serverId, final String roleId, IPushCallBack.OnPushCallBack callBack) {
        run(new Call<Object>() {
            @Override
            public Object run() throws Exception {
                // Checked inside the Call, so a bad userId is reported through the callback with
                // CODE_BAD_ARGUMENT on the main thread instead of being thrown to the caller.
                if (RegexUtils.isEmpty(userId)) {
                    throw new PushException(CODE_BAD_ARGUMENT, "userId is empty");
                }
                post("user/bind", new JSONObject().put("userId", userId).put("serverId", serverId).put("roleId", roleId), true);
                // Stored only after the service accepts the binding; a failed post leaves the
                // stored user id as it was.
                store.setUserId(context, userId);
                return null;
            }
        }, done(callBack));
    }

    public void unbindUserId(IPushCallBack.OnPushValueCallBack<Boolean> callBack) {
        run(new Call<Boolean>() {
            @Override
            public Boolean run() throws Exception {
                // A missing "unbound" reads as false; the stored user id is cleared whenever the
                // service answers with code 0, whatever the flag says.
                boolean unbound = post("user/unbind", new JSONObject(), true).optBoolean("unbound");
                store.setUserId(context, "");
                return unbound;
            }
        }, value(callBack));
    }

    public void setProviderPushState(final boolean open, IPushCallBack.OnPushStatusChangedCallBack callBack) {
        run(new Call<Object>() {
            @Override
            public Object run() throws Exception {
                // The local switch that getPushStatus reports as appOpen is written only after the
                // service has accepted the change.
                post("device/switch", new JSONObject().put("open", open), true);
                store.setPushStatus(context, open);
                return null;
            }
        }, done(callBack));
    }

    public void startUpdatePushData(final IPushCallBack.OnStartCallBack callBack) {
        run(new Call<String>() {
            @Override
            public String run() throws Exception {
                // Checked here because register uses context without a check; otherwise a call
                // before init would fail as CODE_NETWORK instead of CODE_NOT_INITIALIZED.
                if (context == null) {
                    throw new PushException(CODE_NOT_INITIALIZED, "push is not initialized");
                }
                // Init's loop runs only when its registration succeeded; else one starts here.
                boolean pulling = deviceToken != null;
                // register runs in every case and refreshes the device data and the token; pulling
                // was read before it because register sets deviceToken, which would make every
                // case look as if a loop were already running.
                String token = register();
                if (!pulling) {
                    // A new generation also ends any loop still running from an earlier init.
                    final int loop = ++generation;
                    PushExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            pullLoop(loop);
                        }
                    });
                }
                return token;
            }
        }, new Result<String>() {
            @Override
            public void success(String token) {
                if (callBack != null) {
                    // The device id comes from the store, which register has just written.
                    callBack.onSuccess(store.getDeviceInfo(context).getDeviceId(), token);
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (callBack != null) {
                    callBack.onFail(code, msg);
                }
            }
        });
    }

    /** Null before init. */
    public WPPushStatus getPushStatus() {
        // Read once into a local, so a concurrent init can't change the context between the null
        // check and its use.
        Context c = context;
        if (c == null) {
            return null;
        }
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // sysOpen is taken as true when there is no NotificationManager or the system is below API
        // 24, which lacks areNotificationsEnabled; the system setting is read only from API 24 up.
        boolean sysOpen = nm == null || Build.VERSION.SDK_INT < 24 || nm.areNotificationsEnabled();
        // appOpen is the stored switch written by setProviderPushState; the service is not asked.
        return new WPPushStatus(sysOpen, store.isPushEnabled(c));
    }

    public void getPushTypeInfoList(IPushCallBack.OnPushValueCallBack<List<WMPushTypeInfo>> callBack) {
        run(new Call<List<WMPushTypeInfo>>() {
            @Override
            public List<WMPushTypeInfo> run() throws Exception {
                JSONArray types = post("types/get", new JSONObject(), true).getJSONArray("types");
                List<WMPushTypeInfo> list = new ArrayList<>();
                for (int i = 0; i < types.length(); i++) {
                    JSONObject t = types.getJSONObject(i);
                    WMPushTypeInfo info = new WMPushTypeInfo();
                    // pushType and open are required, so one type missing either fails the whole
                    // call as CODE_NETWORK through the JSON exception; a missing name becomes "".
                    info.setPushType(t.getInt("pushType"));
                    info.setOpen(t.getBoolean("open"));
                    info.setName(t.optString("name"));
                    list.add(info);
                }
                return list;
            }
        }, value(callBack));
    }

    public void updatePushTypeList(final List<WMPushTypeInfo> list, IPushCallBack.OnPushCallBack callBack) {
        run(new Call<Object>() {
            @Override
            public Object run() throws Exception {
                JSONArray types = new JSONArray();
                for (WMPushTypeInfo info : list) {
                    types.put(new JSONObject().put("pushType", info.getPushType()).put("open", info.isOpen())
                            .put("name", info.getName()));
                }
                // The list is sent whole, in the order given.
                post("types/update", new JSONObject().put("types", types), true);
                return null;
            }
        }, done(callBack));
    }

    public void getPushNotDisturbInfo(IPushCallBack.OnPushValueCallBack<PushNotDisturbInfo> callBack) {
        run(new Call<PushNotDisturbInfo>() {
            @Override
            public PushNotDisturbInfo run() throws Exception {
                JSONObject data = post("notdisturb/get", new JSONObject(), true);
                PushNotDisturbInfo info = new PushNotDisturbInfo();
                // Missing fields read as off and as empty strings rather than failing the call.
                info.setNotDisturb(data.optBoolean("notDisturb"));
                info.setNotDisturbStartTime(data.optString("startTime"));
                info.setNotDisturbEndTime(data.optString("endTime"));
                return info;
            }
        }, value(callBack));
    }

    /** Times are "HH:mm"; with do-not-disturb on, both must be given. */
    public void updatePushNotDisturb(final PushNotDisturbInfo info, IPushCallBack.OnPushCallBack callBack) {
        run(new Call<Object>() {
            @Override
            public Object run() throws Exception {
                // Both times are run through TIME_PATTERN before the check, but the check applies
                // only when do-not-disturb is on; when it is off, whatever extractGroup returns is
                // sent unchecked. For example, on with "08:30" and "24:00" fails with
                // CODE_BAD_ARGUMENT, and the message shows both raw times.
                String start = RegexUtils.extractGroup(TIME_PATTERN, info.getNotDisturbStartTime());
                String end = RegexUtils.extractGroup(TIME_PATTERN, info.getNotDisturbEndTime());
                if (info.isNotDisturb() && (RegexUtils.isEmpty(start) || RegexUtils.isEmpty(end))) {
                    throw new PushException(CODE_BAD_ARGUMENT, "not-disturb times must be HH:mm: "
                            + info.getNotDisturbStartTime() + " - " + info.getNotDisturbEndTime());
                }
                post("notdisturb/update", new JSONObject().put("notDisturb", info.isNotDisturb())
                        .put("startTime", start).put("endTime", end), true);
                return null;
            }
        }, done(callBack));
    }

    /**
     * Runs call on PushExecutor and posts success or failure to the main thread, so a Result is
     * never called on the worker.
     */
    private <T> void run(final Call<T> call, final Result<T> result) {
        PushExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T value = call.run();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.success(value);
                        }
                    });
                } catch (Exception e) {
                    // A PushException keeps its own code; any other exception, such as an
                    // IOException or a JSONException while parsing a reply, is reported as
                    // CODE_NETWORK.
                    final int code = e instanceof PushException ? ((PushException) e).code : CODE_NETWORK;
                    // When the exception has no message, its toString is used instead.
                    final String msg = String.valueOf(e.getMessage() != null ? e.getMessage() : e);
                    PushLogger.log("push call failed: " + code + " " + msg);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            result.fail(code, msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Adapts a callback that takes no value: the result is dropped, and a null callback makes both
     * outcomes no-ops.
     */
    private static <T> Result<T> done(final IPushCallBack.OnPushCallBack callBack) {
        return new Result<T>() {
            @Override
            public void success(T value) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (callBack != null) {
                    callBack.onFail(code, msg);
                }
            }
        };
    }

    /**
     * Adapts a callback that receives the call's result itself; a null callback is ignored.
     */
    private static <T> Result<T> value(final IPushCallBack.OnPushValueCallBack<T> callBack) {
        return new Result<T>() {
            @Override
            public void success(T value) {
                if (callBack != null) {
                    callBack.onSuccess(value);
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (callBack != null) {
                    callBack.onFail(code, msg);
                }
            }
        };
    }

    /**
     * POSTs JSON to the push service and returns the reply's "data"; a reply code other than 0
     * throws it. Calls for this device carry its token.
     */
    private JSONObject post(String path, JSONObject body, boolean asDevice) throws Exception {
        if (asDevice) {
            if (context == null || deviceToken == null) {
                throw new PushException(CODE_NOT_INITIALIZED, "push is not initialized");
            }
            // The token is added to the caller's body object, which is changed in place.
            body.put("deviceToken", deviceToken);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            // PULL_WAIT_MS + 10000 = 12000 ms, enough for the 2000 ms wait of a pull plus the
            // transfer.
            connection.setReadTimeout(PULL_WAIT_MS + 10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Below 400 the body comes from the input stream, otherwise from the error stream,
            // which can be null; the in != null guard and try-with-resources both allow for that.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            // Only 200 counts as success; any other status, including other 2xx codes, throws with
            // the body in the message.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new PushException(CODE_NETWORK, "HTTP " + status + " " + bytes.toString("UTF-8"));
            }
            JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
            // A reply without a numeric "code" counts as -1 and fails; otherwise the service's own
            // code and msg reach the callback.
            if (reply.optInt("code", -1) != 0) {
                throw new PushException(reply.optInt("code", -1), reply.optString("msg", "push service error"));
            }
            // A reply without a "data" object yields an empty one, so callers' opt reads return
            // defaults and their get reads throw.
            return reply.optJSONObject("data") != null ? reply.getJSONObject("data") : new JSONObject();
        } finally {
            connection.disconnect();
        }
    }
}
