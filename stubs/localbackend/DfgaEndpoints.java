/*
 * Stand-in for the analytics (DFGA) collector: the client-log and monitor config fetch and the event
 * upload, at any domain (the regions' defaults in UrlConfig are pointed here by backend-hosts).
 * It holds an upload config per app and log, and stores the events it receives.
 */
package localbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DfgaEndpoints {
	private static final Map<String, JSONObject> CONFIGS = new HashMap<>();
	private static final List<JSONObject> EVENTS = new ArrayList<>();

	private DfgaEndpoints() {
	}

	public static void register() {
		LocalBackend.route(null, "/dfga/v1/config/", DfgaEndpoints::config);
		LocalBackend.route(null, "/dfga/v1/event/upload", DfgaEndpoints::upload);
	}

	/** Sets the config the collector holds for an app's "client" or "monitor" log (fields as UploadConfig). */
	public static synchronized void holdConfig(String appId, String log, JSONObject config) {
		CONFIGS.put(appId + "/" + log, config);
	}

	/** The events received so far, each with the upload's device fields. */
	public static synchronized List<JSONObject> events() {
		return new ArrayList<>(EVENTS);
	}

	private static synchronized LocalBackend.Response config(LocalBackend.Request request) throws Exception {
		Map<String, String> query = request.query();
		String appId = query.get("appId");
		String taskId = query.get("taskId");
		String log = request.path.substring(request.path.lastIndexOf('/') + 1);
		JSONObject reply = new JSONObject();
		if (appId == null || taskId == null || !taskId.matches("\\d+") || "0".equals(appId)) {
			return LocalBackend.Response.json(reply.put("code", 1).put("message", "appId or taskId missing"));
		}
		if (!log.equals("client") && !log.equals("monitor")) {
			return LocalBackend.Response.json(reply.put("code", 2).put("message", "unknown log " + log));
		}
		JSONObject held = CONFIGS.get(appId + "/" + log);
		JSONObject config = held != null ? new JSONObject(held.toString())
				: new JSONObject().put("interval", log.equals("client") ? 3 : 60).put("batchFactor", 10);
		config.put("taskId", Integer.parseInt(taskId)).put("appId", appId);
		if (log.equals("client") && !config.has("uploadUrl")) {
			config.put("uploadUrl", "https://" + request.host + "/dfga/v1/event/upload");
		}
		return LocalBackend.Response.json(reply.put("code", 0).put("message", "ok").put("config", config));
	}

	private static synchronized LocalBackend.Response upload(LocalBackend.Request request) throws Exception {
		JSONObject body = request.json();
		JSONArray events = body.optJSONArray("events");
		if (!"POST".equals(request.method) || events == null || body.optString("did").isEmpty()) {
			return LocalBackend.Response.json(new JSONObject().put("code", 1).put("message", "no events or device"));
		}
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			EVENTS.add(event.put("did", body.getString("did")).put("appVersion", body.optString("appVersion")));
		}
		return LocalBackend.Response.json(new JSONObject().put("code", 0).put("message", "ok").put("count", events.length()));
	}
}
