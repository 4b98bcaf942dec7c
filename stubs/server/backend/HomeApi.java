// Stand-in backend: splash ad and the home feed (backend-api.md §2 B1, B2).
package backend;

import static backend.BackendServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApi {
	static void register(final BackendServer s) {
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
			for (JsonObject m : menus(s))
				if (m.get("isHome").getAsBoolean())
					menus.add(m);
			// questionCounts: unread doctor chats; planCounts: unread plan items (none kept yet)
			return map("list", s.seedList("homeAds"), "reminderEntity", s.seed.get("reminder"), "menus", menus,
					"newsList", news, "questionCounts", 0, "planCounts", 0, "brocastCounts", unreadBroadcasts(s, c.user),
					"audio_list", courses(s, 2, 3), "video_list", courses(s, 1, 2));
		});
	}

	/** The menu catalogue in display order. */
	static List<JsonObject> menus(BackendServer s) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : s.seedList("menus"))
			all.add(e.getAsJsonObject());
		all.sort(Comparator.comparingInt(m -> m.get("sequence").getAsInt()));
		return all;
	}

	/** The first n courses of the groups of a type (1 video, 2 audio). */
	static List<JsonObject> courses(BackendServer s, int type, int n) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement g : s.seedList("courses"))
			if (g.getAsJsonObject().get("type").getAsInt() == type)
				for (JsonElement e : g.getAsJsonObject().getAsJsonArray("list"))
					if (out.size() < n)
						out.add(e.getAsJsonObject());
		return out;
	}

	static int unreadBroadcasts(BackendServer s, User u) {
		int n = 0;
		for (JsonElement e : s.seedList("broadcasts"))
			if (!u.readBroadcasts.contains(e.getAsJsonObject().get("broadcastId").getAsString()))
				n++;
		return n;
	}
}
