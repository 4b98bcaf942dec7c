/*
 * Sorts one blood-pressure or blood-glucose reading into a coarse alert code, which is returned as
 * a string, and looks up the matching row in one of two tables of warning title and advice pairs.
 * comparePressure decodes a JSON record with Gson and builds a code from the two pressure values,
 * and it also takes a band index from getComparePressureValue. compareSugar turns the band from
 * getCompareSugarValue into a high, normal or low code.
 */
package com.brinoto.manage.util;

import com.google.gson.Gson;
import com.brinoto.manage.bean.AccountHealthGoal;
import com.brinoto.manage.bean.BloodBean;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WarningUtil {
	private static Integer SBP_HIGH = 139;
	private static Integer SBP_LOW = 90;
	private static Integer DBP_HIGH = 90;
	private static Integer DBP_LOW = 60;
	// 高血压调整
	private static Integer SBP_LOW_VALUE = 120;
	private static Integer DBP_LOW_VALUE = 80;
	// 血糖调整
	private static Double SUAGR_HIGH = 10d;
	private static Double SUAGR_LOW = 3.9d;

	/**
	 * Row n-1 holds the title and advice for sugar band n. MessageFormat fills the advice's {0}
	 * placeholder with the raw reading.
	 */
	public static final String[][] SUGER_ALERT = {
			// 升高之险的预警
			{ "您本次的血糖测量值严重偏高,如有不适须请及时就医!",
					"您的血糖严重偏高,如有不适请及时联系医生并禁止剧烈活动,以防发生意外!" },
			{ "您本次的血糖测量值过高，已带来并发症风险!",
					"您的血糖值过高,让并发症和您近了一步，须要加油控制好血糖，如果有须要，请及时联系医生!" },
			{ "原来您才是控糖高手,非常好的血糖,请继续保持!",
					"您这次的血糖非常好,请继续保持使非餐后血糖在 {0}  mmol/L之内，让糖尿病并发症远离您!" },
			{ "原来您才是控糖高手,非常好的血糖,请继续保持!",
					"您的餐后血糖非常好,请继续保持使餐后血糖在 {0} mmol/L之内，让糖尿病并发症远离您!" },
			{ "原来您才是控糖高手,非常好的血糖,请继续保持!",
					"您这次的血糖非常好,请继续保持使随机血糖在 {0} mmol/L之内，让糖尿病并发症远离您!" },
			// 低血糖预警
			{ "您的血糖严重偏低,须要尽快进食或者请求身边的人进行救助!",
					"请尽快进食饼干，糖果，饮料或是高碳水类食物,缓解低血糖症状并间隔15分钟后再次监测血糖,确保血糖平稳,防止发生意外,如果有须要及时向身边的人请求救助!" },
			{ "您的血糖偏低,须要尽快进食!",
					"请尽快进食饼干，糖果，饮料或是高碳水类食物,缓解低血糖症状并间隔15分钟后再次监测血糖,确保血糖平稳,防止发生意外,若有须要及时联系医生!" },
			// 超过目标值预警
			{ "您的血糖过高,须要警惕!",
					"您这次的血糖已经超过目标 {0} mmol/L,须要重视对待,若是有疑问,请及时联系我们的医生帮您解答!" },
			{ "您的血糖过高,须要警惕!",
					"您的餐后血糖已经超过目标 {0} mmol/L,须要重视对待,若是有疑问,请及时联系我们的医生帮您解答" }

	};

	/**
	 * Rows are indexed directly by the band from getComparePressureValue: 0 is low, 1 normal, 2
	 * high-normal, and 3 to 5 are grades one to three.
	 */
	public static final String[][] PRESSURE_ALERT = {
			// 低血压预警
			{ "您现在处于低血压", "长期低血压会导致乏力和工作能力下降，严重时会出现昏厥或昏倒，继而诱发心脑血管急性事件或骨折的危险。体质性低血压平时要养成运动的习惯，均衡的饮食及足够的睡眠。疾病人群慎用扩张血管的药物，尤其高血压人群要掌握好用药剂量，避免药物对健康的损害。" },
			// 正常血压预警
			{ "您的血压水平在正常范围之内，请您继续保持下去。", "预防高血压的发生，就要从控制危险因素入手。而保持理想体重，低盐膳食，戒烟限酒，才能有效预防高血压的发生。" },
			// 血压偏高预警
			{
					"您血压值为正常高值血压，可视为高血压前期",
					"如果您不加以控制，10年后血压在120~129/80~84\u00a0mmHg范围内的中年人群有45%的人成为高血压；在130~139/85~89mmHg范围内的有64%的人成为高血压。高血压的发病危险因素是：超重、高盐膳食及中度以上饮酒。此外还有遗传因素、精神压力和吸烟等。望您引起高度重视，在专业部门的指导下规范控制，预防发生高血压病。" },
			{ "根据您此次体检的血压水平收缩压在140～159和（或）舒张压在90～99mmHg范围之内，为1级高血压（轻度）。如果您未诊断高血压，建议立即就医，您的血压值已超诊断标准。",
					"高血压患者一旦合并糖尿病即为危险分层很高危，建议您根据医生指导，按时用药，同时注意生活方式干预，积极控制并发症。" },
			{ "根据您此次体检的血压水平收缩压在160～179和（或）舒张压在100～109mmHg范围之内，为2级高血压（中度）。如果您未诊断高血压，建议立即就医，您的血压值已超诊断标准。",
					"高血压患者一旦合并糖尿病即为危险分层很高危，建议您根据医生指导，按时用药，同时注意生活方式干预，积极控制并发症。" },
			{ "根据您此次体检的血压水平收缩压在≥180和（或）舒张压≥110mmHg范围之内，为3级高血压（重度）。",
					"发生心脑血管急性事件高风险，请您在家人的陪伴下尽快去医院进行降压治疗。" },
			// 高血压预警
			{ "具备单纯收缩期高血压的诊断标准。", "请注意：脉压＞40mmHg\u00a0视为脉压增大，脉压增大是重要的心血管事件预测因子。" },
			{ "如果您既往未被确诊为高血压或从未用过降压药，收缩压≥140mmHg和（或）舒张压≥90mmHg，已具备了高血压的诊断标准，请您到医院去做明确诊断。",
					"如果您已患病，现在的血压水平为控制不理想，请您在专科医生的指导下调整治疗方案，把血压控制在理想水平。" } };

	/**
	 * Returns 0 unless systolic exceeds 90 and diastolic exceeds 60. After that the first matching
	 * branch wins, and the middle branches accept either value. Example: 150/85 fails the normal
	 * test, then lands in band 2 through the diastolic range of 80 to 89 before the systolic band
	 * 3 test is reached.
	 */
	private static int getComparePressureValue(int high, int low) {
		int result = -1;
		if (high > 90 && low > 60) {
			if (high < 120 && low < 80) {
				result = 1;
			} else if ((high < 140 && high >= 120)
					|| (low >= 80 && low < 90)) {
				result = 2;
			} else if ((high >= 140 && high < 160)
					|| (low >= 90 && low < 100)) {
				result = 3;
			} else if ((high >= 160 && high < 180)
					|| (low >= 100 && low < 110)) {
				result = 4;
			} else if (high < 180 && low < 110) {
				if (high >= 140 && low < 90) {
					result = 6;
				} else if (high >= 140 || low >= 90) {
					result = 7;
				}
			} else {
				// Reached when systolic is at least 180 or diastolic is at least 110, which is the
				// grade three row.
				result = 5;
			}

		} else {
			result = 0;
		}
		return result;

	}

	/**
	 * Returns "hv,lv". hv is 1 for systolic 140 or more, 2 for 90 or less, and otherwise 0. lv is
	 * 1 for diastolic 90 or more, 0 for 61 to 89, and otherwise 2. Example: 150/58 gives "1,2". A
	 * non-integer sbp or dbp makes parseInt throw.
	 */
	public static String comparePressure(String record) {
		Gson mGson = new Gson();
		BloodBean recordDate = mGson.fromJson(record, BloodBean.class);
		int high = Integer.parseInt(recordDate.getSbp());
		int low = Integer.parseInt(recordDate.getDbp());
		int hv = 0;
		// Starts at 2 so that a diastolic of 60 or less, which neither test below matches, keeps
		// the low code.
		int lv = 2;

		if (high >= 140) {
			hv = 1;
		} else if (high <= SBP_LOW) {
			hv = 2;
		}

		if (low >= DBP_HIGH) {
			lv = 1;
		} else if (low > DBP_LOW) {
			lv = 0;
		}

		String value = hv + "," + lv;
		int result = getComparePressureValue(high, low);
		if (result >= 0) {
			String PRESSURE_ALERT_TITLE = PRESSURE_ALERT[result][0];
			String PRESSURE_ALERT_CONTENT = PRESSURE_ALERT[result][1];
		}
		return value;

	}

	/**
	 * Returns "1" for bands 1, 2, 8 and 9 (high or above goal) and "2" for bands 6 and 7 (low).
	 * Band 0 and bands 3 to 5 give "0".
	 */
	public static String compareSugar(String record, String timeBulk) {
		String value = "0";

		// The goal limits come from a newly built AccountHealthGoal, so they are whatever that
		// object holds by default.
		AccountHealthGoal atg = new AccountHealthGoal();

		int _cursor = getCompareSugarValue(record, timeBulk, atg);
		
		if (_cursor == 1 || _cursor == 2 || _cursor == 8 || _cursor == 9) {
			value = "1";
		} else if (_cursor == 6 || _cursor == 7) {
			value = "2";
		} else {
			value = "0";
		}

		// Band 0 has no table row, so only positive bands index SUGER_ALERT, shifted down by one.
		if (_cursor > 0) {
			String SUGER_ALERT_TTTLE = SUGER_ALERT[_cursor - 1][0];
			String SUGER_ALERT_CONTENT = MessageFormat.format(
					SUGER_ALERT[_cursor - 1][1], record);
		}

		return value;

	}

	// 比较糖尿病
	private static int getCompareSugarValue(String record, String timeBulk,
			AccountHealthGoal atg) {

		int _cursor = 0;
		// Time-slot codes 2, 6 and 9 mark an after-meal reading. Any other code, null included, is
		// compared against the fasting goal.
		String[] bulks = { "2", "6", "9" };
		List<String> _bulkList = new ArrayList<String>(Arrays.asList(bulks));

		boolean isAfterEat = _bulkList.contains(timeBulk);
		double afterEatLimit = Double.valueOf(atg
				.getBloodSugarPostMeal2Hour());
		double notEatLimit = Double.valueOf(atg.getBloodGlucoseFasting());
		double _recordData = Double.valueOf(record);

		if (_recordData >= 16.7) {
			_cursor = 1;
		} else if (_recordData >= 13.9) {
			_cursor = 2;
		} else if (!isAfterEat
				&& (_recordData >= 7.0 && _recordData > notEatLimit || _recordData <= 7.0
						&& _recordData > notEatLimit)) {
			// Taken together, the two halves of this test mean the reading is above the fasting
			// goal.
			_cursor = 8;
		} else if (isAfterEat
				&& (_recordData >= 10.0 && _recordData > afterEatLimit || _recordData <= 10.0
						&& _recordData > afterEatLimit)) {
			_cursor = 9;
		} else if (_recordData <= 3.9) {
			// A reading of exactly 3.9 is caught here, so band 7 covers only readings above 3.9
			// and up to 4.4.
			_cursor = 6;
		} else if (_recordData >= 3.9 && _recordData <= 4.4) {
			_cursor = 7;
		} else if (!isAfterEat && _recordData >= 7.0
				&& _recordData <= notEatLimit) {
			_cursor = 3;
		} else if (isAfterEat && _recordData >= 10.0
				&& _recordData <= afterEatLimit) {
			_cursor = 4;
		} else if (_recordData >= 11.0) {
			_cursor = 5;
		}

		// Example: a reading of 5.0 in slot 2 with a post-meal goal of 10 skips bands 1, 2 and 8
		// and is not above the goal. It is also not low and is below both the 10.0 and 11.0
		// floors, so it returns 0.
		return _cursor;
	}

}
