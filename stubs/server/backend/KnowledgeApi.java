// Stand-in backend: health articles (backend-api.md §2 C): the seed's "posts", newest first, paged by cursor,
// the carousel, and each user's praises, favourites and comments.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class KnowledgeApi {
	private static final Map<BackendServer, KnowledgeApi> stores = Collections.synchronizedMap(new WeakHashMap<BackendServer, KnowledgeApi>());

	private final BackendServer s;
	// keys are "userId/postId"
	private final Set<String> praises = new HashSet<String>(), favourites = new HashSet<String>();
	private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();

	private KnowledgeApi(BackendServer s) {
		this.s = s;
	}

	/** The article store of a server. */
	public static KnowledgeApi of(BackendServer s) {
		return stores.get(s);
	}

	static void register(final BackendServer s) {
		final KnowledgeApi k = new KnowledgeApi(s);
		stores.put(s, k);
		s.route("/api/health/group/getHealthGroupPostList", true, c -> {
			List<JsonObject> posts = new ArrayList<JsonObject>();
			String kw = c.p("keyWorld") == null ? "" : c.p("keyWorld").trim();
			for (JsonElement e : s.seedList("posts"))
				if (e.getAsJsonObject().get("postName").getAsString().contains(kw))
					posts.add(e.getAsJsonObject());
			int size = Math.max(1, num(c.p("pageSize"), 20)), from = (Math.max(1, num(c.p("pageNumber"), 1)) - 1) * size;
			String cursor = c.p("postId");
			if (cursor != null && !cursor.isEmpty()) // the page after the last post the app holds
				from = posts.indexOf(k.post(cursor)) + 1;
			return map("list", posts.subList(Math.min(from, posts.size()), Math.min(from + size, posts.size())));
		});
		s.route("/api/simple/getSimpleHomePagePostList", true, c -> {
			Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>(); // by label
			for (JsonElement e : s.seedList("posts")) {
				JsonObject p = e.getAsJsonObject();
				groups.computeIfAbsent(p.get("label").getAsString(), x -> new ArrayList<Object>()).add(map("id",
						p.get("postId").getAsLong(), "title", p.get("postName").getAsString(), "img_url",
						p.get("img").getAsString(), "transparent", p.get("transparent").getAsString()));
			}
			List<Object> list = new ArrayList<Object>();
			for (List<Object> g : groups.values())
				list.add(map("news_list", g));
			return map("list", list);
		});
		s.route("/api/group/isZambiaORCollectionByForGroupPost", true, c -> {
			String key = c.user.id + "/" + k.id(c.p("postId"));
			int n = 0;
			for (Map<String, Object> m : k.comments)
				if (m.get("postId").equals(k.id(c.p("postId"))))
					n++;
			return map("data", map("isPraise", k.praises.contains(key), "isCollection", k.favourites.contains(key),
					"comments", n));
		});
		s.route("/api/user/collect/add", true, c -> {
			k.favourites.add(c.user.id + "/" + k.id(c.p("key")));
			return map("isCollection", true);
		});
		s.route("/api/user/collect/del", true, c -> {
			k.favourites.remove(c.user.id + "/" + k.id(c.p("id")));
			return map("isCollection", false);
		});
		s.route("/api/group/addGroupPostComments", true, c -> {
			Map<String, Object> m = map("postId", k.id(c.p("postId")), "userId", c.user.id, "content",
					c.req("content", "请输入评论内容"), "time", System.currentTimeMillis());
			k.comments.add(m);
			return map("comments", k.comments.size());
		});
		s.route("/api/group/addPostPraise", true, c -> {
			String key = c.user.id + "/" + k.id(c.p("belongId"));
			if ("1".equals(c.p("praiseType")))
				k.praises.remove(key);
			else
				k.praises.add(key);
			return map("isPraise", k.praises.contains(key));
		});
		s.route("/api/group/pointForForwardPost", true, c -> map("forwarded", true));
	}

	/** Publishes an article (for the start and tests): it comes first, as the newest; returns its postId. */
	public String addPost(String name) {
		synchronized (s.lock) {
			JsonArray posts = new JsonArray();
			JsonObject p = s.seedList("posts").get(0).getAsJsonObject().deepCopy();
			p.addProperty("postId", String.valueOf(100 + s.seedList("posts").size() + 1));
			p.addProperty("postName", name);
			p.addProperty("redNumber", "0");
			posts.add(p);
			posts.addAll(s.seedList("posts"));
			s.seed.add("posts", posts);
			return p.get("postId").getAsString();
		}
	}

	JsonObject post(String id) {
		for (JsonElement e : s.seedList("posts"))
			if (e.getAsJsonObject().get("postId").getAsString().equals(id))
				return e.getAsJsonObject();
		throw fail("资讯不存在");
	}

	/** The id of an existing post ("12.0" as the app may send it is "12"). */
	String id(String postId) {
		return post(postId == null ? "" : postId.replace(".0", "")).get("postId").getAsString();
	}

	static int num(String v, int def) {
		try {
			return Integer.parseInt(v);
		} catch (Exception e) {
			return def;
		}
	}
}
