// Stand-in backend: blood-sugar and blood-pressure record sync (backend-api.md §2 G).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class RecordApi {
	/** One stored record; record is the plain text (sugar "6.5", pressure BloodBean JSON). */
	static final class Rec {
		String timeBucket, record, device;
		long recordDate, updatedAt; // seconds; ms
		boolean deleted;
	}

	// user -> record type ("1" sugar, "3" pressure) -> recordId -> record
	final Map<User, Map<String, Map<String, Rec>>> records = new HashMap<User, Map<String, Map<String, Rec>>>();

	private static final Map<BackendServer, RecordApi> stores = Collections.synchronizedMap(new WeakHashMap<BackendServer, RecordApi>());

	static RecordApi of(BackendServer s) {
		return stores.get(s);
	}

	static void register(final BackendServer s) {
		final RecordApi api = new RecordApi();
		stores.put(s, api);
		s.route("/api/record/syncRecords", true, api::sync);
	}

	/** Stores the uploaded rows and deletions, then answers every row and deletion changed since recordDate (s). */
	Object sync(BackendServer.Ctx c) {
		String type = c.req("recordType", "记录类型错误");
		String list = type.equals("1") ? "bloodSugar" : type.equals("3") ? "bloodPressure" : null;
		if (list == null)
			throw BackendServer.fail("记录类型错误");
		long since;
		try {
			since = c.p("recordDate") == null ? 0 : Long.parseLong(c.p("recordDate").trim()) * 1000;
		} catch (NumberFormatException e) {
			throw BackendServer.fail("同步时间错误");
		}
		Map<String, Map<String, Rec>> byType = records.get(c.user);
		if (byType == null)
			records.put(c.user, byType = new HashMap<String, Map<String, Rec>>());
		Map<String, Rec> mine = byType.get(type);
		if (mine == null)
			byType.put(type, mine = new LinkedHashMap<String, Rec>());
		long now = c.timestamp;
		Map<String, Rec> upload = new LinkedHashMap<String, Rec>(); // stored only when every row is a reading
		if (c.params.has("syncRecords"))
			for (JsonElement e : c.params.getAsJsonArray("syncRecords")) {
				JsonObject o = e.getAsJsonObject();
				Rec r = new Rec();
				r.timeBucket = str(o, "timeBucket");
				r.record = new String(Base64.getMimeDecoder().decode(str(o, "content")), StandardCharsets.UTF_8).trim();
				r.device = str(o, "device");
				r.recordDate = o.has("recordDate") ? o.get("recordDate").getAsLong() : 0;
				r.updatedAt = now;
				warning(type, r); // rejects a value that is no reading
				upload.put(str(o, "recordId"), r);
			}
		mine.putAll(upload);
		if (c.params.has("delRecords"))
			for (JsonElement e : c.params.getAsJsonArray("delRecords")) {
				Rec r = mine.get(e.getAsString());
				if (r == null)
					mine.put(e.getAsString(), r = new Rec());
				r.deleted = true;
				r.updatedAt = now;
			}
		List<Object> rows = new ArrayList<Object>();
		List<String> deleted = new ArrayList<String>();
		for (Map.Entry<String, Rec> e : mine.entrySet()) {
			Rec r = e.getValue();
			if (r.updatedAt < since)
				continue;
			if (r.deleted)
				deleted.add(e.getKey());
			else
				rows.add(BackendServer.map("recordId", e.getKey(), "timeBucket", r.timeBucket, "content", r.record,
						"warning", warning(type, r), "device", r.device, "recordDate", r.recordDate));
		}
		return BackendServer.map(list, rows, "delRecords", deleted);
	}

	/** The text of the user's latest reading of a type (by recordDate), "" when none. */
	String latest(User u, String type) {
		Map<String, Map<String, Rec>> byType = records.get(u);
		Rec last = null;
		if (byType != null && byType.containsKey(type))
			for (Rec r : byType.get(type).values())
				if (!r.deleted && (last == null || r.recordDate >= last.recordDate))
					last = r;
		return last == null ? "" : last.record;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** As the app's WarningUtil: sugar "1" high / "2" low / "0"; pressure "hv,lv" for systolic, diastolic. */
	static String warning(String type, Rec r) {
		try {
			if (type.equals("1")) {
				double v = Double.parseDouble(r.record);
				boolean afterMeal = r.timeBucket.equals("2") || r.timeBucket.equals("6") || r.timeBucket.equals("9");
				return v >= 13.9 || v > (afterMeal ? 10.0 : 7.0) ? "1" : v <= 4.4 ? "2" : "0";
			}
			JsonObject b = JsonParser.parseString(r.record).getAsJsonObject();
			int sbp = Integer.parseInt(b.get("sbp").getAsString()), dbp = Integer.parseInt(b.get("dbp").getAsString());
			return (sbp >= 140 ? 1 : sbp <= 90 ? 2 : 0) + "," + (dbp >= 90 ? 1 : dbp > 60 ? 0 : 2);
		} catch (RuntimeException e) {
			throw BackendServer.fail("记录数据错误");
		}
	}
}
