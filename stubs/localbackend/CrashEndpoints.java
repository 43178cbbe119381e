/*
 * Stand-in for the crash SDK's servers: the crash report service at log-cn.example / log-global.example
 * (/crash/v1/start, /crash/v1/attach, /crash/v1/trace), and the object-storage bucket that the start answer
 * names (crashdump.cos.local.myqcloud.com), which takes the signed PUTs of dump and extra files with the
 * temporary credentials the start answer handed out. Requests are signed md5(appId + timestamp + appKey)
 * with the key held for each app it knows.
 */
package localbackend;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CrashEndpoints {
	public static final String BUCKET = "crashdump";
	public static final String REGION = "local";
	public static final String STORAGE_HOST = BUCKET + ".cos." + REGION + ".myqcloud.com";

	private static final class App {
		final String key;
		final int msw;
		final boolean enabled;
		final long credentialSeconds;

		App(String key, int msw, boolean enabled, long credentialSeconds) {
			this.key = key;
			this.msw = msw;
			this.enabled = enabled;
			this.credentialSeconds = credentialSeconds;
		}
	}

	/** A temporary storage credential: [appId, secretKey, sessionToken, expiredTime]. */
	private static final Map<String, String[]> CREDENTIALS = new HashMap<>();
	private static final Map<String, App> APPS = new HashMap<>();
	private static final Map<String, byte[]> OBJECTS = new HashMap<>();
	private static final List<JSONObject> REPORTS = new ArrayList<>();
	private static final Map<String, Integer> TRACES = new HashMap<>();

	static {
		// the game's app: Java and native crash capture on
		registerApp("crash-demo", "crash-demo-key", 2, true, 1800);
	}

	private CrashEndpoints() {
	}

	/** Makes an app known: its key, feature bits (1 log, 2 Java/native, 4 ANR), switch and credential lifetime. */
	public static synchronized void registerApp(String appId, String appKey, int msw, boolean enabled, long credentialSeconds) {
		APPS.put(appId, new App(appKey, msw, enabled, credentialSeconds));
	}

	/** The crash reports stored by /crash/v1/attach, oldest first. */
	public static synchronized List<JSONObject> reports() {
		return new ArrayList<>(REPORTS);
	}

	/** Traces counted for an app and crash type. */
	public static synchronized int traces(String appId, int crashType) {
		return TRACES.getOrDefault(appId + "/" + crashType, 0);
	}

	/** A stored object of the bucket, or null. */
	public static synchronized byte[] object(String key) {
		return OBJECTS.get(key);
	}

	public static void register() {
		for (String host : new String[]{"log-cn.example", "log-global.example"}) {
			LocalBackend.route(host, "/crash/v1/start", CrashEndpoints::start);
			LocalBackend.route(host, "/crash/v1/attach", CrashEndpoints::attach);
			LocalBackend.route(host, "/crash/v1/trace", CrashEndpoints::trace);
		}
		LocalBackend.route(STORAGE_HOST, "/", CrashEndpoints::storage);
	}

	private static LocalBackend.Response reply(int code, String message, JSONObject data) throws Exception {
		return LocalBackend.Response.json(new JSONObject().put("code", code).put("message", message).putOpt("data", data));
	}

	/** The app of a signed request, or null. */
	private static synchronized App signedApp(JSONObject body) throws Exception {
		App app = APPS.get(body.optString("appId"));
		String sign = md5Hex(body.optString("appId") + body.optLong("timestamp") + (app == null ? "" : app.key));
		return app != null && sign.equals(body.optString("sign")) ? app : null;
	}

	private static synchronized LocalBackend.Response start(LocalBackend.Request request) throws Exception {
		JSONObject body = request.json();
		App app = signedApp(body);
		if (app == null) {
			return reply(1001, "unknown app or bad sign: " + body.optString("appId"), null);
		}
		JSONObject data = new JSONObject().put("status", app.enabled).put("msw", app.msw);
		if (app.enabled) {
			long now = System.currentTimeMillis() / 1000;
			String id = "AKID" + UUID.randomUUID().toString().replace("-", "");
			String secret = UUID.randomUUID().toString().replace("-", "");
			String token = UUID.randomUUID().toString().replace("-", "");
			CREDENTIALS.put(id, new String[]{body.optString("appId"), secret, token, String.valueOf(now + app.credentialSeconds)});
			JSONObject credential = new JSONObject()
					.put("credentials", new JSONObject().put("sessionToken", token).put("tmpSecretId", id).put("tmpSecretKey", secret))
					.put("startTime", now).put("expiredTime", now + app.credentialSeconds)
					.put("expiration", java.time.Instant.ofEpochSecond(now + app.credentialSeconds).toString())
					.put("requestId", UUID.randomUUID().toString());
			data.put("cosCredential", credential.toString()).put("storagePath", body.optString("appId") + "/")
					.put("bucketName", BUCKET).put("region", REGION);
		}
		return reply(0, "ok", data);
	}

	private static synchronized LocalBackend.Response attach(LocalBackend.Request request) throws Exception {
		JSONObject body = request.json();
		if (signedApp(body) == null) {
			return reply(1001, "unknown app or bad sign: " + body.optString("appId"), null);
		}
		JSONObject crash = body.optJSONObject("crashInfo");
		if (crash == null || !OBJECTS.containsKey(crash.optString("cosFileUrl"))) {
			return reply(1003, "crash file not in storage", null);
		}
		REPORTS.add(body);
		return reply(0, "report " + REPORTS.size() + " stored", null);
	}

	private static synchronized LocalBackend.Response trace(LocalBackend.Request request) throws Exception {
		JSONObject body = request.json();
		if (signedApp(body) == null) {
			return reply(1001, "unknown app or bad sign: " + body.optString("appId"), null);
		}
		String key = body.optString("appId") + "/" + body.getJSONObject("crashInfo").optInt("crashType");
		TRACES.merge(key, 1, Integer::sum);
		return reply(0, "traced " + TRACES.get(key), null);
	}

	/**
	 * This error body holds only Code, with no Message or RequestId as a real COS error would
	 * carry.
	 */
	private static LocalBackend.Response storageError(int status, String code) {
		return new LocalBackend.Response(status, "application/xml",
				("<Error><Code>" + code + "</Code></Error>").getBytes(StandardCharsets.UTF_8))
				.header("x-cos-trace-id", UUID.randomUUID().toString());
	}

	/** Object storage: a PUT signed as the storage service signs (q-sign-algorithm=sha1); a GET reads back. */
	private static synchronized LocalBackend.Response storage(LocalBackend.Request request) throws Exception {
		String key = URLDecoder.decode(request.path.substring(1), StandardCharsets.UTF_8);
		if (!"PUT".equals(request.method)) {
			byte[] stored = OBJECTS.get(key);
			return stored == null ? storageError(404, "NoSuchKey") : LocalBackend.Response.bytes("application/octet-stream", stored);
		}
		Map<String, String> auth = LocalBackend.Request.parseForm(request.header("Authorization"));
		String[] credential = CREDENTIALS.get(auth.get("q-ak"));
		if (credential == null || !credential[2].equals(request.header("x-cos-security-token"))) {
			return storageError(403, "InvalidAccessKeyId");
		}
		if (System.currentTimeMillis() / 1000 >= Long.parseLong(credential[3])) {
			return storageError(403, "ExpiredToken");
		}
		String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(request.body));
		// A PUT without a Content-MD5 header, or with a wrong one, fails with BadDigest. Real COS
		// accepts uploads that send no Content-MD5.
		if (!md5.equals(request.header("Content-MD5"))) {
			return storageError(400, "BadDigest");
		}
		String keyTime = auth.get("q-key-time");
		// The signed header set is fixed (content-length, content-md5, host) and the query is
		// taken as empty. The q-header-list and q-url-param-list in the Authorization are ignored,
		// whereas real COS signs exactly the headers and parameters those lists name.
		String httpString = "put\n" + request.path + "\n\ncontent-length=" + request.body.length + "&content-md5="
				+ URLEncoder.encode(md5, StandardCharsets.UTF_8) + "&host=" + request.host + "\n";
		String stringToSign = "sha1\n" + keyTime + "\n" + hex(MessageDigest.getInstance("SHA-1")
				.digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
		String signature = hex(hmacSha1(hex(hmacSha1(credential[1], keyTime)), stringToSign));
		if (!signature.equals(auth.get("q-signature"))) {
			return storageError(403, "SignatureDoesNotMatch");
		}
		OBJECTS.put(key, request.body);
		// No ETag header is returned. A real COS PUT Object reply includes one.
		return LocalBackend.Response.bytes("application/xml", new byte[0]).header("x-cos-request-id", UUID.randomUUID().toString());
	}

	private static byte[] hmacSha1(String key, String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5Hex(String text) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (byte b : bytes) {
			out.append(String.format("%02x", b));
		}
		return out.toString();
	}
}
