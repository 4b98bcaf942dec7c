// Stand-in backend: splash ad, home feed, menus and each user's menu layout, broadcasts and their read flags,
// health reports and the app version (backend-api.md §2 B1, B2, B5-B9, B11; util/UpdateManager.PATH).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeApi {
	/** broadcastType of the health reminders; the other types are system mail. */
	static final int ALERT = 1;

	private final BackendServer s;
	/** user id -> the menu layout saved with customing: configureId -> isHome, in display order. */
	private final Map<String, LinkedHashMap<Integer, Boolean>> layouts = new HashMap<String, LinkedHashMap<Integer, Boolean>>();

	private HomeApi(BackendServer s) {
		this.s = s;
	}

	static void register(final BackendServer s) {
		final HomeApi h = new HomeApi(s);
		s.route("/api/ad/index", false, c -> s.seed.get("splash"));
		s.route("/api/health/home/get_new_health_home_msg", true, c -> {
			List<Object> news = new ArrayList<Object>();
			for (JsonElement e : s.seedList("posts")) {
				JsonObject p = e.getAsJsonObject();
				if (news.size() < 3)
					news.add(map("postId", p.get("postId").getAsString(), "postName", p.get("postName").getAsString(),
							"viewCount", p.get("redNumber").getAsString(), "img", p.get("img").getAsString()));
			}
			List<JsonObject> menus = new ArrayList<JsonObject>();
			for (JsonObject m : h.menus(c.user))
				if (m.get("isHome").getAsBoolean())
					menus.add(m);
			// questionCounts: unread doctor chats; planCounts: unread plan items (none kept yet)
			return map("list", s.seedList("homeAds"), "reminderEntity", s.seed.get("reminder"), "menus", menus,
					"newsList", news, "questionCounts", DoctorApi.of(s).unreadFromDoctors(c.user), "planCounts", 0,
					"brocastCounts", unreadBroadcasts(s, c.user), "audio_list", CourseApi.of(s).first(c.user, 2, 3),
					"video_list", CourseApi.of(s).first(c.user, 1, 2));
		});
		s.route("/api/health/configure/allMenus", true, c -> map("data", h.menus(c.user)));
		s.route("/api/health/configure/customing", true, c -> {
			JsonElement confs = c.params.get("confs");
			if (confs == null || !confs.isJsonArray() || confs.getAsJsonArray().size() == 0)
				throw fail("请选择菜单");
			LinkedHashMap<Integer, Boolean> layout = new LinkedHashMap<Integer, Boolean>();
			for (JsonElement e : confs.getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				int id = o.get("configureId").getAsInt();
				if (h.menu(id) == null)
					throw fail("菜单不存在");
				layout.put(id, "1".equals(o.get("isHome").getAsString()));
			}
			h.layouts.put(c.user.id, layout);
			return map("count", layout.size());
		});
		s.route("/api/broadcast/getBroadcastList", true, c -> h.broadcasts(c, false));
		s.route("/api/broadcast/getBroadcastListForHealthAlert", true, c -> h.broadcasts(c, true));
		s.route("/api/broadcast/getBroadcastDetail", true, c -> {
			String id = c.req("broadcastId", "消息不存在");
			for (JsonElement e : s.seedList("broadcasts"))
				if (e.getAsJsonObject().get("broadcastId").getAsString().equals(id))
					return h.bean(e.getAsJsonObject(), c.user);
			throw fail("消息不存在");
		});
		s.route("/api/medical/get_report_list", true,
				c -> map("titpic", s.seed.get("reportTitpic").getAsString(), "data", s.seedList("reports")));
		s.route("/api/version/check", false, c -> s.seed.get("appVersion"));
	}

	/** The menu catalogue as the user arranged it: the saved layout first, then the rest by sequence. */
	List<JsonObject> menus(User u) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : s.seedList("menus"))
			all.add(e.getAsJsonObject().deepCopy());
		all.sort(Comparator.comparingInt(m -> m.get("sequence").getAsInt()));
		Map<Integer, Boolean> layout = layouts.get(u.id);
		if (layout == null)
			return all;
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Map.Entry<Integer, Boolean> e : layout.entrySet())
			for (JsonObject m : all)
				if (m.get("configureId").getAsInt() == e.getKey()) {
					m.addProperty("isHome", e.getValue());
					out.add(m);
				}
		for (JsonObject m : all)
			if (!layout.containsKey(m.get("configureId").getAsInt()))
				out.add(m);
		return out;
	}

	JsonObject menu(int id) {
		for (JsonElement e : s.seedList("menus"))
			if (e.getAsJsonObject().get("configureId").getAsInt() == id)
				return e.getAsJsonObject();
		return null;
	}

	/** System mail or health reminders newer than acquisitionTime, newest first, at most pageSize. */
	Object broadcasts(BackendServer.Ctx c, boolean alerts) {
		long since = -1;
		int size = 20;
		try {
			since = Long.parseLong(c.p("acquisitionTime"));
		} catch (Exception ignored) {
		}
		try {
			size = Math.max(1, Integer.parseInt(c.p("pageSize")));
		} catch (Exception ignored) {
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : s.seedList("broadcasts")) {
			JsonObject b = e.getAsJsonObject();
			if ((b.get("broadcastType").getAsInt() == ALERT) == alerts && b.get("createTime").getAsLong() > since)
				found.add(b);
		}
		found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
		List<Object> list = new ArrayList<Object>();
		for (JsonObject b : found.subList(0, Math.min(size, found.size())))
			list.add(bean(b, c.user));
		return map("list", list);
	}

	/** SystemBean for the user; isRead 1 (new) the first time the user gets it, which marks it read here. */
	Map<String, Object> bean(JsonObject b, User u) {
		String id = b.get("broadcastId").getAsString();
		return map("onlyId", id + "-" + u.user_no, "createTime", b.get("createTime").getAsLong(), "title",
				b.get("title").getAsString(), "content", b.get("content").getAsString(), "createUserName",
				b.get("createUserName").getAsString(), "broadcastId", b.get("broadcastId").getAsLong(), "broadcastType",
				b.get("broadcastType").getAsInt(), "isRead", u.readBroadcasts.add(id) ? 1 : 0);
	}

	/** Broadcasts the user has neither fetched nor opened: the app counts the fetched ones itself. */
	static int unreadBroadcasts(BackendServer s, User u) {
		int n = 0;
		for (JsonElement e : s.seedList("broadcasts"))
			if (!u.readBroadcasts.contains(e.getAsJsonObject().get("broadcastId").getAsString()))
				n++;
		return n;
	}
}
