/*
 * Stand-in for the maker's COS configuration server (wos.example, or the domain set by setDomain/setCheckDomain:
 * temporary credentials, rule config, antispam config and image check, encrypt rule for downloads) and for the
 * object storage itself (the bucket hosts, their CDN host, and storage.local.example that other parts PUT to).
 * The storage keeps objects by bucket (the host's first label) and path: PUT stores the body and its
 * x-cos-meta-* headers, GET returns them, "?imageInfo" answers the stored image's size. A request signed
 * with COS's q-sign scheme is checked against the credentials handed out here; expired ones get 403
 * "Request has expired". Objects uploaded with credentials of a private business are readable only signed.
 */
package localbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class CosEndpoints {
	public static final String BUCKET = "game-1250000000";
	public static final String REGION = "ap-local";
	public static final String UPLOAD_HOST = "cos." + REGION + ".myqcloud.com";
	public static final String CDN_HOST = "cdn.local.example";
	/** Business type whose uploads are encrypted and whose objects are private. */
	public static final String PRIVATE_BUSINESS = "private";
	/** The permanent key pair that the game's own signing server holds (stand-in for that server: gameServerAuthorization). */
	public static final String GAME_SECRET_ID = "AKIDgameserver";
	private static final String GAME_SECRET_KEY = "game-server-secret-key";
	private static final long CREDENTIAL_SECONDS = 1800;

	private static final class Credential {
		final String secretKey;
		final String token;
		final boolean privateBusiness;
		volatile long expiredTime;

		Credential(String secretKey, String token, boolean privateBusiness, long expiredTime) {
			this.secretKey = secretKey;
			this.token = token;
			this.privateBusiness = privateBusiness;
			this.expiredTime = expiredTime;
		}
	}

	private static final class StoredObject {
		final byte[] body;
		final Map<String, String> meta;
		final boolean privateObject;

		StoredObject(byte[] body, Map<String, String> meta, boolean privateObject) {
			this.body = body;
			this.meta = meta;
			this.privateObject = privateObject;
		}
	}

	private static final Map<String, Credential> CREDENTIALS = new ConcurrentHashMap<>();
	private static final Map<String, String> ANTISPAM_KEYS = new ConcurrentHashMap<>();
	private static final Map<String, StoredObject> OBJECTS = new ConcurrentHashMap<>();

	private CosEndpoints() {
	}

	public static void register() {
		CREDENTIALS.put(GAME_SECRET_ID, new Credential(GAME_SECRET_KEY, null, false, Long.MAX_VALUE));
		// on any host: wos.example (@BaseUrl) or the domain that setDomain / setCheckDomain set
		LocalBackend.route(null, "/api/tencent/tmpSecret", r -> config(r, CosEndpoints::tmpSecret));
		LocalBackend.route(null, "/api/app/rule", r -> config(r, CosEndpoints::rule));
		LocalBackend.route(null, "/api/rule/encryptRule", r -> config(r, f -> new JSONObject().put("encryptKey",
				encryptKey(f.get("appId"), f.get("uid"), f.get("businessType")))));
		LocalBackend.route(null, "/api/antispam/config", r -> config(r, CosEndpoints::antispamConfig));
		LocalBackend.route(null, "/api/antispam/check", CosEndpoints::antispamCheck);
		LocalBackend.route(null, "/api/antispam/checkFiles", CosEndpoints::antispamCheck);
		for (String host : new String[]{BUCKET + "." + UPLOAD_HOST, BUCKET + "." + CDN_HOST, "storage.local.example"}) {
			LocalBackend.route(host, "/", CosEndpoints::storage);
		}
	}

	/** Ends the lifetime of every temporary credential handed out so far (as time passing would). */
	public static void expireCredentials() {
		for (Credential credential : CREDENTIALS.values()) {
			if (credential.token != null) {
				credential.expiredTime = 0;
			}
		}
	}

	/** The Authorization that the game's signing server gives for a request (its permanent keys, 10 minutes). */
	public static String gameServerAuthorization(String method, String host, String path) throws Exception {
		long now = now();
		String time = now + ";" + (now + 600);
		Map<String, String> headers = new TreeMap<>();
		headers.put("host", host);
		String signature = signature(GAME_SECRET_KEY, time, method, path, new TreeMap<>(), headers);
		return "q-sign-algorithm=sha1&q-ak=" + GAME_SECRET_ID + "&q-sign-time=" + time + "&q-key-time=" + time
				+ "&q-header-list=host&q-url-param-list=&q-signature=" + signature;
	}

	// ---- configuration server

	private interface Result {
		Object of(Map<String, String> form) throws Exception;
	}

	/** Form POST with the common fields (appId, channel, t, sign); reply {code, message, result}. */
	private static LocalBackend.Response config(LocalBackend.Request request, Result result) throws Exception {
		Map<String, String> form = request.form();
		for (String field : new String[]{"appId", "channel", "t", "sign"}) {
			if (form.getOrDefault(field, "").isEmpty()) {
				return reply(1001, "missing " + field, null);
			}
		}
		Object value = result.of(form);
		return value instanceof String ? reply(1002, (String) value, null) : reply(0, "ok", value);
	}

	private static LocalBackend.Response reply(int code, String message, Object result) throws Exception {
		JSONObject json = new JSONObject().put("code", code).put("message", message);
		return LocalBackend.Response.json(result == null ? json : json.put("result", result));
	}

	private static Object tmpSecret(Map<String, String> form) throws Exception {
		String uid = form.getOrDefault("uid", "");
		return uid.isEmpty() ? "uid is empty" : credentials(form.get("appId"), uid, form.get("businessType"));
	}

	/**
	 * Hands out temporary credentials for the bucket (a CosConfig as JSON); also for other parts' endpoints
	 * that give the SDK a CosConfig of their own (e.g. the guard's).
	 */
	public static JSONObject credentials(String appId, String uid, String businessType) throws Exception {
		long now = now();
		String secretId = "AKID" + UUID.randomUUID().toString().replace("-", "");
		String secretKey = UUID.randomUUID().toString().replace("-", "");
		String token = UUID.randomUUID().toString();
		boolean privateBusiness = PRIVATE_BUSINESS.equals(businessType);
		CREDENTIALS.put(secretId, new Credential(secretKey, token, privateBusiness, now + CREDENTIAL_SECONDS));
		JSONObject result = new JSONObject().put("tmpSecretId", secretId).put("tmpSecretKey", secretKey)
				.put("sessionToken", token).put("startTime", now).put("expiredTime", now + CREDENTIAL_SECONDS)
				.put("currentTime", now).put("bucket", BUCKET).put("region", REGION).put("uploadHost", UPLOAD_HOST)
				.put("cdnHost", CDN_HOST);
		return privateBusiness ? result.put("encryptKey", encryptKey(appId, uid, businessType)) : result;
	}

	private static Object rule(Map<String, String> form) throws Exception {
		boolean privateBusiness = PRIVATE_BUSINESS.equals(form.get("businessType"));
		return new JSONObject().put("isSpam", "0".equals(form.get("objectType")) ? 1 : 0).put("isUpload", 1)
				.put("region", REGION).put("bucket", BUCKET).put("uploadHost", UPLOAD_HOST).put("cdnHost", CDN_HOST)
				.put("bucketAcl", privateBusiness ? "1" : "0").put("cutRule", "").put("pathRule", "");
	}

	/** The key of a private business for one user: the same for uploads (tmpSecret) and downloads (encryptRule). */
	private static String encryptKey(String appId, String uid, String businessType) throws Exception {
		return hex(MessageDigest.getInstance("SHA-256").digest(("enc/" + appId + "/" + uid + "/" + businessType)
				.getBytes(StandardCharsets.UTF_8))).substring(0, 32);
	}

	private static Object antispamConfig(Map<String, String> form) throws Exception {
		String id = "as-" + form.get("appId") + "-" + form.get("businessType");
		String key = hex(MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8))).substring(0, 32);
		ANTISPAM_KEYS.put(id, key);
		return new JSONObject().put("antispamId", id).put("antispamKey", key).put("imageBizId", "img-" + form.get("businessType")).put("type", 1);
	}

	/** Image check: signed fields, images as JSON (Base64 data) or as multipart file parts; an image that doesn't decode is rejected. */
	private static LocalBackend.Response antispamCheck(LocalBackend.Request request) throws Exception {
		Map<String, String> fields = new TreeMap<>();
		List<byte[]> images = new ArrayList<>();
		String type = String.valueOf(request.header("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(request.body, type.substring(type.indexOf("boundary=") + 9), fields, images);
		} else {
			fields.putAll(request.form());
			JSONArray list = new JSONArray(fields.getOrDefault("images", "[]"));
			for (int i = 0; i < list.length(); i++) {
				JSONObject image = list.getJSONObject(i);
				images.add(image.optInt("type") == 2 ? Base64.getMimeDecoder().decode(image.optString("data")) : null);
			}
		}
		String key = ANTISPAM_KEYS.get(fields.getOrDefault("appId", ""));
		String sign = fields.remove("sign");
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			String value = "images".equals(field.getKey()) && field.getValue().length() > 500 ? field.getValue().substring(0, 500) : field.getValue();
			text.append(text.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(value);
		}
		if (key == null || sign == null || !sign.equals(hmac("HmacSHA256", key.substring(2, 5) + key.substring(10, 16)
				+ key.substring(18, 20) + key.substring(14, 19), text.toString()))) {
			return reply(4003, "antispam sign error", null);
		}
		JSONArray results = new JSONArray();
		for (byte[] image : images) {
			boolean readable = image == null || ImageIO.read(new ByteArrayInputStream(image)) != null;
			results.put(new JSONObject().put("checkResult", readable ? 0 : 1).put("labels", readable ? new JSONArray()
					: new JSONArray().put(new JSONObject().put("label", "unrecognized image"))));
		}
		return reply(0, "ok", results);
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> fields, List<byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			String content = part.substring(split + 4, part.length() - 2);
			String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				files.add(content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	// ---- object storage

	private static LocalBackend.Response storage(LocalBackend.Request request) throws Exception {
		String bucket = request.host.substring(0, request.host.indexOf('.'));
		String objectKey = bucket + URLDecoder.decode(request.path, StandardCharsets.UTF_8);
		Credential signer = null;
		if (request.header("Authorization") != null) {
			Object checked = verify(request);
			if (checked instanceof LocalBackend.Response) {
				return (LocalBackend.Response) checked;
			}
			signer = (Credential) checked;
		}
		if ("PUT".equals(request.method)) {
			if (signer == null && bucket.equals(BUCKET)) {
				return error(403, "AccessDenied", "Access Denied.");
			}
			String md5 = request.header("Content-MD5");
			if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(request.body)))) {
				return error(400, "BadDigest", "The Content-MD5 you specified did not match what was received.");
			}
			Map<String, String> meta = new HashMap<>();
			for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
				if (header.getKey().toLowerCase().startsWith("x-cos-meta-")) {
					meta.put(header.getKey().toLowerCase(), header.getValue().get(0));
				}
			}
			OBJECTS.put(objectKey, new StoredObject(request.body, meta, signer != null && signer.privateBusiness));
			return new LocalBackend.Response(200, "text/plain", new byte[0])
					.header("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(request.body)) + "\"");
		}
		StoredObject object = OBJECTS.get(objectKey);
		if (object == null) {
			return error(404, "NoSuchKey", "The specified key does not exist.");
		}
		if (object.privateObject && signer == null) {
			return error(403, "AccessDenied", "Access Denied.");
		}
		// The stub answers only width, height and size, all as strings. The real imageInfo reply
		// also carries the image format and further fields.
		if (request.query().containsKey("imageInfo")) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(object.body));
			if (image == null) {
				return error(400, "InvalidImageFormat", "The image format is not supported.");
			}
			return LocalBackend.Response.json(new JSONObject().put("width", String.valueOf(image.getWidth()))
					.put("height", String.valueOf(image.getHeight())).put("size", String.valueOf(object.body.length)));
		}
		// Every download is labelled application/octet-stream and carries no ETag. Real COS
		// returns the Content-Type given at upload and the object's ETag.
		LocalBackend.Response response = LocalBackend.Response.bytes("application/octet-stream", object.body);
		object.meta.forEach(response::header);
		return response;
	}

	/** Checks a q-sign Authorization (and the session token of temporary credentials); the credential, or the error reply. */
	private static Object verify(LocalBackend.Request request) throws Exception {
		Map<String, String> auth = LocalBackend.Request.parseForm(request.header("Authorization").replace("+", "%2B"));
		Credential credential = CREDENTIALS.get(auth.getOrDefault("q-ak", ""));
		if (credential == null) {
			return error(403, "InvalidAccessKeyId", "The access key Id format you provided is invalid.");
		}
		String keyTime = auth.getOrDefault("q-key-time", "0;0");
		long now = now();
		// Only the end of q-key-time is compared with the clock here; q-sign-time and both start
		// times are never checked. Real COS also rejects a request whose signature validity period
		// has ended.
		if (now > credential.expiredTime || now > Long.parseLong(keyTime.substring(keyTime.indexOf(';') + 1))) {
			return error(403, "AccessDenied", "Request has expired");
		}
		if (credential.token != null && !credential.token.equals(request.header("x-cos-security-token"))) {
			return error(403, "InvalidToken", "The provided token is malformed or otherwise invalid.");
		}
		Map<String, String> params = new TreeMap<>();
		Map<String, String> query = new HashMap<>();
		request.query().forEach((k, v) -> query.put(k.toLowerCase(), v));
		for (String name : auth.getOrDefault("q-url-param-list", "").split(";")) {
			if (!name.isEmpty()) {
				params.put(name, query.getOrDefault(name, ""));
			}
		}
		Map<String, String> headers = new TreeMap<>();
		for (String name : auth.getOrDefault("q-header-list", "").split(";")) {
			if (!name.isEmpty()) {
				headers.put(name, String.valueOf(request.header(name)));
			}
		}
		String expected = signature(credential.secretKey, keyTime, request.method, request.path, params, headers);
		if (!expected.equals(auth.get("q-signature"))) {
			return error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
		}
		return credential;
	}

	/** COS signature: HMAC-SHA1 under hex(HMAC-SHA1(secret key, key time)) of "sha1\ntime\nsha1(http string)\n". */
	private static String signature(String secretKey, String time, String method, String rawPath,
			Map<String, String> params, Map<String, String> headers) throws Exception {
		String[] segments = rawPath.split("/", -1);
		StringBuilder path = new StringBuilder();
		for (int i = 0; i < segments.length; i++) {
			path.append(i > 0 ? "/" : "").append(encode(URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8)));
		}
		String http = method.toLowerCase() + "\n" + path + "\n" + join(params) + "\n" + join(headers) + "\n";
		String text = "sha1\n" + time + "\n" + hex(MessageDigest.getInstance("SHA-1").digest(http.getBytes(StandardCharsets.UTF_8))) + "\n";
		return hmac("HmacSHA1", hmac("HmacSHA1", secretKey, time), text);
	}

	private static String join(Map<String, String> values) {
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, String> value : values.entrySet()) {
			out.append(out.length() > 0 ? "&" : "").append(encode(value.getKey()).toLowerCase()).append('=').append(encode(value.getValue()));
		}
		return out.toString();
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * The error body holds only Code and Message. Real COS errors also carry fields such as
	 * RequestId and Resource.
	 */
	private static LocalBackend.Response error(int status, String code, String message) {
		return new LocalBackend.Response(status, "application/xml", ("<?xml version='1.0' encoding='utf-8' ?><Error><Code>" + code
				+ "</Code><Message>" + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
	}

	private static String hmac(String algorithm, String key, String text) throws Exception {
		Mac mac = Mac.getInstance(algorithm);
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
		return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
