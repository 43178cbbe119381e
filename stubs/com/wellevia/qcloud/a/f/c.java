/*
 * Stand-in for part of the object-storage client SDK that the maker copied under com.wellevia.qcloud with
 * obfuscated names (its foundation library). Only the members the code calls; see README.
 */
package com.wellevia.qcloud.a.f;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** URL helpers. */
public final class c {
	private c() {
	}

	/** Percent-encodes a key or value (RFC 3986: space as %20, ~ kept). */
	public static String a(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/** Percent-encodes a path segment by segment, keeping its slashes (each segment is decoded first). */
	public static String b(String path) {
		String[] segments = path.split("/", -1);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				out.append('/');
			}
			out.append(a(URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8)));
		}
		return out.toString();
	}

	/** The decoded query parameters of a URL. */
	public static Map<String, List<String>> a(URL url) {
		Map<String, List<String>> map = new LinkedHashMap<>();
		String query = url.getQuery();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
			}
		}
		return map;
	}

	public static Map<String, List<String>> b(URL url) {
		return a(url);
	}
}
