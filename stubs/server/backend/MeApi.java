// Stand-in backend: the me tab's account counters, health profile, red packets, health services and the
// Qiniu-style upload at "/", whose files are kept and served at /files/<key> (backend-api.md §2 A, B; §3 Qiniu).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public final class MeApi {
	/** getBonusList types, as the red-packet tabs send them. */
	static final String UNUSED = "0", OUT_OF_DATE = "1", USED = "2";
	private static final Map<BackendServer, MeApi> stores = Collections.synchronizedMap(new WeakHashMap<BackendServer, MeApi>());

	private final BackendServer s;
	/** user id -> red packets (BonusListDto fields plus "used"), the seed's the first time. */
	private final Map<String, List<JsonObject>> bonuses = new HashMap<String, List<JsonObject>>();
	/** user id -> measurements of the health profile that no app screen writes (waist, oxygen, ...). */
	private final Map<String, Map<String, String>> measures = new HashMap<String, Map<String, String>>();

	private MeApi(BackendServer s) {
		this.s = s;
	}

	public static MeApi of(BackendServer s) {
		return stores.get(s);
	}

	static void register(final BackendServer s) {
		final MeApi a = new MeApi(s);
		stores.put(s, a);
		s.route("/api/health/home/getAccountInfoForHealthPplatform", true, c -> {
			JsonObject urls = s.seed.getAsJsonObject("me");
			return map("brocastCounts", HomeApi.unreadBroadcasts(s, c.user), "redCounts", a.bonuses(c.user, UNUSED).size(),
					"redUrl", urls.get("redUrl").getAsString(), "reportCounts", s.seedList("reports").size(),
					"reportUrl", urls.get("reportUrl").getAsString(), "orderCounts", a.orders(c.user),
					"orderUrl", urls.get("orderUrl").getAsString());
		});
		s.route("/api/health/home/get_account_health_profile", true, c -> {
			Map<String, Object> p = AccountApi.healthProfile(c.user);
			String bp = RecordApi.of(s).latest(c.user, "3"); // BloodBean JSON, shown as sbp/dbp
			if (!bp.isEmpty()) {
				JsonObject b = JsonParser.parseString(bp).getAsJsonObject();
				p.put("bloodPressure", b.get("sbp").getAsString() + "/" + b.get("dbp").getAsString());
			}
			p.put("bloodSugar", RecordApi.of(s).latest(c.user, "1"));
			Map<String, String> m = a.measures.get(c.user.id);
			if (m != null)
				p.putAll(m);
			return p;
		});
		s.route("/api/bonus/getBonusList", true, c -> {
			String type = c.req("type", "参数错误");
			int size = num(c, "pageSize", 20), page = num(c, "pageNumber", 1);
			List<JsonObject> all = a.bonuses(c.user, type), list = new ArrayList<JsonObject>();
			for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
				JsonObject b = all.get(i).deepCopy();
				b.remove("used");
				list.add(b);
			}
			return map("list", list);
		});
		s.route("/api/health/home/getHealthServiceList", true, c -> map("list", s.seedList("healthServices")));
		s.rawHandlers.put("/", a::upload);
	}

	/** Gives the user a red packet (deadline yyyy-MM-dd): the start and tests hand them out. */
	public void giveBonus(User u, String name, int value, String deadline, boolean used) {
		synchronized (s.lock) {
			JsonObject b = new JsonObject();
			b.addProperty("bonusName", name);
			b.addProperty("bonusValue", value);
			b.addProperty("unit", 1);
			b.addProperty("amountDesc", "满" + value * 10 + "元可用");
			b.addProperty("amountDescUse", "单笔订单限用一个");
			b.addProperty("bonusExplain", "购买微课时抵扣");
			b.addProperty("deadline", deadline);
			b.addProperty("used", used);
			bonuses(u).add(b);
		}
	}

	/** Sets a measurement of the user's health profile (waist, hipline, whr, fatRatio, oxygen, ...). */
	public void measure(User u, String key, String value) {
		synchronized (s.lock) {
			measures.computeIfAbsent(u.id, k -> new LinkedHashMap<String, String>()).put(key, value);
		}
	}

	private List<JsonObject> bonuses(User u) {
		List<JsonObject> l = bonuses.get(u.id);
		if (l == null) {
			bonuses.put(u.id, l = new ArrayList<JsonObject>());
			for (JsonElement e : s.seedList("bonuses"))
				l.add(e.getAsJsonObject().deepCopy());
		}
		return l;
	}

	/** The user's red packets of a type: unused and still valid, out of date, or used. */
	List<JsonObject> bonuses(User u, String type) {
		if (!type.equals(UNUSED) && !type.equals(OUT_OF_DATE) && !type.equals(USED))
			throw fail("红包类型错误");
		String today = LocalDate.now().toString();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject b : bonuses(u)) {
			boolean used = b.get("used").getAsBoolean();
			String t = used ? USED : b.get("deadline").getAsString().compareTo(today) < 0 ? OUT_OF_DATE : UNUSED;
			if (t.equals(type))
				out.add(b);
		}
		return out;
	}

	/** A positive whole number param, def when absent. */
	static int num(BackendServer.Ctx c, String key, int def) {
		try {
			return c.p(key) == null ? def : Math.max(1, (int) Double.parseDouble(c.p(key).trim()));
		} catch (NumberFormatException e) {
			throw fail("参数错误");
		}
	}

	/** Orders are the courses the user has paid for. */
	int orders(User u) {
		int n = 0;
		for (JsonElement g : s.seedList("courses"))
			for (JsonElement e : g.getAsJsonObject().getAsJsonArray("list"))
				if (CourseApi.of(s).hasPaid(u, e.getAsJsonObject().get("id").getAsString()))
					n++;
		return n;
	}

	/**
	 * Qiniu's form upload: multipart fields token, key and file. The token must be one that getQiNiuToken
	 * signed and not past its deadline. Answers 200 {"key","hash"} with an X-Reqid, else {"error"}.
	 */
	void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> parts = multipart(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
				type == null || !type.contains("boundary=") ? "" : type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		int status = 200;
		Map<String, Object> reply;
		if (!"POST".equals(ex.getRequestMethod()) || !parts.containsKey("file")) {
			status = 400;
			reply = map("error", "file is required");
		} else if (!validToken(parts.get("token"))) {
			status = 401;
			reply = map("error", "bad token");
		} else {
			byte[] file = parts.get("file").getBytes(StandardCharsets.ISO_8859_1);
			String hash = etag(file), key = parts.containsKey("key")
					? new String(parts.get("key").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : hash;
			synchronized (s.lock) {
				s.files.put(key, file); // served at /files/<key>
			}
			reply = map("key", key, "hash", hash);
		}
		ex.getResponseHeaders().set("X-Reqid", s.hex(8));
		BackendServer.send(ex, status, "application/json", s.gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	boolean validToken(String token) {
		String[] t = token == null ? new String[0] : token.split(":");
		try {
			// The access key in t[0] is never looked at and the put policy is read only for its
			// deadline (in seconds), unlike Qiniu, which refuses a token whose access key it does
			// not know and also enforces the policy's scope; here any token whose signature
			// matches its policy and whose deadline is still ahead passes.
			if (t.length != 3 || !AccountApi.sign(s, t[2]).equals(t[1]))
				return false;
			JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8))
					.getAsJsonObject();
			return policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The form fields of a multipart body (one char per byte). */
	static Map<String, String> multipart(String body, String boundary) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (boundary.isEmpty())
			return out;
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head)
				continue;
			String value = part.substring(head + 4);
			out.put(part.substring(name + 6, part.indexOf('"', name + 6)),
					value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
		}
		return out;
	}

	/** Qiniu's hash of a file up to 4 MB: urlsafe Base64 of 0x16 and the SHA-1 of the bytes. */
	static String etag(byte[] data) {
		try {
			// Files over 4 MB get this same single-digest form here, unlike Qiniu, which takes the
			// SHA-1 of each 4 MB block, then the SHA-1 of those digests joined, with 0x96 in
			// front; so for a large file the hash returned here differs from the one Qiniu would
			// report.
			byte[] sha = MessageDigest.getInstance("SHA-1").digest(data), out = new byte[21];
			out[0] = 0x16;
			System.arraycopy(sha, 0, out, 1, 20);
			return Base64.getUrlEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
