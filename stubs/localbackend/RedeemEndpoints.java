/*
 * Stand-in for the game's redeem-code server (host gmapi.vendor.example): checks the form's sign
 * as the activity platform stand-in checks it (the vendor's apps and their keys),
 * redeems the codes it stores once each, and lists the roles it stores per user and server.
 */
package localbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class RedeemEndpoints {
	public static final String HOST = "gmapi.vendor.example";
	public static final int UNKNOWN_CODE = 20001;
	public static final int USED_CODE = 20002;
	public static final int BAD_TOKEN = 20003;
	public static final int BAD_SIGN = 20004;
	/** The stored codes: code to the user who redeemed it, "" while unused. */
	private static final Map<String, String> CODES = new LinkedHashMap<>();
	/** The players: user id to token. */
	private static final Map<String, String> TOKENS = new LinkedHashMap<>();
	private static final JSONArray ROLES = new JSONArray();

	private RedeemEndpoints() {
	}

	public static void register() throws Exception {
		for (String code : new String[] {"GIFT2026", "WELCOME01", "WELCOME02", "SPRING88"}) {
			CODES.put(code, "");
		}
		TOKENS.put("u1001", "t-u1001");
		TOKENS.put("u1002", "t-u1002");
		role("u1001", "r11", "Aria", "s1", "Server 1", "32", "f", "mage");
		role("u1001", "r12", "Bran", "s2", "Server 2", "7", "m", "warrior");
		role("u1001", "r13", "Cyra", "s2", "Server 2", "15", "f", "archer");
		role("u1002", "r21", "Dane", "s1", "Server 1", "50", "m", "priest");
		LocalBackend.route(HOST, "/gc2/api/", RedeemEndpoints::serve);
	}

	private static void role(String userId, String roleId, String name, String serverId, String serverName, String lev,
			String gender, String occupation) throws Exception {
		ROLES.put(new JSONObject().put("userId", userId).put("roleId", roleId).put("roleName", name).put("serverId", serverId)
				.put("serverName", serverName).put("lev", lev).put("lastLogin", "1765843200").put("gender", gender)
				.put("occupation", occupation));
	}

	private static synchronized LocalBackend.Response serve(LocalBackend.Request request) throws Exception {
		Map<String, String> params = new TreeMap<>(request.form());
		if (ActivityEndpoints.checkSign(params) != null) {
			return reply(BAD_SIGN, "bad sign", null);
		}
		String userId = params.get("userId");
		if (!params.getOrDefault("token", "").equals(TOKENS.get(userId))) {
			return reply(BAD_TOKEN, "invalid token", null);
		}
		if (request.path.equals("/gc2/api/redeemCode/verify")) {
			String code = params.get("redeemCode");
			if (!CODES.containsKey(code)) {
				return reply(UNKNOWN_CODE, "unknown code", null);
			}
			if (!CODES.get(code).isEmpty()) {
				return reply(USED_CODE, "code already used", null);
			}
			CODES.put(code, userId);
			return reply(0, "ok", null);
		}
		if (request.path.equals("/gc2/api/get/roles")) {
			JSONArray roles = new JSONArray();
			for (int i = 0; i < ROLES.length(); i++) {
				JSONObject role = ROLES.getJSONObject(i);
				String serverId = params.get("serverId");
				if (role.getString("userId").equals(userId) && (serverId == null || serverId.equals(role.getString("serverId")))) {
					roles.put(role);
				}
			}
			return reply(0, "ok", roles);
		}
		return LocalBackend.Response.status(404, "no endpoint " + request.path);
	}

	private static LocalBackend.Response reply(int code, String message, JSONArray result) throws Exception {
		JSONObject body = new JSONObject().put("code", code).put("message", message);
		return LocalBackend.Response.json(result == null ? body : body.put("result", result));
	}
}
