// Stand-in backend: the weight-loss plan (backend-api.md §2 H). The plan's state is the user's (User.reduceStart,
// reduceWeight, reduceClock); BMI, weight state, target, curves and stages are computed from it and the seed "reduce".
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ReduceApi {
	static final String NUM = "一二三四五六七八九十";
	/** base_prompt_text by weight state 1-4 (Chinese BMI bands). */
	static final String[] STATE_TEXT = { "", "您的体重偏轻,计划以均衡营养、保持体重为主。", "您的体重在正常范围内,坚持计划可让体型更匀称。",
			"您已超重,按计划控制饮食、坚持运动可逐步回到正常范围。", "您已属肥胖,请严格按计划执行,必要时咨询医生。" };

	/** Where the user stands in the plan today. */
	static final class Plan {
		JsonArray stages, days;
		int totalWeeks, day, week; // day: days since the start (0 = first day); week: current week, 1-based
		boolean over;

		JsonObject stage(int i) {
			return stages.get(i).getAsJsonObject();
		}

		int weeks(int i) {
			return stage(i).get("weeks").getAsInt();
		}

		/** The stage index of a week. */
		int stageOf(int w) {
			int i = 0, end = weeks(0);
			while (w > end && i < stages.size() - 1)
				end += weeks(++i);
			return i;
		}

		/** The week's number within its stage. */
		int inStage(int w) {
			int i = stageOf(w);
			for (int j = 0; j < i; j++)
				w -= weeks(j);
			return w;
		}

		String title(int w) {
			int n = inStage(w);
			return stage(stageOf(w)).get("name").getAsString() + "第" + (n <= 10 ? NUM.substring(n - 1, n) : n) + "周";
		}
	}

	static void register(final BackendServer s) {
		s.route("/api/reduce/get_account_information", true, c -> map("sex", c.user.sex, "birthday",
				c.user.birthday, "height", c.user.height, "weight", c.user.weight));
		s.route("/api/reduce/perfect_account_information", true, c -> {
			String birthday = c.req("birthday", "请选择出生日期");
			String height = c.req("height", "请填写身高"), weight = c.req("weight", "请填写体重");
			if (num(height) <= 0)
				throw fail("请填写正确的身高");
			if (num(weight) <= 0)
				throw fail("请填写正确的体重");
			User u = c.user;
			u.sex = "1".equals(c.p("sex")) ? "1" : "2"; // the form sends 1 male / 0 female
			u.birthday = birthday;
			u.height = height;
			u.weight = weight;
			if (u.reduceStart == null) { // the program starts with the first completed form
				u.reduceStart = LocalDate.now().toString();
				u.reduceWeight = weight;
			}
			return map("start_date", u.reduceStart);
		});
		s.route("/api/reduce/get_reduce_chart_home_msg", true, c -> {
			User u = c.user;
			Plan p = plan(s, u);
			double h = num(u.height) / 100, start = num(u.reduceWeight), bmi = num(u.weight) / (h * h);
			int state = bmi < 18.5 ? 1 : bmi < 24 ? 2 : bmi < 28 ? 3 : 4;
			// body fat % (Deurenberg) from BMI, age and sex
			double fat = 1.2 * bmi + 0.23 * Math.max(AccountApi.age(u.birthday), 0) - 10.8 * ("1".equals(u.sex) ? 1 : 0) - 5.4;
			// 0.5 kg a week until the last stage, which holds; never below BMI 22 nor above the start
			int lossWeeks = p.totalWeeks - p.weeks(p.stages.size() - 1);
			double target = Math.min(start, Math.max(22 * h * h, start - 0.5 * lossWeeks));
			// the ideal weight at the start of each week, stage by stage
			List<List<String>> ideal = new ArrayList<List<String>>();
			for (int w = 1; w <= p.totalWeeks; w++) {
				if (ideal.size() <= p.stageOf(w))
					ideal.add(new ArrayList<String>());
				ideal.get(p.stageOf(w)).add(f1(start - (start - target) * Math.min(1.0, (w - 1) / (double) lossWeeks)));
			}
			List<String> history = new ArrayList<String>();
			history.add(u.reduceWeight);
			for (String kg : u.reduceClock.values())
				if (!kg.isEmpty())
					history.add(kg);
			int stage = p.over ? 3 : p.stageOf(p.week);
			String prompt = p.over ? "恭喜完成全部计划,继续保持健康的生活方式!"
					: p.title(p.week) + "第" + (p.day % 7 + 1) + "天: " + p.stage(stage).get("prompt").getAsString();
			return map("surplus_days", String.valueOf(Math.max(0, p.totalWeeks * 7 - p.day)), "target_kg", f1(target),
					"current_weight", u.weight, "weight_state", String.valueOf(state), "chartDto",
					map("initial_value", u.reduceWeight, "target_value", f1(target), "history_weight_list", history,
							"ideal_list_preparation", ideal.get(0), "ideal_list_strengthening", ideal.get(1),
							"ideal_list_consolidation", ideal.get(2)),
					"base_bmi", String.format(Locale.ROOT, "%.2f", bmi), "constitution", f1(fat), "base_prompt_text",
					STATE_TEXT[state], "current_stage", String.valueOf(stage), "current_prompt_text", prompt, "weeks",
					String.valueOf(p.week));
		});
		s.route("/api/reduce/get_reduce_list", true, c -> {
			Plan p = plan(s, c.user);
			List<List<String>> lists = new ArrayList<List<String>>();
			for (int w = 1; w <= p.totalWeeks; w++) {
				if (lists.size() <= p.stageOf(w))
					lists.add(new ArrayList<String>());
				lists.get(p.stageOf(w)).add(w + "," + (p.over || w < p.week ? 2 : w == p.week ? 1 : 0));
			}
			return map("preparation_list", lists.get(0), "strengthening_list", lists.get(1), "consolidation_list",
					lists.get(2));
		});
		s.route("/api/reduce/get_reduce_detail", true, c -> {
			User u = c.user;
			Plan p = plan(s, u);
			int w = (int) num(c.p("weeks"));
			if (w == 0) // the current week
				w = p.week;
			if (w < 1 || w > p.totalWeeks)
				throw fail("该周计划不存在");
			if (w > p.week)
				throw fail("该周计划尚未开始");
			boolean current = w == p.week && !p.over;
			List<Object> list = new ArrayList<Object>(); // the week's days up to today
			for (int i = 0; i < (current ? p.day % 7 + 1 : 7); i++) {
				JsonObject d = p.days.get(i).getAsJsonObject().deepCopy();
				d.addProperty("days", String.valueOf((w - 1) * 7 + i + 1));
				list.add(d);
			}
			boolean canClock = current && !u.reduceClock.containsKey(LocalDate.now().toString());
			return map("current_weight", u.weight, "title", p.title(w), "is_clock", canClock ? "1" : "0", "list", list);
		});
		s.route("/api/reduce/punch_the_clock", true, c -> {
			User u = c.user;
			Plan p = plan(s, u);
			String today = LocalDate.now().toString();
			if (p.over)
				throw fail("减重计划已完成");
			if (u.reduceClock.containsKey(today))
				throw fail("今天已经打过卡了");
			String kg = c.p("weight") == null ? "" : c.p("weight").trim();
			if (kg.isEmpty() && p.day % 7 == 6)
				throw fail("请输入本周体重");
			if (!kg.isEmpty()) {
				if (num(kg) <= 0)
					throw fail("体重数据无效");
				u.weight = kg; // the weigh-in is the user's weight from now on
			}
			u.reduceClock.put(today, kg);
			return map("is_clock", "0", "weight", u.weight);
		});
	}

	/** The user's plan as of today; fails until the first completed form has started it. */
	static Plan plan(BackendServer s, User u) {
		if (u.reduceStart == null)
			throw fail("请先完善个人信息,定制减重计划");
		Plan p = new Plan();
		JsonObject seed = s.seed.getAsJsonObject("reduce");
		p.stages = seed.getAsJsonArray("stages");
		p.days = seed.getAsJsonArray("days");
		for (int i = 0; i < p.stages.size(); i++)
			p.totalWeeks += p.weeks(i);
		p.day = (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(u.reduceStart), LocalDate.now()));
		p.over = p.day >= p.totalWeeks * 7;
		p.week = Math.min(p.day / 7 + 1, p.totalWeeks);
		return p;
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String f1(double v) {
		return String.format(Locale.ROOT, "%.1f", v);
	}
}
