// Stand-in for the app's backend (Constant.URL_MAIN): an in-memory HTTP server on 127.0.0.1 that speaks the
// app's wire contract (URL-encoded JSON in, URL-encoded {"head","body"} out). Runs in-process or from main.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {
	static final String OK = "0000";
	static final long CODE_TTL = 10 * 60 * 1000L;

	/** Handles one path; returns the body (null = a plain acknowledgement) or throws ApiError. */
	public interface Handler {
		Object handle(Ctx c);
	}

	/** A failed call: the reply carries this state and message and no body. */
	public static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String state;

		public ApiError(String state, String msg) {
			super(msg);
			this.state = state;
		}
	}

	public static ApiError fail(String msg) {
		return new ApiError("1000", msg);
	}

	/** One request: params are the JSON fields (token included), user is the token's user on auth paths. */
	public static class Ctx {
		public final String path;
		public final JsonObject params;
		public User user;
		public String msg = "成功";
		public long timestamp = System.currentTimeMillis();
		public final List<Object> points = new ArrayList<Object>();

		Ctx(String path, JsonObject params) {
			this.path = path;
			this.params = params;
		}

		/** The param as text (nested values as JSON), null when absent. */
		public String p(String key) {
			JsonElement e = params.get(key);
			if (e == null || e.isJsonNull())
				return null;
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		/** The trimmed param; fails with msg when absent or blank. */
		public String req(String key, String msg) {
			String v = p(key);
			if (v == null || v.trim().isEmpty())
				throw fail(msg);
			return v.trim();
		}
	}

	static final class Route {
		final boolean auth;
		final Handler h;

		Route(boolean auth, Handler h) {
			this.auth = auth;
			this.h = h;
		}
	}

	final Object lock = new Object();
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final SecureRandom random = new SecureRandom();
	final Map<String, Route> routes = new HashMap<String, Route>();
	final byte[] uploadSecret = new byte[20];
	final String seedText;
	JsonObject seed = new JsonObject();
	private HttpServer http;
	private ExecutorService pool;
	private static byte[] png;

	// State (guarded by lock)
	final Map<String, User> users = new LinkedHashMap<String, User>(); // id -> user
	final Map<String, String> tokens = new HashMap<String, String>(); // token -> user id
	final Map<String, String[]> sms = new HashMap<String, String[]>(); // phone -> {code, expiry ms}
	final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>(); // upload key -> bytes
	int nextId = 1;

	public BackendServer() {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
			seedText = in == null ? "{}" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		random.nextBytes(uploadSecret);
		AccountApi.register(this);
		HomeApi.register(this);
		MeApi.register(this);
		KnowledgeApi.register(this);
		CourseApi.register(this);
		DoctorApi.register(this);
		DeviceApi.register(this);
		PedometerApi.register(this);
		RecordApi.register(this);
		ReduceApi.register(this);
	}

	/** Registers a path; auth paths answer "1001" when the token is unknown. */
	public void route(String path, boolean auth, Handler h) {
		routes.put(path, new Route(auth, h));
	}

	public synchronized void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::serve);
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.start();
		// Seed URLs are written as ${base}/static/...
		seed = JsonParser.parseString(seedText.replace("${base}", baseUrl())).getAsJsonObject();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	// ---- Java calls for tests and the start ----

	/** Creates a registered user whose profile step is done; returns it. */
	public User addUser(String phone, String password) {
		synchronized (lock) {
			User u = newUser();
			u.mobile_phone = phone;
			u.is_bind = "1";
			u.password = password;
			u.nick_name = phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : phone;
			u.needInfo = 0;
			return u;
		}
	}

	public User user(String phone) {
		synchronized (lock) {
			return byPhone(phone);
		}
	}

	/** Issues a new token for the phone's user (as a login would). */
	public String login(String phone) {
		synchronized (lock) {
			User u = byPhone(phone);
			return u == null ? null : issueToken(u);
		}
	}

	public User userByToken(String token) {
		synchronized (lock) {
			String id = token == null ? null : tokens.get(token);
			return id == null ? null : users.get(id);
		}
	}

	/** The last SMS code sent to the phone, or null. */
	public String lastSmsCode(String phone) {
		synchronized (lock) {
			String[] s = sms.get(phone);
			return s == null ? null : s[0];
		}
	}

	public List<Map<String, Object>> feedback() {
		synchronized (lock) {
			return new ArrayList<Map<String, Object>>(feedback);
		}
	}

	// ---- state helpers (callers hold lock) ----

	User newUser() {
		User u = new User();
		u.id = String.valueOf(nextId++);
		u.user_no = String.valueOf(100000 + Integer.parseInt(u.id));
		users.put(u.id, u);
		return u;
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	User byPhone(String phone) {
		for (User u : users.values())
			if (phone != null && phone.equals(u.mobile_phone))
				return u;
		return null;
	}

	User byThirdId(String thirdId) {
		for (User u : users.values())
			if (thirdId != null && thirdId.equals(u.thirdId))
				return u;
		return null;
	}

	String issueToken(User u) {
		String t = hex(16);
		tokens.put(t, u.id);
		return t;
	}

	String issueCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis() + CODE_TTL) });
		return code;
	}

	/** Checks the phone's last code without using it up (reset_pwd sends the checked code again). */
	void checkCode(String phone, String code) {
		if (code == null || code.trim().isEmpty())
			throw fail("请输入验证码");
		String[] s = sms.get(phone);
		if (s == null || !s[0].equals(code.trim()))
			throw fail("验证码错误");
		if (System.currentTimeMillis() > Long.parseLong(s[1]))
			throw fail("验证码已过期,请重新获取");
	}

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	JsonArray seedList(String key) {
		JsonElement e = seed.get(key);
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---- HTTP ----

	/** Paths answered in their own wire form (the Qiniu-style upload at "/"). */
	final Map<String, com.sun.net.httpserver.HttpHandler> rawHandlers = new HashMap<String, com.sun.net.httpserver.HttpHandler>();

	void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (rawHandlers.containsKey(path)) {
				rawHandlers.get(path).handle(ex);
				return;
			}
			if (path.startsWith("/files/")) { // an uploaded file, as it was sent
				byte[] data;
				synchronized (lock) {
					data = files.get(path.substring(7));
				}
				if (data == null) {
					send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				String type = URLConnection.guessContentTypeFromName(path); // the app's keys have no extension: else the bytes tell
				type = type != null ? type : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
				send(ex, 200, type != null ? type : "application/octet-stream", data);
				return;
			}
			if (path.startsWith("/static/")) {
				if (path.endsWith(".html"))
					send(ex, 200, "text/html; charset=UTF-8", "<html><body></body></html>".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "image/png", png());
				return;
			}
			Route r = routes.get(path);
			if (r == null && !path.startsWith("/api/")) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			boolean xhtml = path.endsWith(".xhtml");
			String out;
			synchronized (lock) { // the reply is written while the state it shows is locked
				out = call(r, path, xhtml, raw);
			}
			if (xhtml)
				send(ex, 200, "application/json; charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "text/plain; charset=UTF-8", URLEncoder.encode(out, "UTF-8").getBytes(StandardCharsets.US_ASCII));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		}
	}

	/** Runs the route and returns the reply JSON: the envelope, or raw {"state","msg"} for .xhtml paths. */
	String call(Route r, String path, boolean xhtml, String raw) {
		Ctx c = new Ctx(path, new JsonObject());
		String state = OK;
		Object body = null;
		try {
			c = new Ctx(path, xhtml ? form(raw) : json(raw));
			if (r == null)
				throw new ApiError("4004", "接口不存在");
			if (r.auth) {
				String id = tokens.get(c.p("token"));
				c.user = id == null ? null : users.get(id);
				if (c.user == null)
					throw new ApiError("1001", "登录已失效,请重新登录");
			}
			body = r.h.handle(c);
			if (body == null || body instanceof Map && ((Map<?, ?>) body).isEmpty())
				body = map("result", "ok"); // success bodies are never empty
		} catch (ApiError e) {
			state = e.state;
			c.msg = e.getMessage();
			body = null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			state = "9999";
			c.msg = "服务器异常";
			body = null;
		}
		if (xhtml)
			return gson.toJson(body != null ? body : map("state", 1, "msg", c.msg));
		Map<String, Object> env = map("head", map("state", state, "msg", c.msg, "timestamp", c.timestamp, "pointList", c.points));
		if (body != null)
			env.put("body", body);
		return gson.toJson(env);
	}

	JsonObject json(String raw) {
		try {
			String s = URLDecoder.decode(raw, "UTF-8").trim();
			return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
		} catch (Exception e) {
			throw new ApiError("1002", "参数错误");
		}
	}

	static JsonObject form(String raw) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : query(raw).entrySet())
			o.addProperty(e.getKey(), e.getValue());
		return o;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw == null)
			return m;
		for (String kv : raw.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			try {
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (Exception ignored) {
			}
		}
		return m;
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	/** A 1x1 PNG for every seed image. */
	static synchronized byte[] png() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, 0x4CAF50);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	/** Args: [--port N] [--user PHONE PASSWORD]... ; prints the base URL and serves until killed. */
	public static void main(String[] args) throws IOException {
		BackendServer s = new BackendServer();
		int port = 8080;
		List<String[]> add = new ArrayList<String[]>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--port"))
				port = Integer.parseInt(args[++i]);
			else if (args[i].equals("--user")) {
				add.add(new String[] { args[i + 1], args[i + 2] });
				i += 2;
			}
		}
		s.start(port);
		for (String[] u : add)
			s.addUser(u[0], u[1]);
		System.out.println(s.baseUrl());
	}
}
