/*
 * Stand-in for the app's backend (not the real server): a small in-process HTTP server that holds
 * its records in memory, loaded at start from the seed files in stubs/server/seed. It answers the
 * paths that the app calls, routing on the path alone (case-insensitive), whatever the host: the JVM's
 * proxy setting (http.proxyHost/http.proxyPort) points the app's hosts at it.
 * Wire format: form fields whose values are Base64 of UTF-8 text; replies are Base64 of the JSON text.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Backend {

	/** One API path's work: reads the request, returns the reply's JSON. */
	public interface Handler {
		JSONObject handle(Req req) throws Exception;
	}

	/** One part of the API: registers its paths. */
	public interface Api {
		void register(Backend backend);
	}

	/** A request: its decoded form fields, query and body. */
	public static final class Req {
		public final String path;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, String> query = new HashMap<>();
		public byte[] body;
		public String contentType;

		Req(String path) {
			this.path = path;
		}

		/** The decoded value of a form field, "" when it is missing. */
		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int intParam(String name, int def) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static final File SEED_DIR = new File("stubs/server/seed");

	public final Db db = new Db();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Handler> rawRoutes = new HashMap<>();
	private HttpServer server;

	/** Starts a server on a free port with the seed data loaded. */
	public static Backend start() throws IOException {
		return start(0);
	}

	public static Backend start(int port) throws IOException {
		Backend b = new Backend();
		b.db.load(SEED_DIR);
		for (Api api : new Api[] { new AccountApi(), new SchoolApi(), new NewsApi(), new ForumApi(),
				new ShopApi(), new FilesApi() }) {
			api.register(b);
		}
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.server.createContext("/", b::serve);
		b.server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		b.server.start();
		return b;
	}

	/** Points every http host of this JVM at this server (the proxy setting). */
	public Backend useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers an API path: its form values arrive Base64-encoded and its reply is Base64 of the JSON. */
	public void route(String path, Handler handler) {
		routes.put(path.toLowerCase(Locale.ROOT), handler);
	}

	/** Registers a path whose reply the handler writes itself (pages, files): the reply's "body" bytes and "type". */
	public void rawRoute(String path, Handler handler) {
		rawRoutes.put(path.toLowerCase(Locale.ROOT), handler);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String key = path.toLowerCase(Locale.ROOT);
			Req req = new Req(path);
			parseForm(ex.getRequestURI().getRawQuery(), req.query, false);
			req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
			req.body = readAll(ex.getRequestBody());
			Handler h = routes.get(key);
			if (h != null) {
				parseForm(ex.getRequestURI().getRawQuery(), req.params, true);
				if (req.contentType == null || req.contentType.startsWith("application/x-www-form-urlencoded")) {
					parseForm(new String(req.body, StandardCharsets.UTF_8), req.params, true);
				}
				JSONObject reply = h.handle(req);
				byte[] out = Base64.getEncoder().encode(reply.toString().getBytes(StandardCharsets.UTF_8));
				send(ex, 200, "text/plain; charset=utf-8", out);
				return;
			}
			Handler raw = rawRoutes.get(key);
			if (raw == null) {
				raw = rawRoutes.get("*");
			}
			JSONObject reply = raw == null ? null : raw.handle(req);
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				Object body = reply.get("body");
				byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
				send(ex, 200, reply.optString("type", "text/html; charset=utf-8"), bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void parseForm(String form, Map<String, String> into, boolean base64) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.put(name, base64 ? unBase64(value) : value);
		}
	}

	/** Base64 of UTF-8 text back to the text; a value that is not Base64 stays as it is. */
	static String unBase64(String value) {
		String s = value.replaceAll("\\s", "").replace(' ', '+');
		try {
			byte[] bytes = Base64.getDecoder().decode(s);
			return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes)).toString();
		} catch (Exception e) {
			return value;
		}
	}

	// ---- reply helpers shared by the Api classes ----

	/** A JSONObject whose put(name, Object) throws no checked exception (Android's org.json declares JSONException). */
	public static final class Obj extends JSONObject {
		@Override
		public Obj put(String name, Object value) {
			try {
				super.put(name, value);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
			return this;
		}
	}

	/** A new empty Obj. */
	public static Obj obj() {
		return new Obj();
	}

	/** {"code": code} */
	public static Obj code(String code) {
		return obj().put("code", code);
	}

	/** {"code":"100","result": result} */
	public static Obj ok(Object result) {
		return code("100").put("result", result);
	}

	/** Rows [from (page-1)*size, page*size) as a JSONArray; {"code":"101","result":[]} past the end is the caller's. */
	public static JSONArray page(java.util.List<? extends JSONObject> rows, int page, int size) {
		JSONArray out = new JSONArray();
		int from = Math.max(0, (page - 1) * size);
		for (int i = from; i < rows.size() && i < from + size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	/** A page of rows under "result", code "101" when the page is empty. */
	public static Obj pageReply(java.util.List<? extends JSONObject> rows, int page, int size) {
		JSONArray arr = page(rows, page, size);
		return (arr.length() == 0 ? code("101") : code("100")).put("result", arr);
	}

	/** Form-encodes text once, as the app's getters URL-decode it. */
	public static String enc(String s) {
		return java.net.URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	public static String readFile(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend on port " + b.port());
	}
}
