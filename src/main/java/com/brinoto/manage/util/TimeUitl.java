/*
 * Counts seconds up or down once per second on a single-thread scheduled executor and reports each
 * tick to an OnTimeListener as hours, minutes, seconds, the raw count and an "HH:mm:ss" string.
 * The count starts from a value stored in SharedPreferences under today's date, and
 * saveTimeToLocal writes it back there. setDESC switches to counting down from a given value.
 * startTMR begins ticking, stopTask shuts the executor down, and a later startTMR builds a new
 * executor. Static helpers format the current wall-clock date and time.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.brinoto.manage.sport.service.OnTimeListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeUitl
{
	/**
	 * Static, so every instance shares it and it holds the context of the most recently
	 * constructed one; saveTimeToLocal and getLocalTime read preferences through it.
	 */
	private static Context mContext = null;
	/**
	 * Timer
	 */
	private Timer mTimer = null;

	/**
	 * MyTimerTask
	 */
	private MyTimerTask mTimerTask = null;

	private final int mWhileTime = 1;
	private static final String SharedPreferences_Time="SharedPreferences_Time";

	/**
	 * Seconds shown by the timer; each tick adds or subtracts one, and the ticks run on the
	 * executor's thread.
	 */
	private long mCurrentSec = 0;

	private OnTimeListener onTimeListener = null;

	private final String mTimeSep = ":";

	private boolean isDESC = false;//是否是倒计时

	public TimeUitl(Context context)
	{
		mContext = context;
		mTimer = new Timer(true);
		// Reading the stored count here means a timer built later on the same day resumes from the
		// last saved value; on a new day the date key differs and the count starts at 0.
		mCurrentSec=getLocalTime();
		mScheduleTimer=Executors.newScheduledThreadPool(1);
	}

	/**
	 * 设置倒计时时间 单位：秒
	 *
	 * @param sec
	 */
	public void setDESC(long sec)
	{
		// Each tick reads isDESC, so calling this on a running count also turns it into a
		// countdown from sec at the next tick.
		isDESC = true;
		this.mCurrentSec = sec;
	}

	/**
	 * new Handler() binds to the Looper of the thread constructing this object, so construction
	 * needs a thread that has a Looper.
	 */
	private Handler mHandlerTime = new Handler();
	private ScheduledExecutorService mScheduleTimer=null;

	public void startTMR() {
		// A shut-down executor rejects new tasks, so after stopTask a fresh one is built before
		// scheduling.
		if(mScheduleTimer==null|| mScheduleTimer.isShutdown()){
			mScheduleTimer=Executors.newScheduledThreadPool(1);
		}
		// The first tick comes 1 s after start and each later one 1 s after the previous run ends,
		// so a slow listener stretches the interval rather than causing overlapping ticks.
		mScheduleTimer.scheduleWithFixedDelay(new MyTimerTaskRunnable(),1000, 1000, TimeUnit.MILLISECONDS);
	}

	public void stopTask(){
		mScheduleTimer.shutdown();
	}

	/**
	 * Reposts itself through mHandlerTime after each run, so once posted it repeats every second
	 * on the Handler's thread until removed from that Handler.
	 */
	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			if (isDESC) {
				mCurrentSec--;
			} else {
				mCurrentSec++;
			}
			if (onTimeListener != null) {
                DateBean bean = calDate(mCurrentSec);
	            DecimalFormat decFmt = new DecimalFormat("00");
                String dataStr =  decFmt.format(bean.getHour())
			                + mTimeSep
			                + decFmt.format(bean.getMinute())
			                + mTimeSep
			                + decFmt.format(bean.getSec());
				if (isDESC) {
					onTimeListener.onTimeChangedDESC(bean.getHour(),
							bean.getMinute(), bean.getSec(), mCurrentSec,dataStr);
				} else {
					onTimeListener.onTimeChangedASC(bean.getHour(),
							bean.getMinute(), bean.getSec(), mCurrentSec,dataStr);
				}
			}
			mHandlerTime.postDelayed(this, 1000);
		}
	};


	/**
	 * Scheduled by startTMR; it runs on the executor's pool thread, so listener callbacks arrive
	 * off the main thread.
	 */
	public class MyTimerTaskRunnable implements Runnable
	{

		@Override
		public void run() {
			if (isDESC) {
				mCurrentSec--;
			} else {
				mCurrentSec++;
			}
			if (onTimeListener != null) {
				DateBean bean = calDate(mCurrentSec);
				// The "00" pattern pads each part to at least two digits, so 3725 s gives
				// "01:02:05"; hours above 99 print in full.
				DecimalFormat decFmt = new DecimalFormat("00");
				String dataStr =  decFmt.format(bean.getHour())
						+ mTimeSep
						+ decFmt.format(bean.getMinute())
						+ mTimeSep
						+ decFmt.format(bean.getSec());
				if (isDESC) {
					onTimeListener.onTimeChangedDESC(bean.getHour(),
							bean.getMinute(), bean.getSec(), mCurrentSec,dataStr);
				} else {
					onTimeListener.onTimeChangedASC(bean.getHour(),
							bean.getMinute(), bean.getSec(), mCurrentSec,dataStr);
				}
			}
		}

	}

	/**
	 * Does the same per-tick work as MyTimerTaskRunnable, in the form a java.util.Timer can
	 * schedule.
	 */
	public class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (isDESC) {
				mCurrentSec--;
			} else {
				mCurrentSec++;
			}
			if (onTimeListener != null) {
                DateBean bean = calDate(mCurrentSec);
	            DecimalFormat decFmt = new DecimalFormat("00");
                String dataStr =  decFmt.format(bean.getHour())
			                + mTimeSep
			                + decFmt.format(bean.getMinute())
			                + mTimeSep
			                + decFmt.format(bean.getSec());
				if (isDESC) {
					onTimeListener.onTimeChangedDESC(bean.getHour(),
							bean.getMinute(), bean.getSec(), mCurrentSec,dataStr);
				} else {
					onTimeListener.onTimeChangedASC(bean.getHour(),
							bean.getMinute(), bean.getSec(), mCurrentSec,dataStr);
				}
			}
		}

	}

	public String getFormatedTime(){
		 // Formats the value stored for today rather than mCurrentSec, so it shows the last
		 // saveTimeToLocal, not ticks counted since.
		 DateBean bean = calDate(getLocalTime());
	     DecimalFormat decFmt = new DecimalFormat("00");
		 String dataStr =  decFmt.format(bean.getHour())
				                + mTimeSep
				                + decFmt.format(bean.getMinute())
				                + mTimeSep
				                + decFmt.format(bean.getSec());
		return dataStr;
	}

	public String getFormatedTime(long second){
		DateBean bean = calDate(second);
		DecimalFormat decFmt = new DecimalFormat("00");
		String dataStr =  decFmt.format(bean.getHour())
				+ mTimeSep
				+ decFmt.format(bean.getMinute())
				+ mTimeSep
				+ decFmt.format(bean.getSec());
		return dataStr;
	}

	public String getFormatedTimeHm(long second){
		DateBean bean = calDate(second);
		DecimalFormat decFmt = new DecimalFormat("00");
		String dataStr =  decFmt.format(bean.getHour())
				+ mTimeSep
				+ decFmt.format(bean.getMinute());
		return dataStr;
	}

	/**
	 * 计算
	 * 
	 * @param sec
	 * @return
	 */
	private DateBean calDate(long sec) {
		DateBean bean = new DateBean();
		// For non-negative input every branch below equals sec % 60; e.g. 3725 gives hour 1,
		// minute 2 (125 / 60) and second 5.
		long calHour = sec / 3600;
		long calMinute = sec % 3600 / 60;
		long calSec = 0;
		if (sec < 60) {
			calSec = sec;
		} else if (sec >= 60 && sec < 3600) {
			calSec = sec % 60;
		} else {
			calSec = sec % 3600 % 60;
		}
		bean.setHour(calHour);
		bean.setMinute(calMinute);
		bean.setSec(calSec);
		return bean;
	}

	/**
	 * 获取当前时间　yyyy-MM-dd
	 * @return
	 */
	public static String getCurrentDate(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat spFm = new SimpleDateFormat("yyyy-MM-dd");
		return spFm.format(date);
	}

	public static int getCurrentHmToMinute(){
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Minutes since local midnight, e.g. 13:45 gives 13 * 60 + 45 = 825.
		return hour*60 + minute;
	}

	/**
	 * 获取当前时间　yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getCurrentFullDate(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat spFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return spFm.format(date);
	}

	/**
	 * 获取当前时分
	 */
	public static String getCurrentTimeHm(){
		Date date = new Date(System.currentTimeMillis());
		// The single H leaves the hour unpadded, giving 9:05 rather than 09:05.
		SimpleDateFormat spFm = new SimpleDateFormat("H:mm");
		return spFm.format(date);
	}

	public void saveTimeToLocal(){
		SharedPreferences spf=mContext.getSharedPreferences(SharedPreferences_Time, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=spf.edit();
		// The key is the date string, so each day keeps its own total; commit writes synchronously
		// before returning.
		editor.putLong(getCurrentDate(), mCurrentSec);
		editor.commit();
	}
	public long getLocalTime(){
		SharedPreferences spf=mContext.getSharedPreferences(SharedPreferences_Time, Context.MODE_PRIVATE);
		// Falls back to 0 when nothing was saved under today's date.
		long curSec=spf.getLong(getCurrentDate(), 0);
		return curSec;
	}

	public static void resetLocalTime(Context conxt){
		SharedPreferences spf=conxt.getSharedPreferences(SharedPreferences_Time, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = spf.edit();
		// clear removes every key in this preferences file, including totals for other dates.
		e.clear();
		e.commit();
	}

	public void setOnTimeListener(OnTimeListener onTimeListener) {
		this.onTimeListener = onTimeListener;
	}

	private class DateBean {
		private long hour = 0;
		private long minute = 0;
		private long sec = 0;

		public long getHour() {
			return hour;
		}

		public void setHour(long hour) {
			this.hour = hour;
		}

		public long getMinute() {
			return minute;
		}

		public void setMinute(long minute) {
			this.minute = minute;
		}

		public long getSec() {
			return sec;
		}

		public void setSec(long sec) {
			this.sec = sec;
		}
	}

}
