// Stand-in backend: account, login, SMS code and profile paths (backend-api.md §2 A).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class AccountApi {
	/** Fields m_info_field accepts, one per request. */
	static final String[] FIELDS = { "filePath", "height", "weight", "sex", "birthday", "nick_name", "email",
			"username", "phone", "signature", "history" };
	/** LoginNewStep's diabetic_type codes 1..6. */
	static final String[] DIABETES = { "", "Ⅰ型糖尿病", "Ⅱ型糖尿病", "糖尿病前期", "妊娠糖尿病", "无糖尿病", "特殊类型糖尿病" };

	static void register(final BackendServer s) {
		s.route("/api/user/check_phone", false, c -> {
			String phone = c.req("phone", "请输入手机号");
			if (s.byPhone(phone) == null)
				throw fail("手机号未注册");
			return map("phone", phone);
		});
		s.route("/api/sms/request_code", false, c -> {
			String phone = c.req("phone", "请输入手机号");
			s.issueCode(phone);
			return map("phone", phone);
		});
		s.route("/api/sms/check_code", false, c -> {
			String phone = c.req("phone", "请输入手机号");
			s.checkCode(phone, c.p("code"));
			return map("phone", phone);
		});
		s.route("/api/user/reg", false, c -> {
			String phone = c.req("phone", "请输入手机号");
			s.checkCode(phone, c.p("code"));
			String pwd = c.req("password", "请输入密码");
			if (s.byPhone(phone) != null)
				throw fail("手机号已存在");
			// A third-party account that is not registered yet becomes this account.
			User u = s.byThirdId(c.p("third_id"));
			if (u == null || !u.mobile_phone.isEmpty())
				u = s.newUser();
			if (c.p("third_id") != null)
				u.thirdId = c.p("third_id");
			u.mobile_phone = phone;
			u.is_bind = "1";
			u.password = pwd;
			return map("user_no", u.user_no);
		});
		s.route("/api/user/login", false, c -> {
			User u = s.byPhone(c.p("username"));
			if (u == null || u.password == null || !u.password.equals(c.p("password")))
				throw fail("用户名或密码错误");
			return tokenBody(s, u, s.issueToken(u));
		});
		s.route("/api/user/login_by_mobile_code", false, c -> {
			String phone = c.req("phone", "请输入手机号");
			s.checkCode(phone, c.p("code"));
			User u = s.byPhone(phone);
			if (u == null) {
				u = s.newUser();
				u.mobile_phone = phone;
				u.is_bind = "1";
			}
			return tokenBody(s, u, s.issueToken(u));
		});
		s.route("/api/user/third/login", false, c -> {
			String thirdId = c.req("third_id", "登录失败");
			User u = s.byThirdId(thirdId);
			if (u == null) { // provisional account until it registers or binds a phone
				u = s.newUser();
				u.thirdId = thirdId;
				u.thirdType = c.p("third_type");
				if (c.p("userName") != null)
					u.nick_name = c.p("userName");
			}
			return tokenBody(s, u, s.issueToken(u));
		});
		s.route("/api/user/info/bind_mobile", true, c -> {
			String phone = c.req("phone", "请输入手机号");
			s.checkCode(phone, c.p("code"));
			User other = s.byPhone(phone);
			if (other != null && other != c.user)
				throw fail("该手机号已绑定其他账号");
			c.user.mobile_phone = phone;
			c.user.is_bind = "1";
			c.msg = c.p("token"); // the app takes the token from head.msg
			return tokenBody(s, c.user, c.msg);
		});
		s.route("/api/user/reset_pwd", false, c -> {
			String phone = c.req("phone", "请输入手机号");
			s.checkCode(phone, c.p("code"));
			User u = s.byPhone(phone);
			if (u == null)
				throw fail("手机号未注册");
			u.password = c.req("password", "请输入密码");
			return map("phone", phone);
		});
		s.route("/api/user/info/modify_pwd", true, c -> {
			if (c.user.password != null && !c.user.password.equals(c.p("old_pwd")))
				throw fail("原密码错误");
			c.user.password = c.req("new_pwd", "请输入新密码");
			return map("user_no", c.user.user_no);
		});
		s.route("/api/user/info/index", true, c -> map("user_info", entity(c.user)));
		s.route("/api/user/info/submit_reg", true, c -> {
			User u = c.user;
			u.sex = or(c.p("sex"), u.sex);
			u.nick_name = or(c.p("nick_name"), u.nick_name);
			u.birthday = or(c.p("birthday"), u.birthday);
			u.diabetesType = diabetes(c.p("diabetic_type"), u.diabetesType);
			u.complication = or(c.p("is_complication"), u.complication);
			u.pastHistory = or(c.p("history"), u.pastHistory);
			u.timeConfirmed = or(c.p("confirm_date"), u.timeConfirmed);
			u.province = or(c.p("province"), u.province);
			u.city = or(c.p("city"), u.city);
			u.district = or(c.p("district"), u.district);
			u.needInfo = 0;
			return map("user_no", u.user_no);
		});
		s.route("/api/user/info/submit_fr_reg", true, c -> {
			User.Member m = new User.Member();
			m.id = s.newId();
			m.nickName = c.req("nick_name", "请输入姓名");
			m.sex = or(c.p("sex"), m.sex);
			m.birthday = or(c.p("birthday"), "");
			m.mobile = or(c.p("mobile"), "");
			m.fr = or(c.p("fr"), "");
			m.diabetesType = diabetes(c.p("diabetic_type"), "");
			m.history = or(c.p("history"), "");
			c.user.family.add(m);
			return map("id", m.id);
		});
		s.route("/api/user/info/m_info_field", true, c -> {
			String key = null;
			for (String f : FIELDS)
				if (c.params.has(f))
					key = f;
			if (key == null)
				throw fail("参数错误");
			String v = c.p(key) == null ? "" : c.p(key).trim();
			String id = c.p("id");
			if (id != null && !id.equals(c.user.id)) { // a family member
				User.Member m = c.user.member(id);
				if (m == null)
					throw fail("家庭成员不存在");
				if (key.equals("history"))
					m.history = v;
				else if (key.equals("nick_name"))
					m.nickName = v;
				else if (key.equals("sex"))
					m.sex = v;
				else if (key.equals("birthday"))
					m.birthday = v;
				else
					throw fail("参数错误");
				return map(key, v);
			}
			User u = c.user;
			switch (key) {
			case "filePath":
				if (v.isEmpty())
					throw fail("头像上传失败");
				u.head_img = s.baseUrl() + "/files/" + v;
				return map("data", u.head_img);
			case "phone":
				User other = s.byPhone(v);
				if (other != null && other != u)
					throw fail("手机号已存在");
				u.mobile_phone = v;
				u.is_bind = v.isEmpty() ? "0" : "1";
				break;
			case "height": u.height = v; break;
			case "weight": u.weight = v; break;
			case "sex": u.sex = v; break;
			case "birthday": u.birthday = v; break;
			case "nick_name": u.nick_name = v; break;
			case "email": u.email = v; break;
			case "username": u.username = v; break;
			case "signature": u.signature = v; break;
			default: u.history = v;
			}
			return map(key, v);
		});
		s.route("/api/user/info/config/m_field", true, c -> {
			c.user.is_push = "0".equals(c.p("push")) ? "0" : "1";
			return map("push", c.user.is_push);
		});
		s.route("/api/user/info/family/list", true, c -> {
			List<Object> set = new ArrayList<Object>();
			User u = c.user;
			set.add(map("id", u.id, "nickName", u.nick_name.isEmpty() ? u.mobile_phone : u.nick_name));
			for (User.Member m : u.family)
				set.add(map("id", m.id, "nickName", m.nickName));
			return map("result_set", set);
		});
		s.route("/api/tertiary/getQiNiuToken", true, c -> map("token", uploadToken(s)));
		s.route("/api/agent/bind_account_agent", true, c -> {
			String mobile = c.req("mobile", "请输入代理人手机号");
			if (agent(s, mobile) == null)
				throw fail("代理人不存在");
			c.user.agent_mobile = mobile;
			return map("mobile", mobile);
		});
		s.route("/api/agent/get_my_agent", true, c -> {
			JsonObject a = agent(s, c.user.agent_mobile);
			if (a == null)
				throw fail("您还没有绑定代理人");
			return map("entity", a);
		});
		s.route("/api/feedback/add", true, c -> {
			String text = c.req("contents", "请输入反馈内容");
			Map<String, Object> f = map("id", s.newId(), "userId", c.user.id, "contents", text, "type",
					or(c.p("type"), ""), "picList", c.params.has("picList") ? c.params.get("picList") : null,
					"time", System.currentTimeMillis());
			s.feedback.add(f);
			return map("id", f.get("id"));
		});
	}

	static Map<String, Object> tokenBody(BackendServer s, User u, String token) {
		return map("token", token, "need_info", u.needInfo, "third_id", u.thirdId == null ? "" : u.thirdId,
				"expire_time", "");
	}

	/** The user as the app's UserEntity (every field a string). */
	static User entity(User u) {
		int age = age(u.birthday);
		u.age = age < 0 ? "" : String.valueOf(age);
		return u;
	}

	static String or(String v, String dflt) {
		return v == null ? dflt : v.trim();
	}

	static String diabetes(String code, String dflt) {
		try {
			return DIABETES[Integer.parseInt(code.trim())];
		} catch (Exception e) {
			return dflt;
		}
	}

	/** Whole years since yyyy-MM-dd (or yyyy/MM/dd), -1 when unknown. */
	static int age(String birthday) {
		try {
			Calendar b = Calendar.getInstance();
			b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday.replace("/", "-")));
			Calendar now = Calendar.getInstance();
			int y = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR))
				y--;
			return Math.max(y, 0);
		} catch (Exception e) {
			return -1;
		}
	}

	static JsonObject agent(BackendServer s, String mobile) {
		for (JsonElement e : s.seedList("agents"))
			if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile))
				return e.getAsJsonObject();
		return null;
	}

	/** An upload token in Qiniu's form: accessKey:urlsafeB64(hmacSha1(policy)):policy. */
	static String uploadToken(BackendServer s) {
		long deadline = System.currentTimeMillis() / 1000 + 24 * 3600;
		String policy = Base64.getUrlEncoder().encodeToString(("{\"scope\":\"health\",\"deadline\":" + deadline + "}")
				.getBytes(StandardCharsets.UTF_8));
		// Qiniu accepts a token only when it is signed with the secret key that belongs to the
		// access key named in front. Here that access key is the fixed name local, and the secret
		// is random bytes drawn at each server start. So Qiniu itself would reject this token, and
		// only this server's own secret can check it.
		return "local:" + sign(s, policy) + ":" + policy;
	}

	/** urlsafeB64(hmacSha1(policy)) with the server's upload secret. */
	static String sign(BackendServer s, String policy) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(s.uploadSecret, "HmacSHA1"));
			return Base64.getUrlEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** HealthRecordBean: profile fields plus the BMI computed from height and weight. */
	static Map<String, Object> healthProfile(User u) {
		String bmi = "";
		try {
			double h = Double.parseDouble(u.height) / 100, w = Double.parseDouble(u.weight);
			if (h > 0)
				bmi = String.format("%.1f", w / (h * h));
		} catch (Exception ignored) {
		}
		int age = age(u.birthday);
		String associated = codes(u.pastHistory + ("无糖尿病".equals(u.diabetesType) || u.diabetesType.isEmpty() ? ""
				: ",糖尿病"));
		return map("nickName", u.nick_name, "sex", "1".equals(u.sex) ? "男" : "2".equals(u.sex) ? "女" : "未知",
				// shown under the age label
				"birthday", age < 0 ? "" : String.valueOf(age), "associatedHistory", associated, "familyHistory",
				codes(u.history), "height", u.height, "weight", u.weight, "bmi", bmi, "waist", "", "hipline", "",
				"whr", "", "fatRatio", "", "oxygen", "", "bloodPressure", "", "bloodSugar", "", "uricAcid", 0,
				"dietaryAssessment", "", "physicalAssessment", "");
	}

	/** Disease names (comma list) to HealthRecordActivity's codes A-E; F (无) when none matches. */
	static String codes(String names) {
		String[][] map = { { "高血压", "A" }, { "糖尿病", "B" }, { "高血糖", "B" }, { "血脂", "C" },
				{ "脂肪肝", "D" }, { "痛风", "E" } };
		StringBuilder sb = new StringBuilder();
		for (String n : names.split(","))
			for (String[] m : map)
				if (!n.trim().isEmpty() && n.contains(m[0]) && sb.indexOf(m[1]) < 0) {
					sb.append(sb.length() > 0 ? "," : "").append(m[1]);
					break;
				}
		return sb.length() == 0 ? "F" : sb.toString();
	}
}
