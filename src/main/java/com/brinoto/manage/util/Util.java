/*
 * Static helpers used across the app: presence and length checks, dp/px and screen sizes, the soft
 * keyboard, network state, day and date conversion, Qiniu image query strings, package version and
 * channel lookups, the push alias, one-shot audio, recording-time limits, text highlighting, and
 * emoji and email checks. Most lookups catch failures and fall back to 0 or an empty string
 * instead of throwing, so callers such as the update check get a default value rather than an
 * exception. No helper keeps state beyond the constants and the compiled email pattern.
 */
package com.brinoto.manage.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brinoto.manage.base.HealthApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

/**
 * 通用工具: 判空、日期、屏幕尺寸、网络、软键盘、版本、声音和录音计时
 */
public class Util {

	/** Longest voice clip (chat and voice search), in ms. */
	private static final int MAX_RECORD_MS = 60 * 1000;
	/** The chat shows its countdown from here on, in ms. */
	private static final int COUNTDOWN_MS = 50 * 1000;

	/**
	 * True when a value is present: not null, not blank and not the text "null".
	 */
	public static boolean checkEmpty(Object o) {
		if (o == null) {
			return false;
		}
		// Any object is judged by its string form: " null " trims to "null" and counts as empty,
		// while the number 0 gives "0" and counts as present.
		String s = String.valueOf(o).trim();
		return s.length() > 0 && !"null".equalsIgnoreCase(s);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
		// 0.5 = 28 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static void showOrHideSoftInput(Context context, boolean show) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		// Only an Activity has a focused view or window; for any other context focus stays null.
		View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
		if (show) {
			if (focus != null) {
				imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
			} else {
				// With no focused view there is nothing to attach the keyboard to, so it is forced
				// open instead.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		} else if (context instanceof Activity) {
			// Hiding needs a window token, and the decor view supplies one when nothing has focus.
			// A non-Activity context reaches neither branch and returns without effect.
			View v = focus != null ? focus : ((Activity) context).getWindow().getDecorView();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/** min <= length <= max */
	public static boolean checkLength1(String str, int min, int max) {
		return str != null && str.length() >= min && str.length() <= max;
	}

	/** 0 ok, 1 shorter than min, 2 longer than max */
	public static int checkLength(String str, int min, int max) {
		// Null counts as length 0, so with min 1 it reports 1 (too short) instead of throwing.
		int len = str == null ? 0 : str.length();
		if (len < min) {
			return 1;
		}
		return len > max ? 2 : 0;
	}

	/** Translucent status bar available. */
	public static boolean checkTran() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 1 = same day as base (now when null), 2 = the day before, 0 = any other day.
	 */
	public static int isYeaterday(Date d, Date base) {
		// Works from local midnight of base: start is that midnight, end the next one and
		// yesterday the one before, all through Calendar so month ends and days of unusual length
		// are handled. With base at 15:00 on some day, 23:59 of the previous day returns 2 and
		// 00:00 of the next day returns 0. d must not be null.
		Calendar day = Calendar.getInstance();
		day.setTime(base == null ? new Date() : base);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long start = day.getTimeInMillis();
		day.add(Calendar.DAY_OF_MONTH, 1);
		long end = day.getTimeInMillis();
		day.add(Calendar.DAY_OF_MONTH, -2);
		long yesterday = day.getTimeInMillis();
		long t = d.getTime();
		if (t >= start && t < end) {
			return 1;
		}
		return t >= yesterday && t < start ? 2 : 0;
	}

	/** Qiniu thumbnail query: width limited to maxPixel and the screen. */
	public static String getImageWH(Context context, int maxPixel) {
		return "?imageView2/2/w/" + Math.min(maxPixel, getScreenWidth(context));
	}

	/** Qiniu crop query of maxH x maxW (height first), narrowed to the screen. */
	public static String getImageWH1(Context context, int maxH, int maxW) {
		int w = Math.min(maxW, getScreenWidth(context));
		// Keeps the requested aspect ratio after narrowing: maxH 300 and maxW 400 on a 320 px
		// screen give w 320 and h 300 * 320 / 400 = 240. A maxW of 0 or less leaves maxH as it is.
		int h = maxW > 0 ? maxH * w / maxW : maxH;
		return "?imageView2/1/w/" + w + "/h/" + h;
	}

	/** Qiniu thumbnail query fitting a square of maxPixel, limited to the screen. */
	public static String getImageWH2s(Context context, int maxPixel) {
		int s = Math.min(maxPixel, getScreenWidth(context));
		return "?imageView2/2/w/" + s + "/h/" + s;
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVerCode() {
		try {
			Context context = HealthApplication.getInstance();
			// Returns 0 when the package lookup fails; UpdateManager compares the server version
			// against this value.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Channel name from the manifest meta-data UMENG_CHANNEL. */
	public static String getAppChannel() {
		try {
			Context context = HealthApplication.getInstance();
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object v = ai.metaData.get("UMENG_CHANNEL");
				return v == null ? "" : v.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** Epoch seconds of the day "yyyy-MM-dd" plus addDays days. */
	public static long stringToDate101(String date, int addDays) {
		Calendar c = Calendar.getInstance();
		// An unreadable date becomes 0 ms, so the result counts from the epoch plus addDays;
		// dividing by 1000 drops the milliseconds.
		c.setTimeInMillis(dateToLong(date));
		c.add(Calendar.DAY_OF_MONTH, addDays);
		return c.getTimeInMillis() / 1000;
	}

	/** Milliseconds of the day "yyyy-MM-dd" at 00:00; 0 when unreadable. */
	public static long dateToLong(String date) {
		try {
			// The day is read in the default time zone; null or unparseable text is caught and
			// gives 0.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String dateToString(Date date, String pattern) {
		// A new formatter on every call, since SimpleDateFormat instances are not thread-safe.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** Today as MM-dd. */
	public static String getDateMd() {
		return dateToString(new Date(), "MM-dd");
	}

	/** The date is not in the future. */
	public static boolean checkDate(Date date) {
		// A time equal to now counts as not in the future.
		return date != null && date.getTime() <= System.currentTimeMillis();
	}

	/** Registers the current user_no as the push alias. */
	public static void setAlientTag(Context context) {
		String userNo = PrefTool.getStringData("user_no", "");
		// Registers nothing while user_no is empty, because checkEmpty rejects it.
		if (checkEmpty(userNo)) {
			JPushInterface.setAlias(context.getApplicationContext(), userNo, null);
		}
	}

	/** Plays an audio URL (http or android.resource://) once. */
	public static void playSoundUrl(Context context, String url) {
		// The player releases itself: prepareAsync starts playback once it is ready, completion
		// releases it, and a setup exception releases it at once.
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(context, Uri.parse(url));
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			player.release();
		}
	}

	/** Elapsed recording time as mm:ss. */
	public static String toTime(int ms) {
		// 125000 ms is 125 s and prints as "02:05"; minutes past 99 simply print more digits.
		int s = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	/** Elapsed recording time in whole seconds. */
	public static int toTime2(int ms) {
		return ms / 1000;
	}

	/** The voice-search recording has reached its limit. */
	public static boolean timeBugThan1(int ms) {
		return ms >= MAX_RECORD_MS;
	}

	/** In the last ten seconds before the chat recording limit. */
	public static boolean timeBugThan50(int ms) {
		// True from 50000 ms up to but not including 60000 ms, the last ten seconds before the
		// limit.
		return ms >= COUNTDOWN_MS && ms < MAX_RECORD_MS;
	}

	/** The chat recording limit is reached. */
	public static boolean timeBugThan(int ms) {
		return ms >= MAX_RECORD_MS;
	}

	/** Whole seconds recorded. */
	public static int timeBugThanZ(int ms) {
		return ms / 1000;
	}

	/** Price in yuan with two decimals. */
	public static String format2(double d) {
		// Locale.US keeps a dot as the decimal separator whatever the device language, e.g. 9.9
		// becomes "9.90".
		return String.format(Locale.US, "%.2f", d);
	}

	/** text with every occurrence of key coloured. */
	public static CharSequence toSpannableString(String key, String text) {
		if (text == null) {
			return "";
		}
		SpannableString ss = new SpannableString(text);
		// An empty or "null" key leaves the text uncoloured.
		if (checkEmpty(key)) {
			int i = text.indexOf(key);
			while (i >= 0) {
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#42dc83")), i, i + key.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after the end of each match, so matches never overlap: key
				// "aa" in "aaa" colours only the first two characters.
				i = text.indexOf(key, i + key.length());
			}
		}
		return ss;
	}

	public static boolean checkSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True when the text holds no emoji. */
	public static boolean checkEmoj(String str) {
		if (str == null) {
			return true;
		}
		// Walks code points rather than chars, so an emoji stored as a surrogate pair is checked
		// as one value. A single hit in the listed ranges or values rejects the whole string,
		// while ordinary CJK text passes. Null counts as holding no emoji.
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
					|| cp == 0x200D || cp == 0xFE0F || cp == 0x20E3) {
				return false;
			}
			i += Character.charCount(cp);
		}
		return true;
	}

	/**
	 * Needs at least one dot after the @: "a@b" fails and "a.b+c@d-e.cn" passes. Input is trimmed
	 * before matching.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean checkEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}
}
