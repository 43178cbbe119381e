/*
 * Drives OneSDKCore through init, login, logout, pay, role reports and its getters on a
 * Robolectric game activity, with LocalBackend started before each test. A Recorder collects the
 * game's callbacks as strings, and await polls for them while advancing the main looper, since
 * callbacks can depend on main-looper tasks that run only when the test idles it. spaced keeps
 * repeated calls of one kind more than 2 s apart so that the core's repeat guard does not swallow
 * them. Going offline clears the active network, and each test restores verification through the
 * fatigue API.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.unity3d.player.MockOneUnityPlayerActivity;
import com.unity3d.player.StartTest;
import com.wellevia.framework.base.device.DeviceUtils;

import localbackend.LocalBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** OneSDK's jobs as Unity calls them on the game activity, on the UC SDK and back-end stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OneSDKCoreTest {
    /**
     * App 10001 has a channel config and 10002 has none, which initWithoutAChannelConfigFails
     * relies on; order ids begin with "OS" followed by this id.
     */
    private static final int APP_ID = 10001;
    private static final String APP_KEY = "onesdk-example-key";
    /** OneSDKCore ignores a repeat of a call within 2 s of real time, also across tests. */
    private static final Map<String, Long> LAST_CALLS = new ConcurrentHashMap<>();

    /**
     * One recorder takes every kind of callback in a test, so find sees all outcomes in the order
     * they arrived.
     */
    private final Recorder unity = new Recorder();
    private ActivityController<MockOneUnityPlayerActivity> game;
    private OneSDKCore core;

    @Before
    public void startGame() throws Exception {
        LocalBackend.start();
        game = Robolectric.buildActivity(MockOneUnityPlayerActivity.class).setup();
        // The core is a singleton, the same object in every test, which is why the repeat guard
        // reaches across tests.
        core = OneSDKCore.getInstance();
    }

    /** The stand-in's own answer, a verified adult account, is what the program sees. */
    private final FatigueBaseInfo verifiedAdult = OneFunctionSDK.fatigueAPI().getFatigueBaseInfo();

    @After
    public void verifiedAdultAgain() {
        // Restores the answer captured when this test instance was built, so unverified() in one
        // test does not carry into the next.
        OneFunctionSDK.fatigueAPI().setFatigueBaseInfo(verifiedAdult);
    }

    /** A user without a verified real name: the pay tips don't show and the order goes to the channel. */
    private static void unverified() {
        OneFunctionSDK.fatigueAPI().setFatigueBaseInfo(new FatigueBaseInfo(0, 0));
    }

    private static void spaced(String call) throws InterruptedException {
        Long last = LAST_CALLS.get(call);
        // The wait is 2100 ms after the last call of the same kind, 100 ms beyond the guard's 2 s.
        // For example, a last call at 1000 ms and now at 2000 ms gives 1000 + 2100 - 2000 = 1100
        // ms of sleep; a first call waits 0.
        long wait = last == null ? 0 : last + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        LAST_CALLS.put(call, System.currentTimeMillis());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 s of real time. Each round checks the condition, fails the test if
        // time is up, advances the main looper, then sleeps 20 ms so that background threads can
        // make progress.
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // 50 ms of looper time runs any delayed main-thread posts that have fallen due, such
            // as callbacks or dialog timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void awaitCall(String prefix) throws InterruptedException {
        // Prefix matching lets one name cover several outcomes: "onLogin" matches the succeed,
        // failed and cancelled forms, and "onPay" matches every pay result.
        await(() -> unity.find(prefix) != null);
    }

    private void init(int appId) throws InterruptedException {
        spaced("init");
        // The same recorder is passed for all three callback arguments.
        core.initSdk(appId, APP_KEY, unity, unity, unity);
    }

    private void initAndLogin() throws InterruptedException {
        init(APP_ID);
        awaitCall("onInitSucceed");
        spaced("login");
        core.login();
        awaitCall("onLogin");
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) game().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            // Clearing the active network info is what makes the channel steps see no network.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    private static android.app.Activity game() {
        // The activity as the core's context holds it; the getters test checks that it is the
        // running game activity.
        return com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext.getGameActivity();
    }

    private static OneSDKOrderParams order(int price) {
        OneSDKOrderParams params = new OneSDKOrderParams();
        params.setProductId("gem_60");
        params.setProductName("60 Gems");
        // The price is in fen: 3000 shows as "30.0" in the pay tips, and 0 fails order validation.
        params.setPrice(price);
        params.setRoleId("r1");
        params.setRoleName("Hero");
        params.setServerId("s1");
        params.setServerName("Server 1");
        return params;
    }

    private static OneSDKUserInfo role(String lv) {
        OneSDKUserInfo role = new OneSDKUserInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setZoneId("s1");
        role.setZoneName("Server 1");
        role.setLv(lv);
        role.setVip("3");
        role.setRoleCreateTime("1700000000");
        return role;
    }

    @Test
    public void initShowsTheSplashThenSucceeds() throws Exception {
        init(APP_ID);
        // The splash is the latest dialog right after initSdk returns, before any idling, while
        // the core still reports itself as not initialized.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertNotNull(splash);
        assertTrue(splash.isShowing());
        assertFalse(core.isInitialized());
        awaitCall("onInitSucceed");
        assertFalse(splash.isShowing());
        assertTrue(core.isInitialized());
        assertNull(unity.find("onInitFailed"));
    }

    @Test
    public void aRepeatedInitWithin2sIsIgnored() throws Exception {
        init(APP_ID);
        Recorder second = new Recorder();
        // Called without spaced, straight after the first call, so it falls inside the 2 s window.
        core.initSdk(APP_ID, APP_KEY, second, second, second);
        awaitCall("onInitSucceed");
        // Four seconds of looper time lets any late callback meant for the second recorder run
        // before the empty check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(second.calls.toString(), second.calls.isEmpty());
    }

    @Test
    public void aUcInitFailureFailsInit() throws Exception {
        // Going offline before init makes the channel's init fail, so the core never becomes
        // initialized.
        setOnline(false);
        init(APP_ID);
        awaitCall("onInitFailed");
        assertEquals("onInitFailed[network unavailable]", unity.find("onInitFailed"));
        assertFalse(core.isInitialized());
        // the splash still ends on its own time
        Dialog splash = ShadowDialog.getLatestDialog();
        // The splash still closes after the failure.
        await(() -> !splash.isShowing());
        // and the analytics timeout passing later reports no second failure
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Exactly one failure is reported, even after the later timers have run.
        assertEquals(1, unity.calls.stream().filter(c -> c.startsWith("onInitFailed")).count());
    }

    @Test
    public void initWithoutAChannelConfigFails() throws Exception {
        // Same key and callbacks but an app id with no channel config, so init fails with
        // "initFail".
        init(10002);
        awaitCall("onInitFailed");
        assertEquals("onInitFailed[initFail]", unity.find("onInitFailed"));
    }

    @Test
    public void loginSignsInOnTheBackEnd() throws Exception {
        initAndLogin();
        String login = unity.find("onLoginSucceed");
        assertNotNull(unity.calls.toString(), login);
        // The user id and token passed to the game must be the ones the core keeps.
        assertEquals("onLoginSucceed[" + core.getUserId2() + ", " + core.getToken2() + "]", login);
        assertTrue(core.isLoggedIn());
        // The login must also have reached the back end, as its request log shows.
        assertTrue(LocalBackend.log().contains("POST api.onesdk.example/onesdk/login"));
    }

    @Test
    public void aUcLoginFailureFailsLogin() throws Exception {
        init(APP_ID);
        awaitCall("onInitSucceed");
        // Offline only after init has succeeded, so it is login alone that fails, with the
        // channel's message and errorCode -1 in the text.
        setOnline(false);
        spaced("login");
        core.login();
        awaitCall("onLoginFailed");
        assertEquals("onLoginFailed[CommonChannelLoginFail：msg = login fail,network unavailable\terrorCode = -1]",
                unity.find("onLoginFailed"));
        assertTrue(ShadowToast.showedToast("[uc] 登录失败，请稍后再试"));
        assertFalse(core.isLoggedIn());
    }

    @Test
    public void loginBeforeInitHasFinishedOnlyToasts() throws Exception {
        init(APP_ID);
        spaced("login");
        core.login();
        // One idle lets the posted toast show while init is still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("OneSDK尚未初始化完成，请稍后再试"));
        awaitCall("onInitSucceed");
        // Waiting for init to succeed shows that the early login was dropped rather than queued.
        assertNull(unity.find("onLogin"));
    }

    @Test
    public void logoutSignsOut() throws Exception {
        initAndLogin();
        spaced("logout");
        core.logout();
        awaitCall("onLogout");
        assertEquals("onLogoutSucceed", unity.find("onLogout"));
        assertFalse(core.isLoggedIn());
    }

    @Test
    public void aUcLogoutFailureIsReported() throws Exception {
        initAndLogin();
        setOnline(false);
        spaced("logout");
        core.logout();
        awaitCall("onLogout");
        assertEquals("onLogoutFailed[logout fail]", unity.find("onLogout"));
        // A failed logout leaves the user logged in.
        assertTrue(core.isLoggedIn());
    }

    @Test
    public void payCreatesTheOrderAndLeavesItUnpaid() throws Exception {
        // An unverified user gets no pay tips, so the order goes straight to the channel;
        // "onPayUnkown" is spelled as the callback interface names it.
        unverified();
        initAndLogin();
        spaced("pay");
        core.pay(order(650), unity);
        awaitCall("onPay");
        String orderId = core.getOrderInfo().getOrderId();
        // The order id starts with "OS10001", the prefix followed by the app id.
        assertTrue(orderId, orderId.startsWith("OS10001"));
        assertEquals("onPayUnkown[" + orderId + ", 下单成功]", unity.find("onPay"));
    }

    @Test
    public void anIncompleteOrderFailsBeforeTheBackEnd() throws Exception {
        initAndLogin();
        spaced("pay");
        core.pay(order(0), unity);
        awaitCall("onPay");
        // The empty order id before the comma shows that validation failed before any order
        // existed; no tips dialog had to be clicked, so for this verified adult validation comes
        // before the tips.
        assertEquals("onPayFailed[, onOneSDKPayOrderFailed : orderParams validate failed]", unity.find("onPay"));
        assertTrue(ShadowToast.showedToast("支付失败，请稍后再试"));
    }

    @Test
    public void purchaseBuildsTheOrderAndLeavesItUnpaid() throws Exception {
        unverified();
        initAndLogin();
        // The role enters the server before the purchase, so the core holds role data when the
        // order is built.
        core.submitEnterServer(role("42"), unity);
        OneSDKPurchaseInfo info = new OneSDKPurchaseInfo();
        info.setProductId("gem_60");
        info.setProductName("60 Gems");
        info.setPrice(600);
        info.setRoleId("r1");
        info.setServerId("s1");
        spaced("pay");
        core.purchase(info, unity);
        awaitCall("onPay");
        assertEquals("onPayUnkown[" + core.getOrderInfo().getOrderId() + ", 下单成功]", unity.find("onPay"));
    }

    @Test
    public void anOrderErrorToastsTheServerMessageAndFails() throws Exception {
        unverified();
        initAndLogin();
        // An expired account token makes the back end refuse the order with code 9001; its message
        // appears both in the callback and as a toast.
        core.getAccount().setToken("expired");
        spaced("pay");
        core.pay(order(650), unity);
        awaitCall("onPay");
        assertEquals("onPayFailed[, onOneSDKPayOrderFail：msg = 登录已失效，请重新登录\terrorCode = 9001]", unity.find("onPay"));
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
    }

    private AlertDialog payWithTips(int price) throws Exception {
        initAndLogin();
        spaced("pay");
        core.pay(order(price), unity);
        // One idle shows the tips dialog that a verified adult gets before paying.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("充值提示", shadowOf(tips).getTitle().toString());
        return tips;
    }

    @Test
    public void aVerifiedAdultWhoCancelsTheTipsDoesNotPay() throws Exception {
        AlertDialog tips = payWithTips(3000);
        // 3000 fen appears in the tips as "30.0".
        assertTrue(shadowOf(tips).getMessage().toString().contains("30.0元"));
        // Cancelling the tips is reported as a failed pay, not as a cancelled one.
        tips.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        awaitCall("onPay");
        assertEquals("onPayFailed[, onOneSDKPayOrderFail：msg = 支付失败，请稍后再试]", unity.find("onPay"));
    }

    @Test
    public void aVerifiedAdultWhoContinuesReachesTheChannelPay() throws Exception {
        payWithTips(650).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitCall("onPay");
        assertEquals("onPayUnkown[" + core.getOrderInfo().getOrderId() + ", 下单成功]", unity.find("onPay"));
    }

    @Test
    public void roleDataReachesTheChannelAndUserInfoTheBackEnd() throws Exception {
        initAndLogin();
        core.submitCreateRole(role("1"), unity);
        core.submitEnterServer(role("1"), unity);
        core.submitLevelUp(role("2"), unity);
        // Checked straight after submitLevelUp, so the core stores the new level before any
        // callback arrives.
        assertEquals("2", core.getRoleInfo().getLevel());
        core.submitExitServer(role("2"), unity);
        // Each of the four role reports ends with exactly one onComplete.
        await(() -> unity.calls.stream().filter("onComplete"::equals).count() == 4);
        // Leaving the server clears the role id the core holds.
        assertNull(core.getRoleInfo().getRoleId());
        OneSDKChannelUserInfo info = new OneSDKChannelUserInfo();
        info.setNickName("Hero");
        core.sendChannelUserInfo(info);
        await(() -> LocalBackend.log().contains("POST api.onesdk.example/onesdk/channel/userinfo"));
    }

    @Test
    public void onlyTheCertificationIntentIsACommonFunction() {
        // Only the certification intent is supported; asking for the certification info is not.
        assertTrue(core.isCommonFunctionSupported("funGetCertificationIntent"));
        assertFalse(core.isCommonFunctionSupported("funGetCertificationInfo"));
        core.callCommonFunction("funGetCertificationIntent", null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("为了您能更好的体验游戏"));
    }

    @Test
    public void theBackKeyExitsThroughTheChannel() throws Exception {
        init(APP_ID);
        awaitCall("onInitSucceed");
        // The game activity consumes the back key.
        assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The exit that runs while the looper idles goes through StartTest.assertExitsWith0, after
        // which the activity is finishing.
        StartTest.assertExitsWith0(() -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void theGettersAnswerWhatInitLoginAndTheConfigSet() throws Exception {
        initAndLogin();
        assertSame(game.get(), game());
        assertEquals(APP_ID, core.getAppId());
        assertEquals(APP_KEY, core.getAppKey());
        // Channel id, name, version and the related values all come from app 10001's channel
        // config.
        assertEquals(2, core.getChannelId());
        assertEquals("uc", core.getChannelName());
        assertEquals("4.7.1", core.getChannelVersion());
        assertEquals("2", core.getLoginSchemeVersion());
        assertEquals("uc_2", core.getChannelKey());
        assertEquals("2_1", core.getChannelUniqueId());
        assertEquals("UC九游", core.getChannelInfo().getChannelDesc());
        assertEquals("1234567", core.getInitConfig().get("uc_gameId").getStringValue());
        // The app uuid matches the device uuid worked out for the game activity.
        assertEquals(DeviceUtils.getDeviceUUID(game()), core.getAppUuid());
        assertFalse(core.getIdentification().isIdentified());
        assertFalse(core.getIp().isEmpty());
        assertTrue(core.isInitialized() && core.isLoggedIn());
    }

    /** The game's callbacks, as Unity's proxies would receive them. */
    static final class Recorder implements IOneSDKAPICallback.IInitCallback, IOneSDKAPICallback.ILoginCallback,
            IOneSDKAPICallback.ILogoutCallback, IOneSDKAPICallback.IPayCallback, IOneSDKAPICallback.ICompleteCallback {
        /**
         * A copy-on-write list, because callbacks can arrive on other threads while the test is
         * reading the list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        String find(String prefix) {
            // Returns the first match in arrival order, or null when there is none.
            return calls.stream().filter(c -> c.startsWith(prefix)).findFirst().orElse(null);
        }

        public void onInitSucceed() { calls.add("onInitSucceed"); }
        public void onInitFailed(String msg) { calls.add("onInitFailed[" + msg + "]"); }
        public void onLoginSucceed(String userId, String token) { calls.add("onLoginSucceed[" + userId + ", " + token + "]"); }
        public void onLoginFailed(String msg) { calls.add("onLoginFailed[" + msg + "]"); }
        public void onLoginCancelled() { calls.add("onLoginCancelled"); }
        public void onLogoutSucceed() { calls.add("onLogoutSucceed"); }
        public void onLogoutFailed(String msg) { calls.add("onLogoutFailed[" + msg + "]"); }
        public void onPaySucceed(String orderId) { calls.add("onPaySucceed[" + orderId + "]"); }
        public void onPayFailed(String orderId, String msg) { calls.add("onPayFailed[" + orderId + ", " + msg + "]"); }
        public void onPayCancelled(String orderId) { calls.add("onPayCancelled[" + orderId + "]"); }
        /**
         * Each callback is recorded as its name followed by its arguments in brackets, which is
         * the form the assertions compare against.
         */
        public void onPayUnkown(String orderId, String msg) { calls.add("onPayUnkown[" + orderId + ", " + msg + "]"); }
        public void onComplete() { calls.add("onComplete"); }
    }
}
