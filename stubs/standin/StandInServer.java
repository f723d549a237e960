// Stand-in for the game company's back ends (the *.example hosts, not available here): one local HTTP server, reached through the http.proxyHost/http.proxyPort setting.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	/** One request as the server got it. */
	public static class Request {
		public final String host, path, method, body;
		/** URL query plus form fields, or the top-level fields of a JSON body, as strings. */
		public final Map<String, String> params;

		Request(String host, String path, String method, String body, Map<String, String> params) {
			this.host = host;
			this.path = path;
			this.method = method;
			this.body = body;
			this.params = Collections.unmodifiableMap(params);
		}
	}

	private static HttpServer server;
	private static final List<Request> requests = new ArrayList<Request>();
	private static final Map<String, String> answers = new LinkedHashMap<String, String>();
	private static long counter = 1000;

	/** Starts the server once and (re)points the JVM's HTTP proxy setting at it. */
	public static synchronized void start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", StandInServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "StandInServer");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.clearProperty("http.nonProxyHosts");
	}

	/** The requests got so far, oldest first (a copy). */
	public static synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** The newest request whose URL path ends with pathEnd, or null. */
	public static synchronized Request last(String pathEnd) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).path.endsWith(pathEnd)) {
				return requests.get(i);
			}
		}
		return null;
	}

	/** Forgets the requests and the answers set by setAnswer. */
	public static synchronized void clear() {
		requests.clear();
		answers.clear();
	}

	/** Every later request whose path ends with pathEnd gets json as its answer. */
	public static synchronized void setAnswer(String pathEnd, String json) {
		answers.remove(pathEnd);
		answers.put(pathEnd, json);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			// Through a proxy the request URI is the full URL; directly it is only path and query.
			URI uri = ex.getRequestURI();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(uri.getRawQuery(), params);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.contains("json") || body.trim().startsWith("{")) {
				try {
					JSONObject json = new JSONObject(body);
					for (Iterator<String> it = json.keys(); it.hasNext();) {
						String key = it.next();
						params.put(key, String.valueOf(json.get(key)));
					}
				} catch (JSONException e) {
					// not JSON after all: kept as body only
				}
			} else {
				parseForm(body, params);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			Request req = new Request(host == null ? uri.getHost() : host, uri.getPath(),
					ex.getRequestMethod(), body, params);
			byte[] out = answer(req).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static synchronized String answer(Request req) throws JSONException {
		requests.add(req);
		String fixed = null;
		for (Map.Entry<String, String> e : answers.entrySet()) {
			if (req.path.endsWith(e.getKey())) {
				fixed = e.getValue(); // the newest matching setAnswer wins
			}
		}
		if (fixed != null) {
			return fixed;
		}
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> e : req.params.entrySet()) {
			json.put(e.getKey(), e.getValue());
		}
		long id = ++counter;
		json.put("status", 1);
		json.put("msg", req.path.substring(req.path.lastIndexOf('/') + 1) + "成功");
		json.put("id", id);
		json.put("uid", id);
		json.put("token", UUID.randomUUID().toString().replace("-", ""));
		json.put("data", new JSONObject().put("orderId", String.valueOf(++counter)));
		return json.toString();
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
