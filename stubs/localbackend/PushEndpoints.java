/*
 * Stand-in for the push service (push.example/v1/...): device registration (answers a device token),
 * user bind/unbind, the push switch, push types and the do-not-disturb window, all stored per device, and
 * the delivery of messages that the game's server sends (send()): each is queued for the devices it is
 * addressed to (one device, the devices bound to a user, or every device of the app) whose switch is on,
 * and handed out when the device pulls (message/pull, held open until a message comes or the wait ends).
 * Replies: {"code":0,"data":{...}}, or a non-zero code and "msg".
 */
package localbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PushEndpoints {
	private static final class Device {
		final String appId;
		final String token;
		JSONObject info;
		String userId = "";
		String serverId = "";
		String roleId = "";
		boolean open = true;
		final Map<Integer, JSONObject> types = new LinkedHashMap<>();
		JSONObject notDisturb = obj("notDisturb", false, "startTime", "", "endTime", "");
		final List<JSONObject> inbox = new ArrayList<>();

		Device(String appId, String token) {
			this.appId = appId;
			this.token = token;
		}
	}

	private static final Map<String, String> APP_KEYS = new HashMap<>();
	private static final Map<String, Device> DEVICES = new LinkedHashMap<>();
	private static int messageCount;

	private PushEndpoints() {
	}

	/** A JSON object of the given keys and values (null values left out). */
	private static JSONObject obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				map.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		}
		return new JSONObject(map);
	}

	private static JSONObject ok(JSONObject data) {
		return obj("code", 0, "msg", "ok", "data", data);
	}

	private static JSONObject error(int code, String msg) {
		return obj("code", code, "msg", msg);
	}

	private interface DeviceHandler {
		JSONObject handle(Device device, JSONObject body) throws Exception;
	}

	private static void deviceRoute(String path, DeviceHandler handler) {
		LocalBackend.route("push.example", "/v1/" + path, request -> {
			JSONObject body = request.json();
			synchronized (PushEndpoints.class) {
				Device device = DEVICES.get(body.optString("deviceToken"));
				if (device == null) {
					return LocalBackend.Response.json(error(1002, "device not registered"));
				}
				return LocalBackend.Response.json(handler.handle(device, body));
			}
		});
	}

	public static void register() {
		LocalBackend.route("push.example", "/v1/device/register", request -> {
			JSONObject body = request.json();
			String appId = body.optString("appId");
			String appKey = body.optString("appKey");
			String deviceId = body.optString("deviceId");
			if (appId.isEmpty() || appKey.isEmpty() || deviceId.isEmpty()) {
				return LocalBackend.Response.json(error(1001, "appId, appKey and deviceId are required"));
			}
			synchronized (PushEndpoints.class) {
				String known = APP_KEYS.putIfAbsent(appId, appKey);
				if (known != null && !known.equals(appKey)) {
					return LocalBackend.Response.json(error(1001, "wrong appKey for app " + appId));
				}
				String token = digest(appId + "/" + deviceId);
				Device device = DEVICES.computeIfAbsent(token, t -> new Device(appId, t));
				device.info = body;
				return LocalBackend.Response.json(ok(new JSONObject().put("deviceToken", token)));
			}
		});
		deviceRoute("user/bind", (device, body) -> {
			if (body.optString("userId").isEmpty()) {
				return error(1003, "userId is required");
			}
			device.userId = body.optString("userId");
			device.serverId = body.optString("serverId");
			device.roleId = body.optString("roleId");
			return ok(new JSONObject());
		});
		deviceRoute("user/unbind", (device, body) -> {
			boolean wasBound = !device.userId.isEmpty();
			device.userId = "";
			device.serverId = "";
			device.roleId = "";
			return ok(new JSONObject().put("unbound", wasBound));
		});
		deviceRoute("device/switch", (device, body) -> {
			device.open = body.getBoolean("open");
			return ok(new JSONObject());
		});
		deviceRoute("types/get", (device, body) -> ok(new JSONObject().put("types", new JSONArray(device.types.values()))));
		deviceRoute("types/update", (device, body) -> {
			JSONArray types = body.getJSONArray("types");
			for (int i = 0; i < types.length(); i++) {
				JSONObject type = types.getJSONObject(i);
				device.types.put(type.getInt("pushType"), type);
			}
			return ok(new JSONObject());
		});
		deviceRoute("notdisturb/get", (device, body) -> ok(device.notDisturb));
		deviceRoute("notdisturb/update", (device, body) -> {
			device.notDisturb = new JSONObject().put("notDisturb", body.getBoolean("notDisturb"))
					.put("startTime", body.optString("startTime")).put("endTime", body.optString("endTime"));
			return ok(new JSONObject());
		});
		deviceRoute("message/pull", (device, body) -> ok(new JSONObject().put("messages", pull(device, body.optLong("wait")))));
	}

	/**
	 * The messages waiting for the device, waiting up to waitMillis for one to come (the wait lets go of the
	 * lock that the route holds, so other calls and send() go on meanwhile).
	 */
	private static synchronized JSONArray pull(Device device, long waitMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + Math.min(waitMillis, 10000);
		while (device.inbox.isEmpty() && System.currentTimeMillis() < end) {
			PushEndpoints.class.wait(Math.max(1, end - System.currentTimeMillis()));
		}
		JSONArray messages = new JSONArray(device.inbox);
		device.inbox.clear();
		return messages;
	}

	/**
	 * The game's server pushes a message: to the device with deviceToken if given, else to the devices
	 * bound to userId if given, else to every device of the app. Returns the message id and how many
	 * devices it was queued for (devices whose push switch is off get nothing).
	 */
	public static synchronized JSONObject send(String appId, String deviceToken, String userId, String title,
			String content, String ext) {
		String messageId = "msg-" + (++messageCount);
		int delivered = 0;
		for (Device device : DEVICES.values()) {
			boolean addressed = deviceToken != null ? device.token.equals(deviceToken)
					: userId != null ? userId.equals(device.userId) : true;
			if (device.appId.equals(appId) && addressed && device.open) {
				device.inbox.add(obj("messageId", messageId, "title", title, "content", content, "ext", ext));
				delivered++;
			}
		}
		PushEndpoints.class.notifyAll();
		return obj("messageId", messageId, "delivered", delivered);
	}

	/** Whether a device of the app has registered. */
	public static synchronized boolean registered(String appId) {
		return DEVICES.values().stream().anyMatch(d -> d.appId.equals(appId));
	}

	/** What the service holds for a device (for checks): user binding, switch, types, window. */
	public static synchronized JSONObject device(String deviceToken) {
		Device device = DEVICES.get(deviceToken);
		return device == null ? null : obj("appId", device.appId, "userId", device.userId, "serverId", device.serverId,
				"roleId", device.roleId, "open", device.open, "deviceId", device.info.optString("deviceId"));
	}

	private static String digest(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder token = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			token.append(String.format("%02x", hash[i]));
		}
		return token.toString();
	}
}
