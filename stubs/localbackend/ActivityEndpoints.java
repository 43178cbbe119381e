/*
 * Stand-in for the activity platform's server (host act.vendor.example): its web pages as plain
 * HTML, and its signed data endpoints (activity data, list, detail, lists and awards by type, social
 * forum data). Requests are checked against the app keys it stores; replies are computed from the
 * activities and forum posts it stores.
 */
package localbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ActivityEndpoints {
	public static final String HOST = "act.vendor.example";
	/** The apps the platform knows: app id to app key. */
	public static final Map<String, String> APPS = new LinkedHashMap<>();
	/** The stored activities: id, type, title, awards. */
	private static final List<JSONObject> ACTIVITIES = new ArrayList<>();
	private static final List<JSONObject> POSTS = new ArrayList<>();

	private ActivityEndpoints() {
	}

	public static void register() throws Exception {
		APPS.put("20001", "k7Hq2mZp9Lx4Vt8Rb3Nw6Yc1Fd5Gs0Ja");
		activity(1, 1, "Daily sign-in", "100 gold");
		activity(2, 1, "Weekend login", "gem x5");
		activity(3, 2, "Spring festival", "lantern skin");
		activity(4, 3, "Recharge bonus", "double gems");
		post(1, "Patch notes 1.2", "news");
		post(2, "Guild recruitment", "chat");
		post(3, "Boss guide", "guide");
		LocalBackend.route(HOST, "/page/", ActivityEndpoints::page);
		LocalBackend.route(HOST, "/activity/", ActivityEndpoints::activityData);
		LocalBackend.route(HOST, "/forum/", ActivityEndpoints::forum);
	}

	private static void activity(int id, int type, String title, String award) throws Exception {
		ACTIVITIES.add(new JSONObject().put("activityId", String.valueOf(id)).put("type", type).put("title", title).put("award", award));
	}

	private static void post(int id, String title, String topic) throws Exception {
		POSTS.add(new JSONObject().put("postId", id).put("title", title).put("topic", topic));
	}

	/** Pages: /page/list?types=1,2 lists the stored activities of those types; any other page names itself. */
	private static LocalBackend.Response page(LocalBackend.Request request) {
		String name = request.path.substring("/page/".length());
		StringBuilder body = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(name).append("</title></head><body><h1>").append(name).append("</h1>");
		if ("list".equals(name)) {
			body.append("<ul>");
			for (JSONObject activity : ofTypes(request.query().get("types"))) {
				body.append("<li>").append(activity.optString("title")).append("</li>");
			}
			body.append("</ul>");
		}
		body.append("</body></html>");
		return LocalBackend.Response.bytes("text/html; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static LocalBackend.Response activityData(LocalBackend.Request request) throws Exception {
		Map<String, String> params = params(request);
		String error = checkSign(params);
		if (error != null) {
			return fail(401, error);
		}
		String path = request.path;
		if (path.equals("/activity/list")) {
			return ok(new JSONArray(ACTIVITIES));
		}
		if (path.equals("/activity/detail") || path.equals("/activity/data")) {
			for (JSONObject activity : ACTIVITIES) {
				if (activity.optString("activityId").equals(params.get("activityId"))) {
					JSONObject result = new JSONObject(activity.toString());
					if (path.equals("/activity/data")) {
						result.put("method", request.method).put("userId", params.get("userId"));
					}
					return ok(result);
				}
			}
			return fail(404, "no activity " + params.get("activityId"));
		}
		if (path.equals("/activity/listByTypes")) {
			return ok(new JSONObject().put("list", new JSONArray(ofTypes(params.get("types"))))
					.put("pageUrl", "https://" + HOST + "/page/list?types=" + params.get("types")));
		}
		if (path.equals("/activity/awards")) {
			JSONArray awards = new JSONArray();
			for (JSONObject activity : ofTypes(params.get("types"))) {
				awards.put(new JSONObject().put("activityId", activity.get("activityId")).put("award", activity.get("award"))
						.put("roleId", params.get("roleId")));
			}
			return ok(awards);
		}
		return fail(404, "no endpoint " + path);
	}

	/** Forum posts, of one topic when the request names one. */
	private static LocalBackend.Response forum(LocalBackend.Request request) throws Exception {
		Map<String, String> params = params(request);
		String error = checkSign(params);
		if (error != null) {
			return fail(401, error);
		}
		JSONArray posts = new JSONArray();
		for (JSONObject post : POSTS) {
			if (params.get("topic") == null || params.get("topic").equals(post.optString("topic"))) {
				posts.put(post);
			}
		}
		return ok(new JSONObject().put("method", request.method).put("posts", posts));
	}

	private static List<JSONObject> ofTypes(String types) {
		List<String> wanted = types == null ? new ArrayList<>() : Arrays.asList(types.split(","));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject activity : ACTIVITIES) {
			if (wanted.contains(String.valueOf(activity.optInt("type")))) {
				found.add(activity);
			}
		}
		return found;
	}

	private static Map<String, String> params(LocalBackend.Request request) {
		Map<String, String> params = new TreeMap<>(request.query());
		if ("POST".equals(request.method)) {
			params.putAll(request.form());
		}
		return params;
	}

	/** The app's sign: SHA-256 of parts of its key and the sorted parameters, in Base64; null when it fits. */
	static String checkSign(Map<String, String> params) throws Exception {
		String key = APPS.get(params.get("appId"));
		if (key == null) {
			return "unknown app " + params.get("appId");
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
			if (!param.getKey().equals("sign")) {
				text.append(text.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
			}
		}
		String secret = key.substring(1, 3) + key.substring(7, 12) + key.substring(15, 18) + key.substring(25, 31);
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((secret + text).getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(digest).equals(params.get("sign")) ? null : "bad sign";
	}

	private static LocalBackend.Response ok(Object result) throws Exception {
		return LocalBackend.Response.json(new JSONObject().put("code", 0).put("message", "ok").put("result", result));
	}

	private static LocalBackend.Response fail(int code, String message) throws Exception {
		return LocalBackend.Response.json(new JSONObject().put("code", code).put("message", message));
	}
}
