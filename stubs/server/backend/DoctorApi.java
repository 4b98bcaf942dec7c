// Stand-in backend: doctors, chat, friends and the medical service (backend-api.md §2 E).
// Doctors are accounts kept here (not among the users); their answers come in through send().
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class DoctorApi {
	static final class Doctor {
		final User u;
		final String typeName, typeColor, rank, hospital, isThird, expect, professional;

		Doctor(String id, String phone, String name, String typeName, String typeColor, String rank,
				String hospital, String isThird, String expect, String professional) {
			u = new User();
			u.id = id;
			u.user_no = id;
			u.mobile_phone = phone;
			u.nick_name = name;
			this.typeName = typeName;
			this.typeColor = typeColor;
			this.rank = rank;
			this.hospital = hospital;
			this.isThird = isThird;
			this.expect = expect;
			this.professional = professional;
		}
	}

	/** One message; contentType 0 text, 1 picture, 2 voice (content = upload key), 3 emoticon name. */
	static final class Msg {
		final String from, to, content;
		final int contentType, audioTime;
		final long createTime;
		boolean read;

		Msg(String from, String to, int contentType, String content, int audioTime, long createTime) {
			this.from = from;
			this.to = to;
			this.contentType = contentType;
			this.content = content;
			this.audioTime = audioTime;
			this.createTime = createTime;
		}
	}

	private static final Map<BackendServer, DoctorApi> stores = Collections.synchronizedMap(new WeakHashMap<BackendServer, DoctorApi>());
	static final long DAY = 24 * 3600 * 1000L;

	final BackendServer s;
	final List<Doctor> doctors = new ArrayList<Doctor>();
	final List<Msg> msgs = new ArrayList<Msg>();
	final Set<String> friends = new HashSet<String>(); // "a|b", a < b
	final Set<String> applies = new HashSet<String>(); // "from>to"
	final Map<String, Long> service = new HashMap<String, Long>(); // user id -> medical service held until (ms)

	DoctorApi(BackendServer s) {
		this.s = s;
		doctors.add(new Doctor("9001", "13900009001", "王建国", "内分泌科", "4CAF50", "主任医师", "市第一人民医院", "1",
				"控制血糖,从每一餐开始", "糖尿病及其并发症"));
		doctors.add(new Doctor("9002", "13900009002", "张丽", "心内科", "2196F3", "副主任医师", "市中医院", "1", "",
				"高血压、冠心病"));
		doctors.add(new Doctor("9003", "13900009003", "李芳", "健康管家", "FF9800", "健康管理师", "社区健康管理中心", "0",
				"有问题随时问我", "慢病随访、饮食指导"));
	}

	static void register(final BackendServer s) {
		final DoctorApi d = new DoctorApi(s);
		stores.put(s, d);
		s.route("/api/consult/getDoctorList", true, c -> {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>(), other = new ArrayList<Map<String, Object>>();
			for (Doctor x : d.doctors)
				(d.friends.contains(d.pair(c.user.id, x.u.id)) ? mine : other).add(d.entry(x, c.user));
			mine.sort((a, b) -> Long.compare((Long) b.get("chatTime"), (Long) a.get("chatTime")));
			return map("doctors", mine, "otherDoctors", other);
		});
		s.route("/api/consult/getChatMsgList", true, c -> {
			long since;
			try {
				since = Long.parseLong(c.p("createTime"));
			} catch (Exception e) {
				since = 0;
			}
			final long after = since;
			List<Map<String, Object>> list = d.chat(c.user, d.account(c.p("friendId")).id);
			list.removeIf(m -> (Long) m.get("createTime") <= after);
			return map("msgList", list);
		});
		s.route("/api/consult/sendChatMsg", true, c -> { // LeaveMsgDetialAdapter posts each message here
			int type, audio = 0;
			try {
				type = Integer.parseInt(c.p("contentType"));
			} catch (Exception e) {
				type = -1;
			}
			try {
				audio = Integer.parseInt(c.p("audioTime"));
			} catch (Exception ignored) {
			}
			return d.send(c.user, c.p("friendId"), type, c.req("content", "消息内容不能为空"), audio);
		});
		s.route("/api/consult/refreshChatMessage", true, c -> {
			String f = c.req("friendId", "参数错误");
			for (Msg m : d.msgs)
				if (m.from.equals(f) && m.to.equals(c.user.id))
					m.read = true;
			return null;
		});
		s.route("/api/user/rel/view_doctor", true, c -> {
			Doctor x = d.find(c.p("key"));
			if (x == null)
				throw fail("医生不存在");
			return map("user_info", map("id", x.u.id, "nick_name", x.u.nick_name, "head_img", d.photo(x), "is_third",
					x.isThird, "rank_name", x.rank, "hospital", x.hospital, "expectMessage", x.expect, "professional",
					x.professional));
		});
		s.route("/api/friend/removeFriend", true, c -> {
			if (!d.friends.remove(d.pair(c.user.id, d.account(c.p("friendId")).id)))
				throw fail("对方不是您的好友");
			return null;
		});
		s.route("/api/friend/addFriendApply", true, c -> {
			User f = d.account(c.p("friendId"));
			if (f.id.equals(c.user.id))
				throw fail("不能添加自己为好友");
			if (d.friends.contains(d.pair(c.user.id, f.id)))
				throw fail("好友关系已存在");
			if (!d.applies.add(c.user.id + ">" + f.id))
				throw fail("好友申请已存在");
			// an application answered by one the other way makes them friends
			if (d.applies.remove(f.id + ">" + c.user.id)) {
				d.applies.remove(c.user.id + ">" + f.id);
				d.friends.add(d.pair(c.user.id, f.id));
			}
			return null;
		});
		s.route("/api/pedometer/getPedometerInfoHasActivity", true, c -> {
			User u = c.p("id") == null ? c.user : d.account(c.p("id"));
			Doctor x = d.find(u.id);
			int age = AccountApi.age(u.birthday);
			return map("info", map("id", u.id, "head_img", x != null ? d.photo(x) : u.head_img, "remarkname", "",
					"nick_name", u.nick_name, "isFriend", d.friends.contains(d.pair(c.user.id, u.id)) ? "1" : "0",
					"age", age < 0 ? "" : String.valueOf(age), "sex", u.sex, "activityName", "", "totalDistance",
					PedometerApi.of(s).totalKm(u), "user_no", u.user_no, "vip_level", u.vip_level));
		});
		s.route("/api/shop/medical/index_new", true, c -> {
			Doctor x = d.doctors.get(2);
			// needBuy 1: the service is held (the panel tells the days left); 0: the service page,
			// whose pay bridge buys it
			Long until = d.service.get(c.user.id);
			long left = until == null ? 0 : (until - System.currentTimeMillis() + DAY - 1) / DAY;
			return map("needBuy", left > 0 ? 1 : 0, "managerUrl", s.baseUrl() + "/static/medical/index.html",
					"promptTitle", "健康管家服务已开通", "prompt", "还可享受#day#天健康管家服务，有健康方面的问题就问问您的健康管家吧！",
					"day", Math.max(left, 0), "telephone", x.u.mobile_phone, "doctorId", Long.parseLong(x.u.id),
					"accountId", Long.parseLong(x.u.id), "userPhoto", d.photo(x), "nickName", x.u.nick_name);
		});
	}

	/** The chat and friend store of a server. */
	public static DoctorApi of(BackendServer s) {
		return stores.get(s);
	}

	/**
	 * Stores a message from one account to another (the app's send path; a doctor answers the same
	 * way) and returns it as the sender sees it.
	 */
	public Map<String, Object> send(User from, String toId, int contentType, String content, int audioTime) {
		synchronized (s.lock) {
			User to = account(toId);
			if (to.id.equals(from.id))
				throw fail("不能给自己发消息");
			if (contentType < 0 || contentType > 3)
				throw fail("消息类型错误");
			// createTime is the message's identity in the app, so no two share one
			long t = System.currentTimeMillis();
			if (!msgs.isEmpty())
				t = Math.max(t, msgs.get(msgs.size() - 1).createTime + 1);
			Msg m = new Msg(from.id, to.id, contentType, content, contentType == 2 ? audioTime : 0, t);
			msgs.add(m);
			if (find(from.id) != null || find(to.id) != null)
				friends.add(pair(from.id, to.id)); // a doctor once chatted with is one of "my doctors"
			return json(m, from);
		}
	}

	/** The messages between the user and another account, as the user's app gets them. */
	public List<Map<String, Object>> chat(User me, String otherId) {
		synchronized (s.lock) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Msg m : msgs)
				if (between(m, me.id, otherId))
					list.add(json(m, me));
			return list;
		}
	}

	/** The user's unread messages from doctors (the home feed's questionCounts); callers hold s.lock. */
	int unreadFromDoctors(User u) {
		int n = 0;
		for (Msg m : msgs)
			if (!m.read && m.to.equals(u.id) && find(m.from) != null)
				n++;
		return n;
	}

	/** The payment service reports the medical service bought for some days. */
	public void servicePaid(User u, int days) {
		synchronized (s.lock) {
			service.put(u.id, System.currentTimeMillis() + days * DAY);
		}
	}

	public boolean areFriends(User a, String bId) {
		synchronized (s.lock) {
			return friends.contains(pair(a.id, bId));
		}
	}

	/** A user or a doctor. */
	User account(String id) {
		Doctor x = find(id);
		User u = x != null ? x.u : id == null ? null : s.users.get(id.trim());
		if (u == null)
			throw fail("用户不存在");
		return u;
	}

	Doctor find(String id) {
		for (Doctor x : doctors)
			if (id != null && x.u.id.equals(id.trim()))
				return x;
		return null;
	}

	/** A doctor's account, for the doctor's side of a chat. */
	public User doctor(String id) {
		Doctor x = find(id);
		return x == null ? null : x.u;
	}

	String photo(Doctor x) {
		return s.baseUrl() + "/static/doctor_" + x.u.id + ".png";
	}

	String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	boolean between(Msg m, String a, String b) {
		return m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a);
	}

	/** HealthMsgDetailEntity as the user sees it: media as the served file, own messages forSelf 1. */
	Map<String, Object> json(Msg m, User me) {
		return map("createTime", m.createTime, "contentType", m.contentType, "content", content(m), "fromId", m.from,
				"audioTime", m.audioTime, "forSelf", m.from.equals(me.id) ? 1 : 0);
	}

	String content(Msg m) {
		return m.contentType == 1 || m.contentType == 2 ? s.baseUrl() + "/files/" + m.content : m.content;
	}

	/** AdverDoctor: the doctor with the last message of the pair and the user's unread count. */
	Map<String, Object> entry(Doctor x, User u) {
		Msg last = null;
		int unread = 0;
		for (Msg m : msgs)
			if (between(m, u.id, x.u.id)) {
				last = m;
				if (!m.read && m.to.equals(u.id))
					unread++;
			}
		return map("accountId", Long.parseLong(x.u.id), "nickName", x.u.nick_name, "typeName", x.typeName,
				"typeColor", x.typeColor, "userPhoto", photo(x), "chatContent", last == null ? "" : content(last),
				"chatContentType", last == null ? 0 : last.contentType, "chatTime", last == null ? 0L : last.createTime,
				"unReadCount", unread);
	}
}
