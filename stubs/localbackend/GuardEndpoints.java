/*
 * Stand-in for the anti-cheat (OneGuard) server at guard.local.example, the domain the game's InitConfig gives:
 * /getconfig answers the guard config it holds for the app (aid); /newapi/ahe/getCosConfig checks the request's
 * signature (sorted fields and the shared secret, MD5) and answers temporary credentials for the object-storage
 * stand-in's bucket (CosEndpoints), its hosts given as full https addresses. The uploads go to CosEndpoints' bucket,
 * the events to DfgaEndpoints.
 */
package localbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class GuardEndpoints {
	public static final String HOST = "guard.local.example";
	/** The app of the game's example. */
	public static final String EXAMPLE_APP = "300015";
	private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
	private static final Map<String, JSONObject> CONFIGS = new ConcurrentHashMap<>();

	private GuardEndpoints() {
	}

	public static void register() throws Exception {
		holdConfig(EXAMPLE_APP, new JSONObject().put("times_per_day", 2).put("cos_period", 3600).put("detect", 1)
				.put("socialApps", 1).put("pkgs_white_list", new JSONArray().put("package:com.android."))
				.put("props_black_list", new JSONArray().put("ro.debuggable"))
				.put("detectlist", new JSONArray()
						.put(new JSONObject().put("type", "1").put("scheme", "1").put("counter", "1").put("name", "speed_tool").put("pn", "com.example.speedhack"))
						.put(new JSONObject().put("type", "2").put("scheme", "2").put("counter", "1").put("name", "frida").put("filepath", "/data/local/tmp/frida-server"))
						.put(new JSONObject().put("type", "5").put("scheme", "5").put("counter", "1").put("name", "speed"))));
		LocalBackend.route(HOST, "/getconfig", GuardEndpoints::getConfig);
		LocalBackend.route(HOST, "/newapi/ahe/getCosConfig", GuardEndpoints::getCosConfig);
	}

	/** Sets the guard config (the aheConfig fields) the server holds for an app. */
	public static void holdConfig(String appId, JSONObject aheConfig) {
		CONFIGS.put(appId, aheConfig);
	}

	private static LocalBackend.Response getConfig(LocalBackend.Request request) throws Exception {
		Map<String, String> form = request.form();
		JSONObject config = CONFIGS.get(form.getOrDefault("aid", ""));
		if (config == null || !"2".equals(form.get("osType")) || form.getOrDefault("tid", "").isEmpty()) {
			return reply(1001, "unknown app or bad fields", null, null);
		}
		return reply(0, "ok", "configInfo", new JSONObject().put("aheConfig", config.toString()));
	}

	private static LocalBackend.Response getCosConfig(LocalBackend.Request request) throws Exception {
		Map<String, String> fields = new TreeMap<>(request.form());
		String sign = fields.remove("sign");
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			text.append(text.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest((text + SIGN_SECRET).getBytes(StandardCharsets.UTF_8));
		StringBuilder expected = new StringBuilder();
		for (byte b : md5) {
			expected.append(String.format("%02x", b & 0xff));
		}
		if (!expected.toString().equals(sign)) {
			return reply(1003, "sign error", null, null);
		}
		String appId = fields.getOrDefault("oaid", "");
		if (!CONFIGS.containsKey(appId) || fields.getOrDefault("ndid", "").isEmpty()) {
			return reply(1001, "unknown app or device", null, null);
		}
		JSONObject cosInfo = CosEndpoints.credentials(appId, fields.get("ndid"), "15");
		String bucket = cosInfo.getString("bucket");
		cosInfo.put("uploadHost", "https://" + bucket + "." + cosInfo.getString("uploadHost"))
				.put("cdnHost", "https://" + bucket + "." + cosInfo.getString("cdnHost"));
		return reply(0, "ok", "cosInfo", cosInfo);
	}

	private static LocalBackend.Response reply(int code, String message, String name, JSONObject value) throws Exception {
		JSONObject json = new JSONObject().put("code", code).put("message", message);
		return LocalBackend.Response.json(name == null ? json : json.put(name, value));
	}
}
