/*
 * Stand-in for the maker's servers (OneSDK, push, storage, activity platform, crash, debug log, analytics, guard,
 * redeem codes): one small HTTP + HTTPS server on loopback, started in the same JVM by the program's start and
 * by the tests. Host names in the code reach it through -Djdk.net.hosts.file (src/test/resources/backend-hosts);
 * HTTPS uses the key store that the build makes (backend.p12), which the test JVM trusts (truststore.p12).
 * Each area registers its endpoints in its own *Endpoints class, from start(); replies are computed from
 * the requests and from what the endpoints have stored.
 */
package localbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalBackend {
	public interface Handler {
		Response handle(Request request) throws Exception;
	}

	private static final class Route {
		final String host;
		final String prefix;
		final Handler handler;

		Route(String host, String prefix, Handler handler) {
			this.host = host;
			this.prefix = prefix;
			this.handler = handler;
		}
	}

	private static final String ADDRESS = System.getProperty("backend.address", "127.0.0.1");
	private static final List<Route> ROUTES = new ArrayList<>();
	private static final List<String> LOG = new ArrayList<>();
	private static HttpServer http;
	private static HttpsServer https;

	private LocalBackend() {
	}

	/** Starts both servers once per JVM and registers every area's endpoints. */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		OneSdkEndpoints.register();
		ShareEndpoints.register();
		PushEndpoints.register();
		CosEndpoints.register();
		ActivityEndpoints.register();
		VoiceEndpoints.register();
		LiveEndpoints.register();
		RedeemEndpoints.register();
		CrashEndpoints.register();
		DLogEndpoints.register();
		DfgaEndpoints.register();
		GuardEndpoints.register();
		http = HttpServer.create(new InetSocketAddress(ADDRESS, Integer.getInteger("backend.http.port", 80)), 50);
		http.createContext("/", LocalBackend::dispatch);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		String keyStorePath = System.getProperty("backend.keystore");
		if (keyStorePath != null) {
			char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStorePath)) {
				keyStore.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress(ADDRESS, Integer.getInteger("backend.https.port", 443)), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", LocalBackend::dispatch);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
		// Android's default verifier accepts a certificate whose names match the host; the JVM's rejects all.
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
			try {
				X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
				Collection<List<?>> names = cert.getSubjectAlternativeNames();
				if (names != null) {
					for (List<?> name : names) {
						// Only an exact, case-insensitive match with a subject alternative name
						// counts here, so a wildcard name starting with "*." never matches;
						// Android's default verifier accepts such a wildcard for one leftmost
						// label.
						if (host.equalsIgnoreCase(String.valueOf(name.get(1)))) {
							return true;
						}
					}
				}
			} catch (Exception ignored) {
			}
			return false;
		});
	}

	/** Adds an endpoint: requests to {@code host} (null: any host) whose path starts with {@code prefix}. */
	public static synchronized void route(String host, String prefix, Handler handler) {
		ROUTES.add(new Route(host, prefix, handler));
	}

	/** The requests served so far, as "METHOD host/path". */
	public static synchronized List<String> log() {
		return new ArrayList<>(LOG);
	}

	private static synchronized Route find(String host, String path) {
		Route best = null;
		for (Route r : ROUTES) {
			if ((r.host == null || r.host.equalsIgnoreCase(host)) && path.startsWith(r.prefix)
					&& (best == null || r.prefix.length() > best.prefix.length()
					|| (r.prefix.length() == best.prefix.length() && best.host == null && r.host != null))) {
				best = r;
			}
		}
		return best;
	}

	private static void dispatch(HttpExchange exchange) {
		Response response;
		try {
			Request request = new Request(exchange);
			synchronized (LocalBackend.class) {
				LOG.add(request.method + " " + request.host + request.path);
			}
			Route route = find(request.host, request.path);
			response = route == null ? Response.status(404, "no endpoint for " + request.host + request.path)
					: route.handler.handle(request);
		} catch (Exception e) {
			response = Response.status(500, String.valueOf(e));
		}
		try {
			for (Map.Entry<String, String> h : response.headers.entrySet()) {
				exchange.getResponseHeaders().set(h.getKey(), h.getValue());
			}
			exchange.getResponseHeaders().set("Content-Type", response.contentType);
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			exchange.sendResponseHeaders(response.status, head || response.body.length == 0 ? -1 : response.body.length);
			if (!head && response.body.length > 0) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(response.body);
				}
			}
		} catch (Exception ignored) {
		} finally {
			exchange.close();
		}
	}

	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final String rawQuery;
		public final byte[] body;
		private final HttpExchange exchange;

		Request(HttpExchange exchange) throws Exception {
			this.exchange = exchange;
			method = exchange.getRequestMethod();
			String hostHeader = exchange.getRequestHeaders().getFirst("Host");
			host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
			path = exchange.getRequestURI().getRawPath();
			rawQuery = exchange.getRequestURI().getRawQuery();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(out);
			}
			body = out.toByteArray();
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		public Map<String, List<String>> headers() {
			return exchange.getRequestHeaders();
		}

		/** The client's address, as the server sees it. */
		public String remoteIp() {
			return exchange.getRemoteAddress().getAddress().getHostAddress();
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		public JSONObject json() throws Exception {
			return new JSONObject(body.length == 0 ? "{}" : text());
		}

		/** The query parameters. */
		public Map<String, String> query() {
			return parseForm(rawQuery);
		}

		/** The url-encoded form fields of the body. */
		public Map<String, String> form() {
			return parseForm(text());
		}

		public static Map<String, String> parseForm(String encoded) {
			Map<String, String> map = new LinkedHashMap<>();
			if (encoded == null || encoded.isEmpty()) {
				return map;
			}
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
			return map;
		}
	}

	public static final class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<>();

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Response json(Object json) {
			return new Response(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
		}

		public static Response bytes(String contentType, byte[] body) {
			return new Response(200, contentType, body);
		}

		public static Response status(int status, String message) {
			return new Response(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
		}

		public Response header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}
}
