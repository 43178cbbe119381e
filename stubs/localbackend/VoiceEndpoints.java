/*
 * Stand-in for the activity SDK's voice services on the storage host (any host, paths /voice/): the voice
 * engine's account for a role, the uuid -> file id registry of records; Tencent GME's push-to-talk file server
 * (host ptt.gme.example, paths /ptt/) that stores record files and labels them when audited; and the album
 * licence server (/album/license), which always refuses.
 */
package localbackend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VoiceEndpoints {
	public static final String PTT_HOST = "ptt.gme.example";
	/** A record whose text holds this word is labelled by the audit. */
	public static final String AUDITED_WORD = "abuse";
	private static final long CONFIG_LIFETIME_MS = 2 * 60 * 60 * 1000L;
	private static final Map<String, String> RECORDS = new HashMap<>();
	private static final List<byte[]> PTT_FILES = new ArrayList<>();

	private VoiceEndpoints() {
	}

	public static void register() {
		LocalBackend.route(null, "/voice/gme/config", VoiceEndpoints::gmeConfig);
		LocalBackend.route(null, "/voice/record/upload", VoiceEndpoints::registerRecord);
		LocalBackend.route(null, "/voice/record/download", VoiceEndpoints::findRecord);
		LocalBackend.route(null, "/album/license", request -> fail(403, "no album licence for this app"));
		LocalBackend.route(PTT_HOST, "/ptt/upload", VoiceEndpoints::pttUpload);
		LocalBackend.route(PTT_HOST, "/ptt/file/", VoiceEndpoints::pttFile);
	}

	private static LocalBackend.Response ok(JSONObject result) throws Exception {
		return LocalBackend.Response.json(new JSONObject().put("code", 0).put("message", "").put("result", result));
	}

	private static LocalBackend.Response fail(int code, String message) throws Exception {
		return LocalBackend.Response.json(new JSONObject().put("code", code).put("message", message));
	}

	private static boolean missing(JSONObject body, String... keys) {
		for (String key : keys) {
			if (body.optString(key).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** The role's voice account: open id from the user, a signed auth buffer for the room, valid two hours. */
	private static LocalBackend.Response gmeConfig(LocalBackend.Request request) throws Exception {
		JSONObject body = request.json();
		if (missing(body, "appId", "roleId", "serverId", "userId")) {
			return fail(1001, "appId, roleId, serverId and userId are required");
		}
		String openId = "gme_" + body.getString("userId");
		long now = System.currentTimeMillis();
		long expires = now + CONFIG_LIFETIME_MS;
		byte[] auth = MessageDigest.getInstance("SHA-256").digest((body.getString("appId") + "|" + openId + "|"
				+ body.optString("roomId") + "|" + expires).getBytes(StandardCharsets.UTF_8));
		return ok(new JSONObject().put("openId", openId).put("secretId", body.getString("appId"))
				.put("authBuffer", Base64.getEncoder().encodeToString(auth)).put("expiredTime", expires).put("currentTime", now));
	}

	private static LocalBackend.Response registerRecord(LocalBackend.Request request) throws Exception {
		JSONObject body = request.json();
		if (missing(body, "appId", "uuid", "fileId")) {
			return fail(1001, "appId, uuid and fileId are required");
		}
		synchronized (RECORDS) {
			RECORDS.put(body.getString("appId") + "/" + body.getString("uuid"), body.getString("fileId"));
		}
		return ok(new JSONObject().put("uuid", body.getString("uuid")));
	}

	private static LocalBackend.Response findRecord(LocalBackend.Request request) throws Exception {
		JSONObject body = request.json();
		String url;
		synchronized (RECORDS) {
			url = RECORDS.get(body.optString("appId") + "/" + body.optString("uuid"));
		}
		return url == null ? fail(1004, "no record for uuid " + body.optString("uuid")) : ok(new JSONObject().put("url", url));
	}

	private static LocalBackend.Response pttUpload(LocalBackend.Request request) throws Exception {
		if (request.header("X-Gme-App") == null || request.body.length == 0) {
			return LocalBackend.Response.status(400, "app and file required");
		}
		int id;
		synchronized (PTT_FILES) {
			PTT_FILES.add(request.body);
			id = PTT_FILES.size() - 1;
		}
		return LocalBackend.Response.json(new JSONObject().put("file_id", "https://" + PTT_HOST + "/ptt/file/" + id));
	}

	private static LocalBackend.Response pttFile(LocalBackend.Request request) {
		byte[] file;
		synchronized (PTT_FILES) {
			int id;
			try {
				id = Integer.parseInt(request.path.substring("/ptt/file/".length()));
			} catch (NumberFormatException e) {
				return LocalBackend.Response.status(404, "no such file");
			}
			file = id >= 0 && id < PTT_FILES.size() ? PTT_FILES.get(id) : null;
		}
		if (file == null) {
			return LocalBackend.Response.status(404, "no such file");
		}
		LocalBackend.Response response = LocalBackend.Response.bytes("application/octet-stream", file);
		if (new String(file, StandardCharsets.UTF_8).toLowerCase().contains(AUDITED_WORD)) {
			response.header("X-Audit-Label", "Abuse");
		}
		return response;
	}
}
