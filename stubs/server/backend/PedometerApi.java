// Stand-in backend: pedometer days (backend-api.md §2 F5-F8). A day belongs to the device that counted it;
// another device's upload for it is refused until that device takes the day over (updateTodayDeviceNo).
package backend;

import static backend.BackendServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

final class PedometerApi {
	/** The step-data upload; SportUtil.UPLOAD_PATH names the same path. */
	static final String UPLOAD = "/api/pedometer/uploadStepData";

	/** user -> date (yyyy-MM-dd) -> the day as uploaded, plus "deviceNo". */
	private final Map<User, TreeMap<String, JsonObject>> days = new HashMap<User, TreeMap<String, JsonObject>>();

	private static final Map<BackendServer, PedometerApi> stores = Collections.synchronizedMap(new WeakHashMap<BackendServer, PedometerApi>());

	static PedometerApi of(BackendServer s) {
		return stores.get(s);
	}

	static void register(final BackendServer s) {
		final PedometerApi p = new PedometerApi();
		stores.put(s, p);
		s.route("/api/pedometer/checkTodayDeviceNo", true, c -> {
			String device = c.req("deviceNo", "缺少设备编号");
			String today = LocalDate.now().toString();
			JsonObject day = p.day(c.user, today, false);
			boolean available = day == null || !p.ownedByOther(day, device);
			return map("info", map("isAvailable", available, "currentDate", today));
		});
		s.route("/api/pedometer/updateTodayDeviceNo", true, c -> {
			String device = c.req("deviceNo", "缺少设备编号");
			String today = LocalDate.now().toString();
			JsonObject day = p.day(c.user, today, true);
			day.addProperty("deviceNo", device);
			if (steps(day) == 0) {
				c.msg = "empty";
				return map("info", map());
			}
			JsonObject info = day.deepCopy();
			info.remove("deviceNo");
			info.addProperty("measuringDate", today);
			return map("info", info);
		});
		s.route(UPLOAD, true, c -> {
			String device = c.req("deviceNo", "缺少设备编号");
			JsonElement list = c.params.get("records");
			if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0)
				throw BackendServer.fail("没有计步数据");
			JsonArray records = list.getAsJsonArray();
			for (JsonElement e : records) {
				JsonObject day = p.day(c.user, date(e), false);
				if (day != null && p.ownedByOther(day, device))
					throw BackendServer.fail("该日已在其他设备计步,请先切换到本设备");
			}
			JsonObject last = null;
			for (JsonElement e : records) {
				last = e.getAsJsonObject().deepCopy();
				last.addProperty("deviceNo", device);
				p.days(c.user).put(date(e), last);
			}
			return map("info", p.standing(s, c.user, date(records.get(records.size() - 1)), last));
		});
		s.route("/api/pedometer/getPedometerHistory", true, c -> {
			int n = Integer.parseInt(c.req("days", "请选择天数"));
			String from = LocalDate.now().minusDays(n - 1).toString();
			List<Object> rows = new ArrayList<Object>();
			double steps = 0, distance = 0, kcal = 0, speed = 0;
			for (Map.Entry<String, JsonObject> e : p.days(c.user).tailMap(from, true).entrySet()) {
				JsonObject d = e.getValue();
				if (steps(d) == 0)
					continue;
				rows.add(map("measuringDate", e.getKey(), "distance", num(d, "distance"), "avgSpeed", str(d, "avgSpeed"),
						"realStepCnt", steps(d), "kilCalorie", num(d, "kilCalorie")));
				steps += steps(d);
				distance += num(d, "distance");
				kcal += num(d, "kilCalorie");
				speed += num(d, "avgSpeed");
			}
			int k = Math.max(rows.size(), 1);
			return map("data", map("sumStepCnt", String.valueOf((long) steps), "avgStepCnt", String.valueOf((long) (steps / k)),
					"avgDistance", two(distance / k), "avgAvgSpeed", two(speed / k), "avgKilCalorie", two(kcal / k),
					"resultSet", rows));
		});
	}

	/** The distance of all the user's days (uploaded in metres), in km as the person card shows it. */
	String totalKm(User u) {
		double m = 0;
		for (JsonObject d : days.containsKey(u) ? days.get(u).values() : new ArrayList<JsonObject>())
			m += num(d, "distance");
		return two(m / 1000);
	}

	TreeMap<String, JsonObject> days(User u) {
		return days.computeIfAbsent(u, k -> new TreeMap<String, JsonObject>());
	}

	JsonObject day(User u, String date, boolean create) {
		JsonObject d = days(u).get(date);
		if (d == null && create) {
			d = new JsonObject();
			days(u).put(date, d);
		}
		return d;
	}

	/** Another device has counted steps on the day. */
	boolean ownedByOther(JsonObject day, String device) {
		return steps(day) > 0 && day.has("deviceNo") && !day.get("deviceNo").getAsString().equals(device);
	}

	/** progress (% of the target), scores, surpass (% of the other users with fewer steps that day). */
	Map<String, Object> standing(BackendServer s, User u, String date, JsonObject day) {
		double mine = steps(day), target = num(day, "targetStepCnt");
		int others = 0, below = 0;
		for (User o : s.users.values()) {
			if (o == u)
				continue;
			others++;
			JsonObject d = days.containsKey(o) ? days.get(o).get(date) : null;
			if (d == null || steps(d) < mine)
				below++;
		}
		return map("progress", String.valueOf(target > 0 ? Math.min(100, (int) (mine * 100 / target)) : 0), "scores", "0",
				"surpass", String.valueOf(others == 0 ? 0 : below * 100 / others));
	}

	static String date(JsonElement record) {
		JsonElement d = record.getAsJsonObject().get("measuringDate");
		if (d == null || d.isJsonNull())
			throw BackendServer.fail("缺少日期");
		return d.getAsString();
	}

	static double steps(JsonObject d) {
		return num(d, "realStepCnt");
	}

	static double num(JsonObject d, String key) {
		try {
			return d.has(key) && !d.get(key).isJsonNull() ? Double.parseDouble(d.get(key).getAsString()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String two(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String str(JsonObject d, String key) {
		return d.has(key) && !d.get(key).isJsonNull() ? d.get(key).getAsString() : "0";
	}
}
