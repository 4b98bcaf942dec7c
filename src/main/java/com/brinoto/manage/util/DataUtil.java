/*
 * Utility helpers for a health-record app. getTimeMonth and getTimeDay turn a "yyyy-MM-dd" string
 * into millisecond bounds for a month or a day, and makeJson builds the upload payload for one
 * record date. getValue and getName translate between meal-time labels and numeric codes.
 * getTimeStrStartEnd reads the user's eight time slots from SharedPreferences (or defaults), and
 * getDisposedTimesBean should be fed that array to get minute-based TimesBean ranges. MyTimeBucket
 * holds the bucket codes and the order used to step from one bucket to the next.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brinoto.manage.R;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.MainRecordSync;
import com.brinoto.manage.bean.TimesBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataUtil {

	/**
	 * 获取这个月第一天的 00：00：00 和下个月第一天的 00：00：00
	 * 
	 * @return long型数组，长度为2
	 */
	public static long[] getTimeMonth(String nowDate) {
		// yyyy-MM-dd
		String[] ymd = nowDate.split("\\-");
		// Only the year and month are read, so the day part is ignored; input without a '-' makes
		// ymd[1] throw ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		int year = Integer.parseInt(ymd[0]);
		int month = Integer.parseInt(ymd[1]);

		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.set(Calendar.YEAR, year);
		// Calendar months are zero-based, so "12" becomes index 11.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The instance starts at the current moment, so clearing hour through millisecond keeps
		// the current time of day out of the bounds.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long startTime = calendar.getTimeInMillis();
		// add carries into the year: from month 12 the end lands on the first of January of the
		// next year, giving a half-open range [start, end) in the default time zone.
		calendar.add(Calendar.MONTH, 1);
		long endTime = calendar.getTimeInMillis();
		return new long[] { startTime, endTime };
	}

	/**
	 * 获取这天的 00：00：00 和 后一天的 00：00：00
	 * 
	 * @return long型数组，长度为2
	 */
	public static long[] getTimeDay(String nowDate) {
		// yyyy-MM-dd
		String[] ymd = nowDate.split("\\-");
		int year = Integer.parseInt(ymd[0]);
		int month = Integer.parseInt(ymd[1]);
		int day = Integer.parseInt(ymd[2]);

		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long startTime = calendar.getTimeInMillis();
		// Adding one day rolls over month and year ends, so the last day of a month ends at the
		// first of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		long endTime = calendar.getTimeInMillis();
		return new long[] { startTime, endTime };
	}

	/**
	 * Returns the current year and month as six digits, e.g. year 2 thousand-something plus "07"
	 * for July; on any formatting exception it returns the empty string.
	 */
	public static String getNowYM() {
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM",
					Locale.getDefault());
			String data = sdf.format(new Date());
			result = data;
		} catch (Exception e) {
		}
		return result;
	}

	public static Map<String, Object> makeJson(String recordDate,
			String recordType, List<MainRecordSync> mList, List<String> delList) {
		// LinkedHashMap keeps the keys in insertion order: recordDate, recordType, syncRecords,
		// delRecords.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("recordDate", recordDate);
		map.put("recordType", recordType);
		// A null or empty list is replaced by a new empty list, so both syncRecords and delRecords
		// are always present as arrays, never null.
		if (mList != null && mList.size() >= 1) {
			map.put("syncRecords", mList);
		} else {
			map.put("syncRecords", new ArrayList<MainRecordSync>());
		}

		if (delList != null && delList.size() >= 1) {
			map.put("delRecords", delList);
		} else {
			map.put("delRecords", new ArrayList<String>());
		}
		return map;
	}

	public static int getMyColor(int id) {
		// Colors are resolved through the application-wide instance, so no Context parameter is
		// needed.
		return HealthApplication.getInstance().getResources().getColor(id);
	}

	public static int getTextColor(String postion1) {
		int colorId = getMyColor(R.color.text_minor);
		// The code must be an integer once trimmed; a non-numeric string throws
		// NumberFormatException and null throws NullPointerException.
		int postion = Integer.parseInt(postion1.trim());
		switch (postion) {
		case 0:
			colorId = getMyColor(R.color.text_minor);
			break;
		case 1:
			colorId = getMyColor(R.color.record_red);
			break;
		case 2:
			colorId = getMyColor(R.color.record_blue);
			break;
		// Any code other than 1 or 2 keeps the text_minor color set above.
		default:
			break;
		}
		return colorId;
	}

	public static Integer getValue(String source) {
		int value = 0;
		if (Util.checkEmpty(source)) {
			// Spaces are stripped everywhere, so "午餐 前" matches "午餐前" and yields 4.
			String key = source.replace(" ", "").trim();
			int defaultvalue = 0;
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("早餐前", 1);
			map.put("早餐后", 3);
			map.put("午餐前", 4);
			map.put("午餐后", 6);
			map.put("晚餐前", 7);
			map.put("晚餐后", 9);
			map.put("睡前", 10);
			map.put("凌晨", 11);
			// Unknown labels give 0, as does input that fails Util.checkEmpty; the codes 2, 5, 8
			// and 12 are never produced here.
			value = map.containsKey(key) ? map.get(key) : defaultvalue;
		}
		return value;
	}

	/**
	 * Inverse lookup from code to label: both 2 and 3 give "早餐后", both 5 and 6 give "午餐后", both 8
	 * and 9 give "晚餐后", and 12 gives "早餐前".
	 */
	public static String getName(String source) {
		String value = "早餐前";
		if (Util.checkEmpty(source)) {

			String key = source.replace(" ", "").trim();
			String defaultvalue = "早餐前";
			Map<String, String> map = new HashMap<String, String>();
			map.put("1", "早餐前");
			map.put("12", "早餐前");
			map.put("2", "早餐后");
			map.put("3", "早餐后");
			map.put("4", "午餐前");
			map.put("5", "午餐后");
			map.put("6", "午餐后");
			map.put("7", "晚餐前");
			map.put("8", "晚餐后");
			map.put("9", "晚餐后");
			map.put("10", "睡前");
			map.put("11", "凌晨");
			// Any unknown code, and input that fails Util.checkEmpty, falls back to "早餐前".
			value = map.containsKey(key) ? map.get(key) : defaultvalue;
		}

		return value;
	}

	/**
	 * 8个时间段
	 */
	public static String[] getTimeStrStartEnd(Context context) {
		String[] temp = null;
		try {
			SharedPreferences settings = context.getSharedPreferences("time",
					Context.MODE_PRIVATE);

			// Slots are stored per user under "time_str" plus the user number, as a
			// comma-separated list.
			String time_str = settings.getString("time_str"
					+ Constant.getUserBean().getUser_no(), "");
			if (TextUtils.isEmpty(time_str)) {
				// The default slots cover the whole day; the last ends at "00:00", meaning
				// midnight.
				temp = new String[] { "00:00-05:00", "05:00-07:00",
						"07:00-10:00", "10:00-12:00", "12:00-15:00",
						"15:00-18:00", "18:00-21:00", "21:00-00:00" };
			} else {
				temp = time_str.split(",");
				System.out.println("time_str::" + time_str);
			}
		} catch (Exception e) {
			// Any exception while reading preferences or the user number falls back to the same
			// eight default slots.
			temp = new String[] { "00:00-05:00", "05:00-07:00", "07:00-10:00",
					"10:00-12:00", "12:00-15:00", "15:00-18:00", "18:00-21:00",
					"21:00-00:00" };
		}
		return temp;
	}

	/**
	 * 获取转化了的时间段.
	 */
	public static List<TimesBean> getDisposedTimesBean(String[] times) {
		// Expects entries shaped "HH:mm-HH:mm", as produced by getTimeStrStartEnd.
		List<TimesBean> listBeans = null;
		if (null == times) {
			return null;
		} else {
			listBeans = new ArrayList<TimesBean>();
			try {
				int length = times.length;
				for (int k = 0; k < length; k++) {
					TimesBean timesBean = new TimesBean();
					String[] tempString = times[k].split("-");
					String start_time_string = tempString[0];
					String[] start_time_string_int = start_time_string
							.split(":");
					String end_time_string = tempString[1];
					String[] end_time_string_int = end_time_string.split(":");

					timesBean.setFullTimeStr(times[k]);
					timesBean.setStartTimeStr(tempString[0]);
					timesBean.setEndTimeStr(tempString[1]);
					// 转化时间，为了便于对比就直接转化成分钟
					int start_time_int_hours = Integer
							.parseInt(start_time_string_int[0]);
					int start_time_int_minutes = Integer
							.parseInt(start_time_string_int[1]);
					// Times become minutes since midnight for comparison: "07:00-10:00" gives 420
					// and 600; "21:00-00:00" gives 1260 and 0, so a slot ending at midnight has an
					// end below its start.
					int start_time_int_total_total_minutes = start_time_int_hours
							* 60 + start_time_int_minutes;
					int end_time_int_hours = Integer
							.parseInt(end_time_string_int[0]);
					int end_time_int_minutes = Integer
							.parseInt(end_time_string_int[1]);
					int end_time_int_total_total_minutes = end_time_int_hours
							* 60 + end_time_int_minutes;
					timesBean
							.setStartTime(start_time_int_total_total_minutes);
					timesBean.setEndTime(end_time_int_total_total_minutes);
					listBeans.add(timesBean);
				}

			} catch (IndexOutOfBoundsException indexOutExp) {
				indexOutExp.printStackTrace();
				return null;
			} catch (NumberFormatException numExp) {

				numExp.printStackTrace();
				return null;
			}
		}
		return listBeans;
	}

	public static class MyTimeBucket {
		public static final int Time_frame_before_breakfast = 1;
		public static final int Time_frame_after_breakfast = 2;
		public static final int Time_frame_before_lunch = 4;
		public static final int Time_frame_after_lunch = 6;
		public static final int Time_frame_before_dinner = 7;
		public static final int Time_frame_after_dinner = 9;
		public static final int Time_frame_before_sleep = 10;
		public static final int Time_frame_wee_hours = 11;
		public static final int Time_frame_random = 12;

		/**
		 * Order used for stepping: wee hours first, then the meals, then before sleep; the random
		 * code 12 is not included.
		 */
		public static List<Integer> getTimeBucketList() {
			List<Integer> list = new ArrayList<Integer>();
			list.add(Time_frame_wee_hours);
			list.add(Time_frame_before_breakfast);
			list.add(Time_frame_after_breakfast);
			list.add(Time_frame_before_lunch);
			list.add(Time_frame_after_lunch);
			list.add(Time_frame_before_dinner);
			list.add(Time_frame_after_dinner);
			list.add(Time_frame_before_sleep);

			return list;
		}

		public static int getNextTimeBucket(int timeBucket) {
			// Before sleep is last in the list, so the loop would find no successor; this branch
			// wraps it to wee hours.
			if (timeBucket == Time_frame_before_sleep) {
				return Time_frame_wee_hours;
			} else {
				List<Integer> list = getTimeBucketList();
				int size = list.size();
				// For a code in the list the next entry is returned, e.g. 1 gives 2 and 6 gives 7.
				for (int index = 0; index < size; index++) {
					int tt = list.get(index);
					if (tt == timeBucket) {
						int i = index + 1;
						if (i < size) {
							return list.get(i);
						}
					}
				}
			}
			// Reached for 12 or any code not in the list.
			return 0;
		}

		/**
		 * Maps a bucket to another fixed bucket: 11 gives 1, 1 and 2 give 2, 4 and 6 give 6, 7
		 * gives 9, 9 and 10 give 11; anything else gives 0.
		 */
		public static int getRandomTimeBucket(int need_time) {
			int randomTimeBucket = 0;

			switch (need_time) {

			case DataUtil.MyTimeBucket.Time_frame_wee_hours:
				randomTimeBucket = DataUtil.MyTimeBucket.Time_frame_before_breakfast;

				break;
			case DataUtil.MyTimeBucket.Time_frame_before_breakfast:
				randomTimeBucket = DataUtil.MyTimeBucket.Time_frame_after_breakfast;

				break;
			case DataUtil.MyTimeBucket.Time_frame_after_breakfast:
				randomTimeBucket = DataUtil.MyTimeBucket.Time_frame_after_breakfast;
				break;
			case DataUtil.MyTimeBucket.Time_frame_before_lunch:
				randomTimeBucket = DataUtil.MyTimeBucket.Time_frame_after_lunch;
				break;
			case DataUtil.MyTimeBucket.Time_frame_after_lunch:
				randomTimeBucket = DataUtil.MyTimeBucket.Time_frame_after_lunch;
				break;
			case DataUtil.MyTimeBucket.Time_frame_before_dinner:
				randomTimeBucket = DataUtil.MyTimeBucket.Time_frame_after_dinner;
				break;
			case DataUtil.MyTimeBucket.Time_frame_after_dinner:
			case DataUtil.MyTimeBucket.Time_frame_before_sleep:
				randomTimeBucket = DataUtil.MyTimeBucket.Time_frame_wee_hours;

				break;
			default:
				break;
			}
			return randomTimeBucket;
		}
	}
}
