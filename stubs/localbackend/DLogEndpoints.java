/*
 * Stand-in for the debug-log (DLog) server, /debug/api/* at log-mainland.example and log-oversea.example, and
 * for the object storage its files go to: the bucket host "<bucket>.cos.<region>.myqcloud.com" that the
 * /debug/api/token answer names. The server knows its apps (id, key, switches); it checks each request's
 * signature with the app's key, hands out temporary storage keys, checks the storage requests' signatures
 * with them, and keeps what it receives.
 */
package localbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DLogEndpoints {
	public static final String BUCKET = "dlog-logs";
	public static final String REGION = "ap-local";
	private static final Map<String, JSONObject> APPS = new ConcurrentHashMap<>();
	private static final Map<String, List<JSONObject>> RECEIVED = new ConcurrentHashMap<>();
	/** tmpSecretId -> {tmpSecretKey, sessionToken, startTime, expiredTime} */
	private static final Map<String, JSONObject> KEYS = new ConcurrentHashMap<>();
	private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
	private static final Map<String, JSONObject> TASKS = new ConcurrentHashMap<>();

	private DLogEndpoints() {
	}

	public static void register() throws Exception {
		// the shell's own app (its manifest Debug_Config) and the app the game's example inits
		putApp("100013", "k100013-shell", new JSONObject().put("logFileUploadType", 2));
		putApp("200013", "k200013-game", new JSONObject());
		for (String host : new String[]{"log-mainland.example", "log-oversea.example"}) {
			LocalBackend.route(host, "/debug/api/launch", r -> signed(r, r.json(), DLogEndpoints::launch));
			LocalBackend.route(host, "/debug/api/token", r -> signed(r, new JSONObject(r.query()), DLogEndpoints::token));
			LocalBackend.route(host, "/debug/api/uploadLog", r -> signed(r, r.json(), DLogEndpoints::uploadLog));
			LocalBackend.route(host, "/debug/api/report/init", r -> signed(r, r.json(), DLogEndpoints::reportInit));
			LocalBackend.route(host, "/debug/api/report/v2", r -> signed(r, r.json(), DLogEndpoints::reportFile));
			LocalBackend.route(host, "/debug/api/userException/submit", r -> signed(r, r.json(), (app, body) -> {
				JSONArray list = new JSONArray(body.getString("userException"));
				return list.length() == 0 ? reply(3001, "no exception", null) : reply(0, "ok", null);
			}));
		}
		LocalBackend.route(BUCKET + ".cos." + REGION + ".myqcloud.com", "/", DLogEndpoints::putObject);
	}

	/** Registers an app: its key and settings (enableSdk, logWriteLevel, consoleDebugLevel, enableUserException,
	 * userExceptionRealUploadTimeInterval s, logFileUploadType, bucket, maxReportSize, reportInterval s). */
	public static void putApp(String appId, String appKey, JSONObject settings) throws Exception {
		APPS.put(appId, settings.put("appKey", appKey));
	}

	/** The accepted request bodies of a path, e.g. "/debug/api/uploadLog", oldest first. */
	public static List<JSONObject> received(String path) {
		return new ArrayList<>(RECEIVED.getOrDefault(path, new ArrayList<>()));
	}

	/** A stored object by its key (path without the leading '/'). */
	public static byte[] object(String key) {
		return OBJECTS.get("/" + key);
	}

	private interface AppHandler {
		LocalBackend.Response handle(JSONObject app, JSONObject body) throws Exception;
	}

	private static LocalBackend.Response signed(LocalBackend.Request r, JSONObject body, AppHandler handler) throws Exception {
		JSONObject app = APPS.get(body.optString("appId"));
		if (app == null) {
			return reply(1001, "unknown app " + body.optString("appId"), null);
		}
		TreeMap<String, String> fields = new TreeMap<>();
		for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
			String key = keys.next();
			fields.put(key, body.isNull(key) ? "" : String.valueOf(body.get(key)));
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> f : fields.entrySet()) {
			if (!f.getKey().equals("sign") && !f.getValue().isEmpty()) {
				text.append(text.length() == 0 ? "" : "&").append(f.getKey()).append('=').append(f.getValue());
			}
		}
		if (!hex(hmac(app.getString("appKey"), text.toString())).equals(body.optString("sign"))) {
			return reply(1002, "bad sign", null);
		}
		LocalBackend.Response response = handler.handle(app, body);
		if (response.status == 200 && new JSONObject(new String(response.body, StandardCharsets.UTF_8)).getInt("code") == 0) {
			RECEIVED.computeIfAbsent(r.path, p -> new ArrayList<>()).add(body);
		}
		return response;
	}

	private static LocalBackend.Response launch(JSONObject app, JSONObject body) throws Exception {
		JSONObject data = new JSONObject();
		data.put("enableSdk", app.optBoolean("enableSdk", true));
		data.put("logWriteLevel", app.optInt("logWriteLevel", 0));
		data.put("consoleDebugLevel", app.optInt("consoleDebugLevel", 0));
		data.put("enableUserException", app.optBoolean("enableUserException", true));
		data.put("userExceptionRealUploadTimeInterval", app.optInt("userExceptionRealUploadTimeInterval", 60));
		data.put("logFileUploadType", app.optInt("logFileUploadType", 1));
		return reply(0, "ok", data);
	}

	private static LocalBackend.Response token(JSONObject app, JSONObject query) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		String secretId = "AKID" + UUID.randomUUID().toString().replace("-", "");
		JSONObject key = new JSONObject().put("tmpSecretId", secretId)
				.put("tmpSecretKey", UUID.randomUUID().toString().replace("-", ""))
				.put("sessionToken", UUID.randomUUID().toString());
		KEYS.put(secretId, new JSONObject(key.toString()).put("startTime", now - 60).put("expiredTime", now + 1800));
		JSONObject credential = new JSONObject().put("credentials", key).put("startTime", now - 60)
				.put("expiredTime", now + 1800).put("requestId", UUID.randomUUID().toString());
		return reply(0, "ok", new JSONObject().put("bucketName", app.optString("bucket", BUCKET)).put("region", REGION)
				.put("storagePath", "dlog/" + query.getString("appId")).put("cosCredential", credential.toString()));
	}

	private static LocalBackend.Response uploadLog(JSONObject app, JSONObject body) throws Exception {
		for (String key : body.optString("logFileUrl").split(",")) {
			if (object(key) == null) {
				return reply(2001, "log file not stored: " + key, null);
			}
		}
		return reply(0, "ok", null);
	}

	private static LocalBackend.Response reportInit(JSONObject app, JSONObject body) throws Exception {
		String taskId = UUID.randomUUID().toString().replace("-", "");
		TASKS.put(taskId, body);
		return reply(0, "ok", new JSONObject().put("taskId", taskId)
				.put("maxTotalSize", app.optLong("maxReportSize", 10 << 20)).put("minInterval", app.optInt("reportInterval", 0)));
	}

	private static LocalBackend.Response reportFile(JSONObject app, JSONObject body) throws Exception {
		if (!TASKS.containsKey(body.optString("taskId"))) {
			return reply(2002, "unknown task", null);
		}
		if (body.optInt("errorCode") == 0 && object(body.optString("extraFileUrl")) == null) {
			return reply(2001, "file not stored", null);
		}
		return reply(0, "ok", new JSONObject().put("fileId", body.optString("taskId") + "/" + body.optString("extraFileUrl")));
	}

	/** Storage PUT with the storage's v5 signature over content-length, content-md5 and host. */
	private static LocalBackend.Response putObject(LocalBackend.Request r) throws Exception {
		// Only PUT is taken here, and any other method gets 405; the public object storage also
		// serves GET, HEAD and DELETE on objects.
		if (!"PUT".equals(r.method)) {
			return refuse(405, "only PUT");
		}
		Map<String, String> auth = LocalBackend.Request.parseForm(r.header("Authorization"));
		JSONObject key = KEYS.get(String.valueOf(auth.get("q-ak")));
		long now = System.currentTimeMillis() / 1000;
		if (key == null || !key.getString("sessionToken").equals(r.header("x-cos-security-token"))
				|| now > key.getLong("expiredTime")) {
			return refuse(403, "InvalidAccessKeyId");
		}
		String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(r.body));
		// A missing Content-MD5 header also fails here with BadDigest, while the public storage
		// accepts a PUT without it and checks the digest only when one is sent.
		if (!md5.equals(r.header("Content-MD5"))) {
			return refuse(400, "BadDigest");
		}
		String keyTime = key.getLong("startTime") + ";" + key.getLong("expiredTime");
		String path = java.net.URLDecoder.decode(r.path.replace("+", "%2B"), StandardCharsets.UTF_8);
		// The signed headers are fixed to content-length, content-md5 and host, and the signed
		// parameters to none, so the request's q-header-list and q-url-param-list are ignored; the
		// public storage signs whichever headers and parameters those lists name.
		String httpString = "put\n" + path + "\n\ncontent-length=" + r.body.length + "&content-md5="
				+ java.net.URLEncoder.encode(md5, StandardCharsets.UTF_8) + "&host=" + r.host + "\n";
		String toSign = "sha1\n" + keyTime + "\n" + hex(MessageDigest.getInstance("SHA-1")
				.digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
		String signKey = hex(hmac(key.getString("tmpSecretKey"), keyTime));
		// Both the string to sign and the sign key use the credential's own startTime;expiredTime,
		// so q-key-time must equal it and q-sign-time is never read; the public storage takes each
		// window from the request.
		if (!keyTime.equals(auth.get("q-key-time")) || !hex(hmac(signKey, toSign)).equals(auth.get("q-signature"))) {
			return refuse(403, "SignatureDoesNotMatch");
		}
		OBJECTS.put(path, r.body);
		// The ETag here is the Base64 MD5, while the public storage returns the hex MD5 in quotes
		// for a simple upload.
		return new LocalBackend.Response(200, "text/plain", new byte[0]).header("ETag", "\"" + md5 + "\"");
	}

	private static LocalBackend.Response refuse(int status, String code) {
		return LocalBackend.Response.status(status, code).header("x-cos-trace-id", UUID.randomUUID().toString());
	}

	private static LocalBackend.Response reply(int code, String msg, JSONObject data) throws Exception {
		JSONObject json = new JSONObject().put("code", code).put("msg", msg);
		return LocalBackend.Response.json(data == null ? json : json.put("data", data));
	}

	private static byte[] hmac(String key, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
