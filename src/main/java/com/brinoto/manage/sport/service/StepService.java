/*
 * Runs as a foreground service that counts steps from the accelerometer, accumulates today's sport
 * totals and records a location track. StepDetector is registered with this service as its
 * StepListener, so detected steps reach step(), which reloads today's SportLocalBean, adds one
 * step's speed, distance, calories and hourly count in recordValue, saves it, forwards it to
 * SportUtil.stepListener and checks the step target. A TimeUtil timer drives pace updates,
 * notification refreshes, periodic saving of the timer and location list, and a GPS check that can
 * restart the service. Location fixes are filtered, appended to mListLocationBean and passed on as
 * a LatLng list. Upload results return through success and failure, which set the state flag on
 * currentData.
 */
package com.brinoto.manage.sport.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.brinoto.manage.R;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.ErrorMessage;
import com.brinoto.manage.bean.MyLocationBean;
import com.brinoto.manage.bean.OverSportPerson;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.SportLocalBean;
import com.brinoto.manage.bean.TimesBean;
import com.brinoto.manage.bean.UserEntity;
import com.brinoto.manage.sport.NotificationStep;
import com.brinoto.manage.sport.SharedPreferencesStepUtil;
import com.brinoto.manage.sport.SportUtil;
import com.brinoto.manage.sport.StepModelAll;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.GZUtil;
import com.brinoto.manage.util.HttpResponse;
import com.brinoto.manage.util.MapLocation;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.TimeUtil;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class StepService extends Service implements StepListener, HttpResponse {
	/**
	 * Device model, SDK level and brand, filled by getMobileInfo; fields start as empty strings
	 * and 0, and being a non-static inner class it needs a StepService instance.
	 */
	public class MobileInfoBean {
		private String model = "";
		private int sdkInt = 0;
		private String brand = "";

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public int getSdkInt() {
			return sdkInt;
		}

		public void setSdkInt(int sdkInt) {
			this.sdkInt = sdkInt;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}
	}

	private static String TAG = StepService.class.getName();
	private SensorManager sm;// 传感器管理器
	private Sensor sensor;// 传感器
	private SensorEventListener listener;// 监听者
	public static int mStepNumber = 0;
	private String weight;// 体重
	private SportLocalBean currentData;// 当前数据
	private TimeUtil mTimeUtil = null;// 正计时器
	private boolean isSaveLog = true;// 是否记录log
	protected int mNotificationStepModeNormal = 0;
	protected int mNotificationStepModeDistance = 0;
	/**
	 * Counts sent "target time reached" pushes so the countdown-finished notice goes out at most
	 * once per service instance.
	 */
	protected int mNotificationStepModeTime = 0;
	/**
	 * Step length in centimetres, since distance divides it by 100 to get metres (75 gives 0.75 m
	 * per step); onCreate raises parsed values below 70 to 70.
	 */
	private float step_length = 75;// 步长
	/**
	 * Set to false on every save and passed unchanged to the step listener.
	 */
	private boolean isNextDay = false;

	public static final int SCREEN_OFF_RECEIVER_DELAY = 500;

	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * minTime and minDistance are passed as the time and distance arguments of every
	 * startGPSLocation call.
	 */
	private long minTime = 3000;
	private float minDistance = 3;

	/**
	 * Receives the timer's totalSec on each ascending tick, so it holds seconds; recordValue
	 * multiplies it by 1000 to store milliseconds as total time.
	 */
	public long totalMils;
	public long totalSec;
	/**
	 * Filled from the server reply's surpass value in success.
	 */
	public static String overCounts;

	private NotificationStep mNotificationStep = null;

	private MapLocation mapLocation = null;

	private boolean isDestroy = false;

	private List<MyLocationBean> mListLocationBean = null;

	/**
	 * Defaults used when the user settings do not parse; both are copied into currentData on every
	 * recorded step.
	 */
	private double mMaxSpeed = 8.0;

	private double mMaxSugerFriends = 2.5;

	/**
	 * Counts "lbs" fixes discarded so far; once it reaches mLbsMaxNum, later "lbs" fixes restart
	 * GPS instead of being dropped.
	 */
	private int mLbsLocationNum = 0;

	private final int mLbsMaxNum = 3;

	/**
	 * List size at the last save, so the location list is only written again after new points were
	 * added.
	 */
	private int mLocationListSize = 0;

	/**
	 * Reference time for detecting a day change in the location list; reset to now whenever the
	 * list is cleared for a new day.
	 */
	private long mServiceStartTime = System.currentTimeMillis();

	private int mTargetStepNum = 10000;

	private float mTargetStepRatio = 0.6f;

	/**
	 * Step count for the "close to target" push, e.g. 10000 * 0.6 = 6000; recomputed in
	 * onStartCommand from the current target.
	 */
	private int mTargetStepRatioValue = (int) (mTargetStepNum * mTargetStepRatio);

	// 屏幕关闭时重新注册传感器
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// registerAll first unregisters this receiver, the sensor listener and the wake lock,
			// so this re-registers all three with no duplicates.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				registerAll();
			}
		}
	};

	public double isPauseStep = 0.0;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		GZUtil.mySystemOut("服务onCreate()");
		mServiceStartTime = System.currentTimeMillis();
		// 获取用户设置的最大速度
		String maxSpeed = Constant.getUserBean().getMaxSpeed();

		// 获取病人设置的苏格建议最大速度
		try {
			// Both parses share one try, so a malformed patient value keeps 2.5 and also skips
			// parsing maxSpeed, leaving mMaxSpeed at 8.0.
			if (Util.checkEmpty(Constant.getUserBean().getMaxSpeedOfPatient())) {
				mMaxSugerFriends = Double.parseDouble(Constant
						.getUserBean().getMaxSpeedOfPatient());
			}
			mMaxSpeed = Double.parseDouble(maxSpeed);
		} catch (NumberFormatException numExp) {
			numExp.printStackTrace();
		}

		// 创建通知栏
		Intent intent = new Intent(getApplicationContext(), StepModelAll.class);
		mNotificationStep = new NotificationStep(getApplicationContext(),
				intent);

		Notification curNotification;
		if (mNotificationStep != null) {
			curNotification = mNotificationStep.getCurNotification();
		} else {
			curNotification = new Notification();
		}

		// Keeps the service in the foreground with notification id 10 so the step counting keeps
		// running.
		startForeground(10, curNotification);

		mTimeUtil = new TimeUtil(getApplicationContext());
		// The listener is attached before the timer starts so no tick is missed; stopTask clears
		// any task left from before.
		initTimeListener();
		mTimeUtil.stopTask();
		mTimeUtil.startTMR();

		registerAll();

		weight = PrefTool.getStringData("user_weight", "60");
		// Weight stays a string and is parsed with Double.parseDouble in recordValue, so an empty
		// value falls back to "60".
		if ("".equals(weight)) {
			weight = "60";
		}

		UserEntity userEntity = Constant.getUserBean();
		if (userEntity != null) {
			try {
				// A value such as 65 becomes 70; a non-numeric value keeps the 75 default.
				step_length = Float.parseFloat(userEntity.getStep().trim());
				if (step_length < 70) {
					step_length = 70;

				}
			} catch (NumberFormatException numExp) {

				System.out.println("获取用户步长数字格式化异常！！！");

				numExp.printStackTrace();
			}
		}

		// Loads today's stored totals so counting resumes from them, then shows them in the
		// notification.
		currentData = SportUtil.getLocalData(getApplication());
		currentData.setMaxSpeed(mMaxSpeed);
		mNotificationStep.sendNotification2Day(currentData);

		// 初始化高德地图
		initMapLocation();
	}

	/**
	 * 计算配速值
	 * @param sec 总时间（单位秒）
	 * @return 返回格式化后的时间
	 */
	private String calPacesValue(double sec) {

		String value = null;
		// Returns the default text under one second or with no distance, which also avoids
		// dividing by a zero distance.
		if (sec < 1 || currentData == null || currentData.getDistance() <= 0) {

			return getString(R.string.step_paces_default);
		}

		// Distance is in metres; e.g. 1800 s over 3000 m gives 3 km and 600 s per km, shown as 10
		// minutes 00 seconds.
		double distanceKm = currentData.getDistance() / 1000;
		long secPaces = (long)(sec / distanceKm);

		DecimalFormat df = new DecimalFormat("00");
		TimeUtil.DateBean dateBean = TimeUtil.calDateS(secPaces);

		long hour = dateBean.getHour();
		long minute = dateBean.getMinute();
		long second = dateBean.getSec();

		long pacesMinute = hour * 60 + minute;
		// The seconds are chosen before the minutes are capped, so any pace over 99 minutes shows
		// as 99 minutes 59 seconds.
		String pacesSecond = pacesMinute > 99 ? "59" : df.format(second);
		pacesMinute = pacesMinute > 99 ? 99 : pacesMinute;
		value = String.format(getString(R.string.format_paces),
				String.valueOf(pacesMinute), pacesSecond);

		return value;
	}

	/**
	 * 初始化高德地图
	 */
	private void initMapLocation() {
		mapLocation = new MapLocation(getApplicationContext());
		// Restores today's stored points for this user so a restarted service continues the same
		// track.
		mListLocationBean = mapLocation.getLocalListLocationBean(
				TimeUtil.getCurrentDate(), Constant
						.getUserBean().getUser_no());
		// 如果未开启省电模式，就打开gps
		if (!SharedPreferencesStepUtil
				.isOpenSavingPowerMode(getApplicationContext())) {
			mapLocation.startGPSLocation(minTime, minDistance);
		}
		mapLocation
				.setOnLocationStateListenr(new MapLocation.OnLocationStateListenr() {

					@Override
					public void onLocationSuccess(
							MyLocationBean locationBean,
							AMapLocation aMapLocation) {
						String provider = aMapLocation
								.getProvider();

						// The first three "lbs" fixes are ignored; later ones stop location and
						// restart GPS, then are still recorded.
						if (provider.equals("lbs")
								&& mLbsLocationNum < mLbsMaxNum) {

							mLbsLocationNum++;
							return;
						} else if (provider.equals("lbs")
								&& mLbsLocationNum >= mLbsMaxNum) {

							mapLocation.stopLocation();
							mapLocation.startGPSLocation(minTime,
									minDistance);
						}

						LatLng latLngCur = new LatLng(
								locationBean.getLatitude(), locationBean
								.getLongitude());

						MyLocationBean lastBean = null;
						// A fix equal to the last stored point returns early, so standing still
						// adds no points.
						if (!mListLocationBean.isEmpty()) {
							int lastIndex = mListLocationBean.size() - 1;
							lastBean = mListLocationBean
									.get(lastIndex);
							LatLng latLngLast = new LatLng(
									lastBean.getLatitude(), lastBean
									.getLongitude());
							// 依次取两个点进行对比，如果是相同的点就不再记录，过滤相同的点
							if (mapLocation.equealLatLng(latLngCur,
									latLngLast)) {

								return;
							}
						}
						locationBean.setLocationTime(System.currentTimeMillis());
						locationBean.setLocationFullDate(TimeUtil
								.getCurrentFullDate());
						locationBean.setLocationCurrentDate(TimeUtil
								.getCurrentDate());

						// 如果年月日不一致就清空
						if (lastBean != null
								&& !lastBean
								.getLocationCurrentDate()
								.equals(locationBean
										.getLocationCurrentDate())) {
							mListLocationBean.clear();
						}

						// The whole list, not just the new point, is converted and handed to the
						// listener together with the step length.
						mListLocationBean.add(locationBean);
						List<LatLng> listLatLng = MapLocation
								.getLatLngList(mListLocationBean,
										false);
						if (SportUtil.onLatLngListener != null) {
							SportUtil.onLatLngListener.onLatLngList(
									listLatLng, step_length);
						}
					}

					@Override
					public void onLocationFinish() {
					}

					@Override
					public void onLocationFail(int errorCode) {

					}
				});
	}

	/**
	 * 保存地址信息到本地
	 */
	private void saveLocation2Local() {

		// Skips saving when nothing has been recorded, so an empty list never overwrites stored
		// points.
		if (mapLocation != null && mListLocationBean != null
				&& !mListLocationBean.isEmpty()) {

			mapLocation
					.saveListLocationBeanToLocal(mListLocationBean,
							Constant.getUserBean().getUser_no());

		}
	}

	// 注册广播
	public void registerAll() {
		try {
			// Unregistering first lets this run repeatedly from the screen-off receiver without
			// stacking listeners or wake locks.
			unRegisterAll();
			acquireWakeLock();
			registerReceiver(mReceiver, new IntentFilter(
					Intent.ACTION_SCREEN_OFF));
			sm = (SensorManager) this.getSystemService(SENSOR_SERVICE);
			sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速度传感器
			listener = new StepDetector(this, this);
			// SENSOR_DELAY_FASTEST asks for the highest sample rate for step detection.
			sm.registerListener(listener, sensor,
					SensorManager.SENSOR_DELAY_FASTEST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置服务
	 */
	private void resetService() {
		// Restarts by stopping and starting the same service class, which runs onCreate again and
		// re-initialises sensors, timer and GPS.
		stopSelf();
		startService(new Intent(getApplicationContext(),
				getClass()));
	}

	/**
	 * 检测gps运行情况(每3分钟检测一次，本地定位点少于10个就重启服务)
	 * @param sec 计时总秒数
	 */
	private void checkGpsService(float sec) {
		float minute = (float)sec / 60;
		// True only when sec is a positive multiple of 180, e.g. 360 gives 6.0; 200 gives 3.33 and
		// is skipped.
		if (minute > 0 && minute % 3 == 0) {

			// 如果开启省电模式，就不用走下面的步骤
			boolean isOpenSavinPowerMode = SharedPreferencesStepUtil
					.isOpenSavingPowerMode(getApplicationContext());
			if (isOpenSavinPowerMode) {

				return;
			}

			List<MyLocationBean> listLocBean = mapLocation
					.getLocalListLocationBean(TimeUtil.getCurrentDate(),
							Constant.getUserBean().getUser_no());
			// Fewer than 10 stored points for today at a check restarts the whole service.
			if (listLocBean != null && listLocBean.size() < 10) {

				// 重启service
				resetService();
			}
		}
	}

	private void acquireWakeLock() {
		try {
			// Only one wake lock is held; a partial lock keeps the CPU running while the screen is
			// off.
			if (null == mWakeLock) {
				PowerManager pm = (PowerManager) this
						.getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(
						PowerManager.PARTIAL_WAKE_LOCK
								| PowerManager.ON_AFTER_RELEASE, TAG);
				if (mWakeLock != null) {
					mWakeLock.acquire();
				}
			}
		} catch (Exception e) {
			;
		}
	}

	// 取消广播
	public void unRegisterAll() {
		// Each teardown step has its own try so one failure does not skip the rest; on the first
		// call sm is still null and the exception is ignored.
		try {
			sm.unregisterListener(listener, sensor);
		} catch (Exception e) {
			;
		}
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			;
		}
		try {
			if (null != mWakeLock) {
				mWakeLock.release();
				mWakeLock = null;
			}
		} catch (Exception e) {
			;
		}
	}

	/**
	 * 检测步数是否达到计划数
	 * @param bean 运动数据对象
	 */
	private void calStepTarget(SportLocalBean bean) {

		if (bean != null) {

			int curStep = (int) bean.getStep();

			// Equality works because steps grow by one, so each push fires when that exact count
			// is reached, e.g. 6000 and 10000.
			if (curStep == mTargetStepRatioValue) {

				SportUtil.localJpush(
						getApplicationContext(),
						getString(R.string.prompt_step_title),
						getString(R.string.prompt_step_content_will_target));

			} else if (curStep == mTargetStepNum) {

				SportUtil.localJpush(
						getApplicationContext(),
						getString(R.string.prompt_step_title),
						getString(R.string.prompt_step_content_arrive_target));

			}
		}
	}

	// 每加一步都重新设置当前日时分秒速度
	@Override
	public void step(long start, long end, boolean clear) {
		GZUtil.mySystemOut("服务中的step");
		try {
			// 当天数据更新
			currentData = SportUtil.getLocalData(this);

			// Falls back to stored preferences when weight or step length is missing, with 175 as
			// the step length default.
			if (weight == null || ((int) step_length) == 0) {
				weight = PrefTool.getStringData("user_weight", "60");
				step_length = Float.parseFloat(PrefTool.getStringData("user_step", "175"));

				if (TextUtils.isEmpty(weight) || "0".equals(weight) || "null".equals(weight)) {
					weight = "60";
				}

				if (step_length == 0) {
					step_length = 175;
				}
			}

			// 数据改变
			if (weight != null && ((int) step_length) != 0) {
				// With clear set, nothing is recorded or saved; the listener is only told to clear
				// and the temporary speed is then zeroed.
				if (!clear) {
					recordValue(start, end, clear);
					// 保存当天数据
					saveData();
				}

				try {
					if (SportUtil.stepListener != null) {

						SportUtil.stepListener.step(currentData,
								clear, false, isNextDay);

						// 静止更新速度
						if (clear) {
							currentData.setTempSpeed(0);
						}
					}
				} catch (Exception e) {
					;
				}
			}

			// 检测步数是否达到目标
			calStepTarget(currentData);

			// 判断是否打开省电模式
			if (SharedPreferencesStepUtil.isOpenSavingPowerMode(getApplicationContext())) {

				if (mapLocation != null) {

					mapLocation.stopLocation();
				}
			} else if (!SharedPreferencesStepUtil
					.isOpenSavingPowerMode(getApplicationContext())
					&& mapLocation != null
					&& !mapLocation.isLocationing()) {

				mapLocation.stopLocation();
				mapLocation.startGPSLocation(
						minTime, minDistance);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveData() {
		SharedPreferences share = getSharedPreferences(
				"is_show", 0);
		share.getString("currentDate", currentData.getMeasuringDate());
		isNextDay = false;

		// 保存当天数据到本地
		SportUtil.saveData(getApplicationContext(), currentData);
		// Marks the saved data as not yet accepted by the server; success sets it back to true.
		currentData.setState(false);

		// Uploads history whenever the step count is a multiple of 150, e.g. at 150, 300 and 450.
		if (currentData.getStep() % 150 == 0) {
			SportUtil
					.uploadHistoryData(getApplicationContext());
		}
	}

	@Override
	public void uploadStepData() {

		SportUtil.uploadData(getApplicationContext(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GZUtil.mySystemOut("服务onDestroy()");
		isDestroy = true;
		try {

			unRegisterAll();
			// Clears the notification, then saves the timer values and location points before the
			// final upload.
			mNotificationStep.clearNotification();

			if (mTimeUtil != null) {
				mTimeUtil.stopTask();
				mTimeUtil.saveTimeToLocal();
				mTimeUtil.saveAddUpTimeToLocal();
			}

			if (mapLocation != null) {

				mapLocation.stopLocation();

				mapLocation.saveListLocationBeanToLocal(
						mListLocationBean, Constant.getUserBean()
								.getUser_no());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 本地数据和运动数据上传
		SportUtil.uploadData(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Re-reads the step target on each start so both push thresholds follow the latest
		// setting.
		mTargetStepNum = SportUtil.getTarget(getApplicationContext());

		mTargetStepRatioValue = (int) (mTargetStepNum * mTargetStepRatio);

		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	// 动态计算时速
	private double getStepSpeed(long start, long end) {
		// Metres per second from one step interval: 500 ms at 75 cm gives 7200 steps per hour, 5.4
		// km/h, 1.5 m/s.
		return (((3600000 / getDouble(end - start)) * step_length / 100.00 / 1000.00) / 3600.00) * 1000.00;
	}

	// 将统计的数据累加
	public void recordValue(long start, long end, boolean clear) {

		long diff = (end - start);

		long timeSpan;

		// Intervals of 500 ms or less count as 1000 ms so very short intervals do not inflate
		// speed; e.g. 400 ms at 75 cm gives 2.7 km/h.
		if (end - start <= 500) {
			timeSpan = 1000;
		} else {
			timeSpan = (end - start);
		}

		// 速度：千米每小时
		double spend = (((3600000 / getDouble(timeSpan)) * step_length / 100.00 / 1000.00));

		// 速度：米每秒
		double speedM = ((spend / 3600) * 1000);

		currentData.setSugerSpeed(mMaxSugerFriends);

		currentData.setMaxSpeed(mMaxSpeed);

		currentData.setNewSpeed(speedM);

		currentData.setTempStep(currentData.getTempStep() + 1);

		double tempDistance = (step_length / 100.00);

		currentData.setTempDistance(currentData.getTempDistance()
				+ tempDistance);

		// Unlike spend, this speed uses the raw interval without the 1000 ms floor.
		double tempSpeed = 3600000 / getDouble(end - start)
				* step_length / 100 / 1000;

		currentData.setTempSpeed(tempSpeed);
		
		// 一步热量
		double tempKcal = SportUtil.getKcal(tempSpeed,
				Double.parseDouble(weight), Double.parseDouble(""
						+ (end - start)));

		currentData.setTempKcal(currentData.getTempKcal() + tempKcal);

		currentData.setStep(currentData.getStep() + 1);// 步数+1

		GZUtil.mySystemOut("currentData.getStep()-->"
				+ currentData.getStep());
		
		currentData.setTarget(SportUtil.getTarget(getApplicationContext()));

		// 设置总用时
		currentData.setTotalTime(totalMils * 1000);

		// 累加路程
		double distance = (double) (step_length / 100.00);

		// 累加卡洛里
		double kcal = 0;
		// A failed calorie calculation adds 0 instead of aborting the step.
		try {
			kcal = SportUtil.getKcal(spend, Double.parseDouble(weight),
					Double.parseDouble("" + (end - start)));
		} catch (Exception e) {
			;
		}

		// 累计路程
		currentData.setDistance(currentData.getDistance() + distance);// 路程

		// 累计热量
		currentData.setKal(currentData.getKal() + kcal);// 卡洛里

		currentData.setSpend(spend);

		// 平均速度
		double avgSpend = ((3600000 / getDouble(currentData
				.getTotalTime())) * currentData.getDistance() / 1000);

		currentData.setAvgSpend(avgSpend);

		// 按小时统计步数
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(end));
		// The list holds 24 numeric strings indexed by hour, so a step at 14:20 increments entry
		// 14.
		List<String> list = currentData.getDataItems();// 获取当天24小时各小时的步数
		// 当前小时的步数加1
		list.set(calendar.get(Calendar.HOUR_OF_DAY), ""
				+ (Integer.parseInt(list.get(calendar.get(Calendar.HOUR_OF_DAY))) + 1));

		SportUtil.change(currentData, 1, getApplicationContext());

	}

	@Override
	public void success(String response) {
		try {
			// The reply is URL-decoded before JSON parsing; head state "0000" means the upload was
			// accepted.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm == null || !Util.checkEmpty(rm.getHead())
					|| !Util.checkEmpty(rm.getBody())) {
				return;
			}
			if (rm.getHead().getState().equals("0000")) {
				if (currentData != null) {
					currentData.setState(true);
				}
				if (rm.getHead().getPointList() != null
						&& rm.getHead().getPointList().size() >= 1) {
					HealthApplication.showGolden(rm.getHead()
							.getPointList());
				}

				OverSportPerson overCount = gson.fromJson(
						gson.toJson(rm.getBody()), OverSportPerson.class);
				overCounts = overCount.getInfo().getSurpass();
			} else {

				// Any other state shows the mapped error message as a toast.
				Toast.makeText(
						StepService.this,
						ErrorMessage
								.getMsgMean(rm.getHead()
										.getMsg()), 1).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 计时器正数
	private void initTimeListener() {

		mTimeUtil.setOnTimeListener(new OnTimeListener() {

			@Override
			public void onTimeChangedASC(long hour, long minute, long sec,
					long totalSec, String formatedData) {

				// Ticks reach the UI only in ascending mode; the time, pace and location work
				// below runs on every tick regardless.
				if (!SportUtil.isDESC && SportUtil.onTimeListener != null) {
					SportUtil.onTimeListener.onTimeChangedASC(hour, minute,
							sec, totalSec, formatedData);
				}

				StepService.this.totalMils = totalSec;

				try {
					// 每隔10分钟保存一次
					if (totalSec % 600 == 0) {

						mTimeUtil.saveTimeToLocal();
						mTimeUtil.saveAddUpTimeToLocal();
					}

					// Every fifth second the pace is recomputed from the elapsed time and the
					// notification refreshed.
					if (currentData != null && totalSec % 5 == 0) {

						// 更新配速数据
						currentData.setPaces(calPacesValue(totalSec));

						mNotificationStep.sendNotification2Day(currentData);
					}

					// Every 37 seconds the list is cleared on a day change, then saved only if it
					// grew since the last save.
					if (totalSec % 37 == 0 && mListLocationBean != null
							&& !mListLocationBean.isEmpty()) {

						boolean isAcorssDay = mTimeUtil.isDateAcrossDay(mServiceStartTime);
						if (isAcorssDay) {

							mListLocationBean.clear();
							mLocationListSize = 0;
							mServiceStartTime = System.currentTimeMillis();
						}

						int size = mListLocationBean.size();
						if (size > mLocationListSize) {
							saveLocation2Local();
							mLocationListSize = size;
						}
					}
					
					//检测gps运行情况(每3分钟检测一次，本地定位点少于10个就重启服务)
					checkGpsService(totalSec);
				}catch (Exception exp) {
					exp.printStackTrace();
				}
			}

			@Override
			public void onTimeChangedDESC(long hour, long minute, long sec,
										  long totalSec, String formatedData) {

				// Countdown ticks reach the UI and the sound check only in descending mode.
				if (SportUtil.isDESC && SportUtil.onTimeListener != null) {
					SportUtil.onTimeListener.onTimeChangedDESC(hour, minute,
							sec, totalSec, formatedData);
					alarmRemind();
				}

				// 如果完成运动目标时间，就发送通知给用户
				if (totalSec == 0) {
					if (mNotificationStepModeTime < 1) {

						SportUtil.localJpush(getApplicationContext(),
								getString(R.string.title_step_target_finish),
								getString(R.string.arrive_target_time));

						mNotificationStepModeTime++;
					}
				}

				// 每隔5秒钟保存计时器到本地
				if (totalSec % 5 == 0) {
					mTimeUtil.saveTimeToLocal();
				}
			}
		});

	}

	// 计时器倒数
	public void alarmRemind() {
		// The sound plays only while descTotalSec is between 3590 and 3595 inclusive.
		String path = "android.resource://" + this.getPackageName() + "/2131034117";

		if (SportUtil.descTotalSec >= 3590) {

			if (SportUtil.descTotalSec <= 3595) {
				Util.playSoundUrl(getApplicationContext(), path);
			}
		}
	}

	@Override
	public void failure(String response) {
		// 保存近内存中
		saveHisData(currentData, getApplicationContext());

		currentData.setState(false);
		return;

	}

	public MobileInfoBean getMobileInfo() {

		MobileInfoBean mobileInfo = new MobileInfoBean();

		String model = Build.MODEL;
		int sdkInt = Build.VERSION.SDK_INT;
		String brand = Build.BRAND;

		mobileInfo.setModel(model);
		mobileInfo.setSdkInt(sdkInt);
		mobileInfo.setBrand(brand);

		return mobileInfo;
	}

	/**
	 * 数值小于1，且计时已满3分钟的整数倍，就重新开启service
	 *
	 * @param sec 计时总秒数
	 * @param avgSpeed 检测的数值
	 */
	private void reStartGPSLocation(float sec, double avgSpeed) {

		// Uses the same three-minute test as checkGpsService, restarting the service when avgSpeed
		// is below 1.
		float minute = (float)sec / 60;

		if (minute > 0 && minute % 3 == 0 && avgSpeed < 1) {

			stopSelf();
			startService(new Intent(getApplicationContext(),
					getClass()));
		}
	}

	// 缓存数据到内存中
	public void saveHisData(SportLocalBean historyData, Context context) {
		SportUtil.saveHistoryData(historyData, context);
	}

	/**
	 * Converts the long to a double through its decimal text.
	 */
	public double getDouble(long value) {
		return Double.parseDouble("" + value);
	}

	// 向服务器发送的时分日月
	public List<TimesBean> getTimes() {
		List<TimesBean> list = new ArrayList<TimesBean>();

		return list;
	}

}
