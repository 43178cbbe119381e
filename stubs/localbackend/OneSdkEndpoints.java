/*
 * Stand-in for OneSDK's servers (api.onesdk.example, log.onesdk.example), a sign-in and billing service that
 * can't be had here: login checks the channel's session with the channel (UC's session check) and answers the
 * OneSDK user, a new token, the client's IP and the channel uid; order creation checks the user's token and the
 * price, stores the order and answers its id with UC's pay data (sign, callbackInfo, notifyUrl); channel user
 * info and analytics events are stored. Errors of an order are 9000-9999 codes with a message for the player.
 */
package localbackend;

import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class OneSdkEndpoints {
	private static final String API = "api.onesdk.example";
	private static final String LOG = "log.onesdk.example";
	private static final int UC_CHANNEL = 2;
	/** The key the game's UC pay data is signed with (shared with UC's server). */
	private static final String UC_PAY_KEY = UUID.randomUUID().toString();
	/** "appId:channelId:channelUid" to OneSDK user id. */
	private static final Map<String, String> USERS = new ConcurrentHashMap<>();
	/** User id to its current token. */
	private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
	private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
	private static final Map<String, Map<String, String>> CHANNEL_USER_INFO = new ConcurrentHashMap<>();
	private static final List<Map<String, String>> EVENTS = new CopyOnWriteArrayList<>();
	private static final AtomicLong NEXT_USER = new AtomicLong(10_000_000);
	private static final AtomicLong NEXT_ORDER = new AtomicLong();

	private OneSdkEndpoints() {
	}

	public static void register() {
		LocalBackend.route(API, "/onesdk/login", OneSdkEndpoints::login);
		LocalBackend.route(API, "/onesdk/order", OneSdkEndpoints::order);
		LocalBackend.route(API, "/onesdk/channel/userinfo", OneSdkEndpoints::channelUserInfo);
		LocalBackend.route(LOG, "/onesdk/analytics/event", OneSdkEndpoints::event);
	}

	private static LocalBackend.Response reply(int code, String msg, JSONObject data) throws Exception {
		JSONObject json = new JSONObject().put("code", code).put("msg", msg);
		if (data != null) {
			json.put("data", data);
		}
		return LocalBackend.Response.json(json);
	}

	private static LocalBackend.Response login(LocalBackend.Request request) throws Exception {
		Map<String, String> f = request.form();
		String channelId = f.getOrDefault("channelId", "");
		if (!String.valueOf(UC_CHANNEL).equals(channelId)) {
			return reply(1002, "unsupported channel " + channelId, null);
		}
		String channelUid = UCGameSdk.verifySession(f.get("channelToken"));
		if (channelUid == null) {
			return reply(1001, "channel token invalid", null);
		}
		String userId = USERS.computeIfAbsent(f.get("appId") + ":" + channelId + ":" + channelUid,
				k -> String.valueOf(NEXT_USER.incrementAndGet()));
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(userId, token);
		return reply(0, "success", new JSONObject().put("userId", userId).put("token", token)
				.put("ip", request.remoteIp()).put("extraOne", new JSONObject().put("channelUid", channelUid).toString()));
	}

	private static boolean signedIn(Map<String, String> f) {
		String token = f.get("userId") == null ? null : TOKENS.get(f.get("userId"));
		return token != null && token.equals(f.get("token"));
	}

	private static LocalBackend.Response order(LocalBackend.Request request) throws Exception {
		Map<String, String> f = request.form();
		if (!signedIn(f)) {
			return reply(9001, "登录已失效，请重新登录", null);
		}
		int price;
		try {
			price = Integer.parseInt(f.getOrDefault("price", ""));
		} catch (NumberFormatException e) {
			price = 0;
		}
		if (price <= 0) {
			return reply(9002, "商品价格有误", null);
		}
		if (f.getOrDefault("productId", "").isEmpty()) {
			return reply(9003, "商品不存在", null);
		}
		String orderId = "OS" + f.get("appId") + String.format("%08d", NEXT_ORDER.incrementAndGet());
		String amount = new BigDecimal(price).movePointLeft(2).stripTrailingZeros().toPlainString();
		String callbackInfo = orderId + "|" + f.get("userId");
		String notifyUrl = "https://" + API + "/onesdk/notify/uc";
		String accountId = f.getOrDefault("accountId", "");
		String sign = md5("accountId=" + accountId + "amount=" + amount + "callbackInfo=" + callbackInfo
				+ "cpOrderId=" + orderId + "notifyUrl=" + notifyUrl + UC_PAY_KEY);
		Map<String, String> order = new ConcurrentHashMap<>(f);
		order.put("orderId", orderId);
		order.put("status", "created");
		ORDERS.put(orderId, order);
		JSONObject extraOne = new JSONObject().put("sign", sign).put("callbackInfo", callbackInfo).put("notifyUrl", notifyUrl);
		return reply(0, "success", new JSONObject().put("orderId", orderId).put("extraOne", extraOne.toString()));
	}

	private static LocalBackend.Response channelUserInfo(LocalBackend.Request request) throws Exception {
		Map<String, String> f = request.form();
		if (!signedIn(f)) {
			return reply(9001, "登录已失效，请重新登录", null);
		}
		CHANNEL_USER_INFO.put(f.get("userId"), f);
		return reply(0, "success", new JSONObject().put("userId", f.get("userId")).put("nickName", f.get("nickName")));
	}

	private static LocalBackend.Response event(LocalBackend.Request request) throws Exception {
		Map<String, String> f = request.form();
		if (f.getOrDefault("event", "").isEmpty()) {
			return reply(1, "event missing", null);
		}
		EVENTS.add(f);
		return reply(0, "success", new JSONObject().put("received", EVENTS.size()));
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
