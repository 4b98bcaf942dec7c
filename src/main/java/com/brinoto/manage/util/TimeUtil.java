/*
 * Tracks a per-user, per-day seconds count and reports it once per second to an OnTimeListener.
 * When counting up, each tick derives the total from SystemClock.elapsedRealtime since the last
 * start plus mAddUpTime, so missed ticks and deep sleep are still counted. A change of calendar
 * day wipes the count and all stored values. After setDESC the count just decrements to zero.
 * Totals, start times and add-up times live in SharedPreferences under keys built from the date
 * and user number; the constructor reloads today's values, and static helpers format wall-clock
 * dates and split seconds into hours, minutes and seconds.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;

import com.brinoto.manage.sport.service.OnTimeListener;

import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeUtil
{
	private static Context mContext = null;
	/**
	 * Timer
	 */
	private Timer mTimer = null;

	private final int mWhileTime = 1;
	private static final String SharedPreferences_Time="SharedPreferences_Time";

	private long mCurrentSec = 0;
	private long mStartTime=SystemClock.elapsedRealtime();//可以统计包括深度休眠在内的时间，单位是毫秒
	/**
	 * Read only by isDateAcrossDay on each count-up tick, to detect that the day has changed.
	 */
	private long mStartTimeMillis=System.currentTimeMillis();//用于校准时间
	/**
	 * Seconds accumulated before the current start; each count-up tick adds the seconds elapsed
	 * since mStartTime to it.
	 */
	private long mAddUpTime=0;

	private OnTimeListener onTimeListener = null;

	private final String mTimeSep = ":";

	private boolean isDESC = false;//是否是倒计时

	public TimeUtil(Context context)
	{
		// Field initializers, mUserNo among them, run before this body, so the per-user keys used
		// by getLocalTime and getAddUpTimeFromLocal are already complete here.
		mContext = context;
		mTimer = new Timer(true);
		mCurrentSec=getLocalTime();
		mScheduleTimer=Executors.newScheduledThreadPool(1);
		mAddUpTime=getAddUpTimeFromLocal();
	}

	/**
	 * 设置倒计时时间 单位：秒
	 *
	 * @param sec
	 */
	public void setDESC(long sec)
	{
		isDESC = true;
		// Count-down ticks only decrement mCurrentSec and never read mStartTime or mAddUpTime.
		this.mCurrentSec = sec;
	}

	public long getCurrentSec() {
		return mCurrentSec;
	}

	public void setCurrentSec(long currentSec) {
		// A count-up tick overwrites mCurrentSec from the elapsed clock, so a value set here while
		// counting up lasts only until the next tick.
		mCurrentSec = currentSec;
	}


	private Handler mHandlerTime = new Handler();
	private ScheduledExecutorService mScheduleTimer=null;

	public void startTMR() {
		// Resetting both baselines makes the next count-up tick measure from zero elapsed and add
		// mAddUpTime.
		mStartTime= SystemClock.elapsedRealtime();
		mStartTimeMillis=System.currentTimeMillis();
		if(mScheduleTimer==null|| mScheduleTimer.isShutdown()){
			// Only after stopTask, when the executor exists but is shut down, does the stopped
			// count become the new base; e.g. stopped at 300 s, a tick five seconds after restart
			// yields 5 + 300 = 305. On the first start the constructor's executor is still live,
			// so the add-up value loaded from storage is kept.
			if(!isDESC && mScheduleTimer!=null){
				mAddUpTime=mCurrentSec;
			}
			mScheduleTimer=Executors.newScheduledThreadPool(1);
		}
		mScheduleTimer.scheduleWithFixedDelay(new MyTimerTaskRunnable(),1000, 1000, TimeUnit.MILLISECONDS);
	}

	public void stopTask(){
		mScheduleTimer.shutdown();
	}

	/**
	 * 重置所有的数据为初始状态，包括秒表时间，累计时间，开始时间，存储在文件中的时间
	 */
	private void resetAllData(){
		mCurrentSec=0;
		mAddUpTime=0;
		// Both baselines restart at now, so the tick that called this counts on from zero in the
		// new day.
		mStartTimeMillis=System.currentTimeMillis();
		mStartTime=SystemClock.elapsedRealtime();
		//重置本地保存的时间
		resetLocalTime(mContext);
	}

	/**
	 * 判断用于校准时间的System.currentTimeMillis()是否跨天了
	 * @param time
	 * @return
	 */
    public boolean isDateAcrossDay(long time) {
        Calendar cal = Calendar.getInstance();
		// Only the day-of-month numbers are compared, so a move from the 31st to the 1st counts as
		// a new day.
		int curDay = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTimeInMillis(time);
		int startDay = cal.get(Calendar.DAY_OF_MONTH);

		if (curDay != startDay) {
			return true;
		} else {
			return false;
		}
    }



	/**
	 * 获取当前时间　HH:mm:ss
	 * @return
	 */
	public static String getCurrentTimeHms(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat spFm = new SimpleDateFormat("HH:mm:ss");
		return spFm.format(date);
	}


	/**
	 * 获取本地保存的时间换算成时间格式内容
	 * @return
	 */
	public String getFormatedTime(){
		 // Uses the value saved for today and this user, not the live mCurrentSec.
		 DateBean bean = calDate(getLocalTime());
	     DecimalFormat decFmt = new DecimalFormat("00");
		 String dataStr =  decFmt.format(bean.getHour())
				                + mTimeSep
				                + decFmt.format(bean.getMinute())
				                + mTimeSep
				                + decFmt.format(bean.getSec());
		return dataStr;
	}


	/**
	 * 获取时 ：分
	 * @return
	 */
	public String getFormatedTimeHm(){
		 DateBean bean = calDate(getLocalTime());
	     DecimalFormat decFmt = new DecimalFormat("00");
		 String dateStr =  decFmt.format(bean.getHour())
				 + mTimeSep
				 + decFmt.format(bean.getMinute());
		return dateStr;
	}

	/**
	 * 获取分：秒或时：分：秒
	 * @return
	 */
	public String getFormatedTimeMsOrHms(){
		DateBean bean = calDate(getLocalTime());
		DecimalFormat decFmt = new DecimalFormat("00");
		// Under an hour this gives MM:SS, e.g. 125 s gives "02:05"; with hours the hour is left
		// unpadded, so 3725 s gives "1:02:05".
		String dateStr =  decFmt.format(bean.getMinute())
				+ mTimeSep
				+ decFmt.format(bean.getSec());
		if (bean.getHour() > 0){
			dateStr =  bean.getHour() + mTimeSep + decFmt.format(bean.getMinute())
					+ mTimeSep + decFmt.format(bean.getSec());

		}
		return dateStr;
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
	public DateBean calDate(long sec) {
		DateBean bean = new DateBean();
		// e.g. 7384 gives hour 2, minute 3 (184 / 60) and second 4; for non-negative input all
		// three branches reduce to sec % 60.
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
	 * 计算
	 *
	 * @param sec
	 * @return
	 */
	public static DateBean calDateS(long sec) {
		// Static copy of calDate, usable without an instance because DateBean is a static nested
		// class.
		DateBean bean = new DateBean();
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
	public static String  getYesterdayDate() {
		Calendar cal=Calendar.getInstance();
		// Calendar.add rolls across month and year ends, so on 1 March this gives the last day of
		// February.
		cal.add(Calendar.DATE, -1);
		SimpleDateFormat spFm = new SimpleDateFormat("yyyy-MM-dd");
		return spFm.format(cal.getTime());
	}

	public static String  getTomorrowDate() {
		Calendar cal=Calendar.getInstance();
		cal.add(Calendar.DATE, 1);
		SimpleDateFormat spFm = new SimpleDateFormat("yyyy-MM-dd");
		return spFm.format(cal.getTime());
	}

	/**
	 * 获取当前系统的 分钟数
	 * @return
	 */
	public static int getCurrentHmToMinute(){
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return hour*60 + minute;
	}

	public DateBean getCurrentDateBean(){
		DateBean bean = new DateBean();
		Calendar c = Calendar.getInstance();
		// Fills the bean with wall-clock hour (0 to 23), minute and second, not with a split
		// duration.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int sec    = c.get(Calendar.SECOND);
		bean.setHour(hour);
		bean.setMinute(minute);
		bean.setSec(sec);
		return bean;
	}

	public static DateBean getCurrentDateBeanS(){
		DateBean bean = new DateBean();
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int sec    = c.get(Calendar.SECOND);
		bean.setHour(hour);
		bean.setMinute(minute);
		bean.setSec(sec);
		return bean;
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
		SimpleDateFormat spFm = new SimpleDateFormat("H:mm");
		return spFm.format(date);
	}

	/**
	 * 保存运动时间
	 */
	public void saveTimeToLocal(){
		SharedPreferences spf=mContext.getSharedPreferences(SharedPreferences_Time, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=spf.edit();
		// The key joins the date and the user number, so each user has a separate total per day.
		editor.putLong(getCurrentDate()+ mUserNo, mCurrentSec);
		editor.commit();
	}
	/**
	 * Read once at construction, so every key this object builds uses the user number current at
	 * that time.
	 */
	private String mUserNo = Constant.getUserBean().getUser_no();
	private final String KEY_START_TIME="key_start_time";
	private final String KEY_ADD_UP_TIME="key_add_up_time";
	public void saveStartTimeToLocal()
	{
		SharedPreferences spf=mContext.getSharedPreferences(SharedPreferences_Time, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=spf.edit();
		String key = getCurrentDate()+ mUserNo + KEY_START_TIME;
		// Stores an elapsedRealtime value in milliseconds, not seconds.
		editor.putLong(key, mStartTime);
		editor.commit();
	}

	public long getStartTimeFromLocal()
	{
		SharedPreferences spf=mContext.getSharedPreferences(SharedPreferences_Time, Context.MODE_PRIVATE);
		String key = getCurrentDate()+ mUserNo + KEY_START_TIME;
		// With nothing saved, the current elapsedRealtime is returned, so an interval measured
		// from it starts at zero.
		long startTime=spf.getLong(key, SystemClock.elapsedRealtime());
		return startTime;
	}

	public void saveAddUpTimeToLocal()
	{
		SharedPreferences spf=mContext.getSharedPreferences(SharedPreferences_Time, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=spf.edit();
		String key = getCurrentDate()+ mUserNo + KEY_ADD_UP_TIME;
		// Stores mCurrentSec, the running total, under the add-up key; the constructor loads it
		// back into mAddUpTime so the next run adds to it.
		editor.putLong(key, mCurrentSec);
		editor.commit();
	}

	public long getAddUpTimeFromLocal()
	{
		SharedPreferences spf=mContext.getSharedPreferences(SharedPreferences_Time, Context.MODE_PRIVATE);
		String key = getCurrentDate()+ mUserNo + KEY_ADD_UP_TIME;
		long addUpTime=spf.getLong(key, 0);
		return addUpTime;
	}

	public long getLocalTime(){
		SharedPreferences spf=mContext.getSharedPreferences(SharedPreferences_Time, Context.MODE_PRIVATE);
		long curSec=spf.getLong(getCurrentDate()+ mUserNo, 0);
		return curSec;
	}

	public static void resetLocalTime(Context conxt){
		SharedPreferences spf=conxt.getSharedPreferences(SharedPreferences_Time, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = spf.edit();
		// Clears every key in the file, for all dates and users.
		e.clear();
		e.commit();
	}

	public void setOnTimeListener(OnTimeListener onTimeListener) {
		this.onTimeListener = onTimeListener;
	}


	public  long getNetTime(){
		URL url = null;
		// Device time is kept as the result if anything in the request throws.
		long time = System.currentTimeMillis();
		try {
			url = new URL("http://www.bjtime.cn");
			URLConnection uc;
			uc = url.openConnection();
			uc.connect();
			// getDate reads the response's Date header and gives 0 when that header is absent.
			long ld = uc.getDate();
			time  = ld;
		} catch (Exception e) {

		}
		return time;
	}

	/**
	 * @return true 时间被调整为之前的时间
	 */
	public boolean isYesday(){
		boolean flag = false;
		long currentTimeMillis = System.currentTimeMillis();
		// getNetTime makes a blocking network request on the calling thread; the result is true
		// when the device clock, read first, is earlier than the time it returns.
		if (currentTimeMillis < getNetTime()) {
				flag = true;
		}
		return flag;
	}

	/**
	 * Static so calDateS and getCurrentDateBeanS can create it without a TimeUtil instance.
	 */
	public static class DateBean {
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

	public class MyTimerTaskRunnable implements Runnable
	{

		@Override
		public void run() {
			if (isDESC) {

				// Stops at zero; the listener is still called each tick with 0.
				if (mCurrentSec > 0) {
					mCurrentSec--;
				}

			} else {

				// Checked before computing, so the first tick after the day number changes reports
				// 0 (zero elapsed plus a zero add-up).
				if (isDateAcrossDay(mStartTimeMillis)) {
					resetAllData();
				}

				// Recomputed from the clock instead of incremented, so late or missed ticks lose
				// no time; e.g. 90500 ms elapsed with 600 s added up gives 90 + 600 = 690.
				mCurrentSec = (SystemClock.elapsedRealtime()-mStartTime)/1000+mAddUpTime;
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

}
