/*
 * Stand-in for the media and moments servers: a small media file for live streams and videos (any host, paths
 * /media/<name>: the media files it holds, a short WAV tone as live.wav), and the moments service (any host, paths /moment/): sign-in of a game user
 * by uid and token, the user's profile, and publishing, which the profile reflects.
 */
package localbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LiveEndpoints {
	private static final Map<String, byte[]> MEDIA = new HashMap<>(Map.of("live.wav", tone()));
	private static final Map<String, String> SESSIONS = new HashMap<>();
	private static final Map<String, List<JSONObject>> MOMENTS = new HashMap<>();

	private LiveEndpoints() {
	}

	public static void register() {
		LocalBackend.route(null, "/media/", request -> {
			byte[] media = MEDIA.get(request.path.substring("/media/".length()));
			return media == null ? LocalBackend.Response.status(404, "no such media") : LocalBackend.Response.bytes("audio/wav", media);
		});
		LocalBackend.route(null, "/moment/login", LiveEndpoints::login);
		LocalBackend.route(null, "/moment/user/info", LiveEndpoints::userInfo);
		LocalBackend.route(null, "/moment/publish", LiveEndpoints::publish);
	}

	/** 0.25 s of a 440 Hz tone, 8 kHz mono 8-bit PCM. */
	private static byte[] tone() {
		int samples = 2000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeAscii(out, "RIFF");
		writeInt(out, 36 + samples);
		writeAscii(out, "WAVEfmt ");
		writeInt(out, 16);
		writeShort(out, 1);
		writeShort(out, 1);
		writeInt(out, 8000);
		writeInt(out, 8000);
		writeShort(out, 1);
		writeShort(out, 8);
		writeAscii(out, "data");
		writeInt(out, samples);
		for (int i = 0; i < samples; i++) {
			out.write((int) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String text) {
		for (char c : text.toCharArray()) {
			out.write(c);
		}
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		writeShort(out, value & 0xffff);
		writeShort(out, value >>> 16);
	}

	private static void writeShort(ByteArrayOutputStream out, int value) {
		out.write(value & 0xff);
		out.write((value >>> 8) & 0xff);
	}

	private static LocalBackend.Response answer(int code, String message, JSONObject result) throws Exception {
		JSONObject reply = new JSONObject().put("code", code).put("message", message);
		return LocalBackend.Response.json(result == null ? reply : reply.put("result", result));
	}

	private static LocalBackend.Response login(LocalBackend.Request request) throws Exception {
		JSONObject body = request.json();
		if (body.optString("appId").isEmpty() || body.optString("uid").isEmpty() || body.optString("token").isEmpty()) {
			return answer(1001, "appId, uid and token are required", null);
		}
		String session = UUID.randomUUID().toString();
		synchronized (SESSIONS) {
			SESSIONS.put(session, body.getString("appId") + "/" + body.getString("uid"));
		}
		return answer(0, "", new JSONObject().put("session", session));
	}

	private static String user(JSONObject body) {
		synchronized (SESSIONS) {
			return SESSIONS.get(body.optString("session"));
		}
	}

	private static LocalBackend.Response userInfo(LocalBackend.Request request) throws Exception {
		String user = user(request.json());
		if (user == null) {
			return answer(401, "not logged in", null);
		}
		List<JSONObject> moments;
		synchronized (MOMENTS) {
			moments = new ArrayList<>(MOMENTS.getOrDefault(user, new ArrayList<>()));
		}
		String uid = user.substring(user.indexOf('/') + 1);
		return answer(0, "", new JSONObject().put("uid", uid).put("nickname", "player " + uid)
				.put("momentCount", moments.size()).put("moments", new JSONArray(moments)));
	}

	private static LocalBackend.Response publish(LocalBackend.Request request) throws Exception {
		JSONObject body = request.json();
		String user = user(body);
		if (user == null) {
			return answer(401, "not logged in", null);
		}
		JSONArray images = body.optJSONArray("images");
		if (body.optString("content").isEmpty() && (images == null || images.length() == 0)) {
			return answer(1001, "a moment needs content or images", null);
		}
		JSONObject moment = new JSONObject().put("momentId", UUID.randomUUID().toString())
				.put("content", body.optString("content")).put("images", images == null ? new JSONArray() : images);
		synchronized (MOMENTS) {
			MOMENTS.computeIfAbsent(user, k -> new ArrayList<>()).add(moment);
		}
		return answer(0, "", new JSONObject().put("momentId", moment.getString("momentId")));
	}
}
