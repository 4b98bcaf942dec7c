// Stand-in backend: micro-class courses (backend-api.md §2 D). The one course store, which the home feed reads
// too: the seed's "courses" groups (listen and view counts kept in them) and each user's votes, unlocks and purchases.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class CourseApi {
	/** isFree codes of the seed: 2 locked until the user's agent unlocks it, 3 paid per course. */
	static final int LOCKED = 2, PAY = 3;
	private static final Map<BackendServer, CourseApi> stores = Collections.synchronizedMap(new WeakHashMap<BackendServer, CourseApi>());

	private final BackendServer s;
	/** Each user's state. */
	private final Map<User, Mine> users = new HashMap<User, Mine>();

	/** One user's course state, by course id. */
	private static final class Mine {
		final Map<String, Integer> votes = new HashMap<String, Integer>(); // 1 like, 2 dislike
		final Set<String> requested = new HashSet<String>(), unlocked = new HashSet<String>(),
				ordered = new HashSet<String>(), paid = new HashSet<String>();
	}

	private CourseApi(BackendServer s) {
		this.s = s;
	}

	/** The course store of a server. */
	public static CourseApi of(BackendServer s) {
		return stores.get(s);
	}

	static void register(final BackendServer s) {
		final CourseApi a = new CourseApi(s);
		stores.put(s, a);
		s.route("/api/course/get_course_list", true, a::list);
		s.route("/api/course/get_course_serch_list", true, c -> {
			String kw = c.p("keyword") == null ? "" : c.p("keyword").trim();
			Map<String, String> found = new LinkedHashMap<String, String>();
			for (JsonObject g : a.groups(1))
				for (JsonElement e : g.getAsJsonArray("list")) {
					String title = e.getAsJsonObject().get("courseTitle").getAsString();
					if (!kw.isEmpty() && title.contains(kw))
						found.put(e.getAsJsonObject().get("id").getAsString(), title);
				}
			return map("map", found);
		});
		s.route("/api/course/get_course_video_detail", true, c -> {
			JsonObject course = a.course(c.req("id", "课程不存在"));
			count(course);
			return a.detail(c.user, course);
		});
		s.route("/api/course/course_like_or_dislike", true, c -> {
			String id = a.course(c.req("id", "课程不存在")).get("id").getAsString();
			Map<String, Integer> votes = a.mine(c.user).votes;
			if (votes.containsKey(id))
				throw fail("您已经评价过该课程");
			votes.put(id, "2".equals(c.p("type")) ? 2 : 1);
			return map("like_num", a.votes(id, 1), "dislike_num", a.votes(id, 2));
		});
		s.route("/api/course/course_unlock_request", true, c -> {
			JsonObject course = a.course(c.req("id", "课程不存在"));
			if (course.get("isFree").getAsInt() != LOCKED)
				throw fail("该课程无需解锁");
			if (c.user.agent_mobile.isEmpty())
				throw fail("请先绑定代理人");
			Mine m = a.mine(c.user);
			if (!m.unlocked.contains(course.get("id").getAsString()))
				m.requested.add(course.get("id").getAsString());
			return map("agent_mobile", c.user.agent_mobile);
		});
		s.route("/api/course/createOrder", true, c -> {
			JsonObject course = a.course(c.req("id", "课程不存在"));
			if (course.get("isFree").getAsInt() != PAY)
				throw fail("该课程无需购买");
			String id = course.get("id").getAsString();
			Mine m = a.mine(c.user);
			if (m.paid.contains(id))
				throw new BackendServer.ApiError("2004", "您已购买该课程");
			m.ordered.add(id);
			// rewardStatus 1: the order waits for the payment (0 would mean nothing to pay)
			return map("rewardStatus", 1, "orderNo", c.user.id + "-" + id);
		});
		s.route("/api/course/add_audio_counts", true, c -> map("browseNum", count(a.course(c.req("id", "课程不存在")))));
	}

	// ---- for tests and the start: what the agent and the payment service tell the backend ----

	/** The user's agent grants the user's unlock request; false when nothing was requested. */
	public boolean grantUnlock(User u, String courseId) {
		synchronized (s.lock) {
			Mine m = mine(u);
			return m.requested.remove(courseId) && m.unlocked.add(courseId);
		}
	}

	/** The payment service reports the user's order paid; false when the user ordered nothing. */
	public boolean orderPaid(User u, String courseId) {
		synchronized (s.lock) {
			Mine m = mine(u);
			return m.ordered.remove(courseId) && m.paid.add(courseId);
		}
	}

	public boolean hasPaid(User u, String courseId) {
		synchronized (s.lock) {
			return mine(u).paid.contains(courseId);
		}
	}

	public boolean hasRequested(User u, String courseId) {
		synchronized (s.lock) {
			return mine(u).requested.contains(courseId);
		}
	}

	/** The user's vote on the course: 1 like, 2 dislike, 0 none. */
	public int vote(User u, String courseId) {
		synchronized (s.lock) {
			Integer v = mine(u).votes.get(courseId);
			return v == null ? 0 : v;
		}
	}

	/** The listen or view count of a course. */
	public int browseNum(String courseId) {
		synchronized (s.lock) {
			return course(courseId).get("browseNum").getAsInt();
		}
	}

	// ---- the store (callers hold the lock) ----

	/** The first n courses of the type (1 video, 2 audio) as the user sees them: the home feed's blocks. */
	List<JsonObject> first(User u, int type, int n) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject g : groups(type))
			for (JsonElement e : g.getAsJsonArray("list"))
				if (out.size() < n)
					out.add(view(u, e.getAsJsonObject()));
		return out;
	}

	/** type, classification (0 = all) or keyword (part of a group name), pageNumber, pageSize. */
	Object list(BackendServer.Ctx c) {
		int type = num(c, "type", 1), cls = num(c, "classification", 0);
		int size = Math.max(1, num(c, "pageSize", 20)), from = (Math.max(1, num(c, "pageNumber", 1)) - 1) * size;
		String kw = c.p("keyword") == null ? "" : c.p("keyword").trim();
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonObject g : groups(type))
			if ((cls == 0 || g.get("classification").getAsInt() == cls) && g.get("name").getAsString().contains(kw))
				groups.add(g);
		List<Object> out = new ArrayList<Object>();
		if (cls != 0 || !kw.isEmpty()) { // one category's page: its courses are paged, the group always sent
			if (groups.isEmpty())
				throw fail("没有找到该分类");
			for (JsonObject g : groups)
				out.add(group(c.user, g, from, size));
		} else { // the tab: the categories are paged, each with all its courses
			for (JsonObject g : groups.subList(Math.min(from, groups.size()), Math.min(from + size, groups.size())))
				out.add(group(c.user, g, 0, Integer.MAX_VALUE));
		}
		return map("list", out);
	}

	Map<String, Object> group(User u, JsonObject g, int from, int size) {
		List<Object> courses = new ArrayList<Object>();
		List<JsonElement> all = new ArrayList<JsonElement>();
		g.getAsJsonArray("list").forEach(all::add);
		for (JsonElement e : all.subList(Math.min(from, all.size()), (int) Math.min((long) from + size, all.size())))
			courses.add(view(u, e.getAsJsonObject()));
		return map("name", g.get("name").getAsString(), "classification", g.get("classification").getAsInt(),
				"icon_url", g.get("icon_url").getAsString(), "explain", g.get("explain").getAsString(), "list", courses);
	}

	Map<String, Object> detail(User u, JsonObject course) {
		String id = course.get("id").getAsString();
		int free = isFree(u, course);
		// video_state: 0 play, 2 locked, 3 pay, 4 unlock requested
		String state = free == LOCKED || free == PAY || free == 4 ? String.valueOf(free) : "0";
		List<Object> recommend = new ArrayList<Object>();
		for (JsonObject g : groups(course.get("courseType").getAsInt()))
			for (JsonElement e : g.getAsJsonArray("list"))
				if (recommend.size() < 4 && !e.getAsJsonObject().get("id").getAsString().equals(id))
					recommend.add(view(u, e.getAsJsonObject()));
		Integer vote = mine(u).votes.get(id);
		return map("id", course.get("id").getAsLong(), "agent_mobie", u.agent_mobile, "junmp_url",
				course.get("jumpUrl").getAsString(), "video_state", state, "is_like", vote == null ? "" : vote.toString(),
				"video_title", course.get("courseTitle").getAsString(), "video_introduction",
				course.get("courseIntroduction").getAsString(), "video_icon", course.get("iconUrl").getAsString(),
				"video_url", course.get("url").getAsString(), "like_num", votes(id, 1), "dislike_num", votes(id, 2),
				"video_show_times", course.get("browseNum").getAsInt(), "video_price",
				course.get("coursePrice").getAsInt(), "list", recommend);
	}

	/** The course as the user sees it: isFree 1 once unlocked, 4 while the unlock is asked, 5 once paid. */
	JsonObject view(User u, JsonObject course) {
		JsonObject v = course.deepCopy();
		v.addProperty("isFree", isFree(u, course));
		return v;
	}

	int isFree(User u, JsonObject course) {
		int f = course.get("isFree").getAsInt();
		String id = course.get("id").getAsString();
		Mine m = mine(u);
		if (f == LOCKED)
			return m.unlocked.contains(id) ? 1 : m.requested.contains(id) ? 4 : LOCKED;
		if (f == PAY)
			return m.paid.contains(id) ? 5 : PAY;
		return f;
	}

	List<JsonObject> groups(int type) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement g : s.seedList("courses"))
			if (g.getAsJsonObject().get("type").getAsInt() == type)
				out.add(g.getAsJsonObject());
		return out;
	}

	JsonObject course(String id) {
		for (JsonElement g : s.seedList("courses"))
			for (JsonElement e : g.getAsJsonObject().getAsJsonArray("list"))
				if (e.getAsJsonObject().get("id").getAsString().equals(id))
					return e.getAsJsonObject();
		throw fail("课程不存在");
	}

	int votes(String courseId, int type) {
		int n = 0;
		for (Mine m : users.values())
			if (Integer.valueOf(type).equals(m.votes.get(courseId)))
				n++;
		return n;
	}

	Mine mine(User u) {
		Mine m = users.get(u);
		if (m == null)
			users.put(u, m = new Mine());
		return m;
	}

	static int count(JsonObject course) {
		int n = course.get("browseNum").getAsInt() + 1;
		course.addProperty("browseNum", n);
		return n;
	}

	static int num(BackendServer.Ctx c, String key, int def) {
		String v = c.p(key);
		try {
			return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			throw fail("参数错误");
		}
	}
}
