/*
 * Runs the pedometer screen: it shows steps, time, distance, pace, calories and goal progress,
 * draws the day's GPS track on an AMap map, and starts or stops the step service. onCreate binds
 * the views and then posts initLogicCode 200 ms later. If the activity is still alive by then,
 * initLogicCode checks the device number with the server, loads the locally stored day data,
 * rebuilds the saved track in the background and shows the lock-screen-step and power-saving
 * prompts. After that, updates arrive through the static listener fields of SportUtil: step()
 * refreshes counts and progress, onTimeChangedASC refreshes the timer and pace, and the lat/lng
 * listener redraws the route. Those listeners are set while the window has focus and cleared when
 * it loses focus, and mSportLocalBean carries the latest day data that the step, pace and progress
 * code all read.
 */
package com.brinoto.manage.sport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.ErrorMessage;
import com.brinoto.manage.bean.MyLocationBean;
import com.brinoto.manage.bean.NewSportStepBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.SportLocalBean;
import com.brinoto.manage.bean.SportRecordBean;
import com.brinoto.manage.sport.service.LockScreenStepService;
import com.brinoto.manage.sport.service.OnTimeListener;
import com.brinoto.manage.sport.service.StepService;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.GZUtil;
import com.brinoto.manage.util.HttpResponse;
import com.brinoto.manage.util.HttpUtil;
import com.brinoto.manage.util.MapLocation;
import com.brinoto.manage.util.NetworkUtil;
import com.brinoto.manage.util.ShareUtil;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.TimeUtil;
import com.brinoto.manage.util.Util;

import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives timer ticks as an OnTimeListener and step updates as a MyStepListener; both roles are
 * handed to SportUtil's static fields in onCreate and setListeneres.
 */
public class StepModelAll extends StepModelBase implements
		OnTimeListener,
		MyStepListener {
	
	// activtiy:
	/**
	 * 地图
	 */
	private MapView mMapView=null;
	/**
	 * Map controller taken from mMapView in initAmap; every marker, polyline and camera call goes
	 * through it, so initComponent must run before any drawing.
	 */
	private AMap mAmap=null;
	
	/**
	 * Built in initComponent with the current user number; initData reads today's stored location
	 * beans from it to rebuild the track.
	 */
	private MapLocation mapLocation=null;
	/**
	 * Passed as the isFirst argument when parseStepData calls step(); nothing in this class
	 * changes it.
	 */
	private boolean  isFirstStopKm=true;
	/**
	 * parseStepData resets this to 1 in its finally block, whatever the server answered.
	 */
	private int state=1;// 运动状态 1，准备 2，开始 3，结束
	private LinearLayout ll_pauseAndStart;
	
	// top:
	private View title;
	/**
	 * Its height, minus the height of ll_pauseAndStart, is added to the map height to size the
	 * share screenshot in onClick.
	 */
	private LinearLayout layout_step_contrl;

	/**
	 * 小地图
	 */
	private CheckBox mCboxZoom = null;

    /**
     * Overlay shown while power-saving mode is on and hidden when it is turned off; setSavingMode
     * and the two overlay animations drive it.
     */
    private View over_img;
    private HealthSmartImageView overImage;
    private Button btnStart,btnPause,btnEnd;

    private View mLayoutMap = null;
	private View mLayoutStepTimeTop = null;
	private View mLayoutModuleStepControl = null;

	/**计步*/
	private TextView mTvStepNumber = null;
	private TextView mTvStepNumberTop = null;
	/**时间*/
	private TextView mTvTime = null;
	private TextView mTvTimeTop = null;
	/**公里*/
	private TextView mTvKm = null;
	/**配速*/
	private TextView mTvSpeed = null;
	/**卡路里*/
	private TextView mTvCal = null;
	
	/**
	 * Zoom level used when locationCurrent moves the camera to a single fix; mapDrawLineSection
	 * passes the same value as a literal 16f.
	 */
	private final int mMapZoom = 16;

	private ImageView mPowerSaving;
    private ImageView close_saving;
	private SportLocalBean mSportLocalBean;
	//自己定义的表示大头针的图
	private int[] mapMarkArry=null;
	
	/**
	 * Placeholder goal that onResume replaces with SportUtil.getTarget; it is both the progress
	 * bar maximum and the divisor in setProgressStep.
	 */
	private int mTargetStepNumber = 10000;

	private ProgressBar mPbar = null;
	private ProgressBar mPbarTop = null;
	private TextView mTvFinishRate = null;
	private TextView mTvStepTarget = null;
	
	final int maxProgress = 100;//进度最大值
	
	//GPS 
	private ViewGroup mLayoutGPSignal = null;
	/**
	 * Number of signal bars inflated by initGPSignal and the upper bound that setGpsSignal clamps
	 * to.
	 */
	final int mSignalNum = 5;//信号格数
	private GPSInfoes mGPSInfoes = null;
	
	/**
	 * Section parameter passed to MapLocation.getSectionLatLngs whenever the track is split into
	 * polylines.
	 */
	private final int mDistanceSection = 500;
	
	// 保存原始地址，开始和结束
	private MyLocationBean myLocationBeanStart=new MyLocationBean();
	private MyLocationBean myLocationBeanEnd=new MyLocationBean();
	
	//自动检测锁屏计步权限
	private CheckLockStepUtil mCheckLockStepUtil = null;
	
	//自动检测锁屏计步权限提醒Dialog
	private MyAlertDialog myAlertDialog = null;
	
	public static boolean isFirst = true;
	/**
	 * Set in onDestroy; the delayed initLogicCode checks it so that a screen closed within the 200
	 * ms delay does no network or UI work.
	 */
	private boolean mDestory = false;

	/**
	 * Counts lat/lng callbacks; the route is redrawn only when this is a multiple of 3.
	 */
	private int mMapDrawLineNumber = 0;
	
	private Button mBtnLockScrCheck = null;
	
	/**
	 * Day data rebuilt from the server record in parseStepData.
	 */
	private SportLocalBean slb = null;
	
	/**
	 * Volley queue created in onCreate before checkDeviceId can add to it, and stopped in
	 * onDestroy.
	 */
	private RequestQueue mQueue;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step_all);
		/**
		 * 初始化网络连接队列(从队列中去除网络请求并执行请求)
		 */
		mQueue= Volley.newRequestQueue(this);
		// Registers this activity for step updates before any UI initialisation, so updates can
		// arrive as soon as the service reports.
		SportUtil.stepListener=this;
		// 获取时间
		nowDate=TimeUtil.getCurrentDate();
		initTitleBar(getString(R.string.title_activity_step), "190");
		
		//右上方的监测编号
		initTopBtnView();
		//地图的大头针
		mapMarkArry=getMapMarkRes();
		
		//地图
		mMapView = (MapView) findViewById(R.id.map);
		//创建 Bundle
		mMapView.onCreate(savedInstanceState);
		
		initComponent();//初始化控件
		
		initListener();//初始化监听
		
		// Deferring business logic by 200 ms lets the layout and map finish creation first;
		// initLogicCode re-checks mDestory because the activity may be gone by then.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initLogicCode();//程序逻辑处理
			}
		}, 200);
		
	}

	/**
	 * 初始化动画锁屏Dialog
	 */
	private void initLockScreenDlg() {
		// Shown after the lock-screen check reports "unsupported". Its button saves the
		// open-screen mode before calling myStartService, so that call also starts
		// LockScreenStepService.
		final MyAlertDialogLockScrStep mLockScrStepDialog = new MyAlertDialogLockScrStep(
				StepModelAll.this);
		mLockScrStepDialog.show();
		mLockScrStepDialog.setTopBg(R.drawable.bg_top_orange_unspport_full_global);
		Spanned spanStr = Html.fromHtml(getString(R.string.info_auto_open_screen_unsuport));
		mLockScrStepDialog.setExplainText(spanStr);
		Button btnAction = mLockScrStepDialog.getActionBtn();
		btnAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLockScrStepDialog.dismiss();
				//保存打开计步权限
				LockScreenStepUtil.saveOpenScreenMode(getApplicationContext());
				myStartService();
			}
		});
	}
	
	/**
	 * 初始化省电模式
	 */
	private void initSavingPowerMode() {
		//初始化省电模式
		boolean isSaving = SharedPreferencesStepUtil.isOpenSavingPowerMode(this);
		// Only an enabled mode is restored, without animation; when the mode is off nothing is
		// changed and the overlay keeps its layout visibility.
		if (isSaving) {
			setSavingMode(isSaving, false);
		} 
	}	
	
	/**
	 * 检查设备编号
	 */
	private void checkDeviceId() {
		// Posts the device number and the current local step count; the reply is handled by
		// dealWithOp. A network error only closes the loading dialog and shows a toast, so
		// counting continues locally.
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/pedometer/checkTodayDeviceNo";
			StringZipRequest request = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dealWithOp(response);
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println("检测设备错误-->" + error.toString());
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					// LinkedHashMap keeps insertion order, so deviceNo precedes currentSteps in
					// the encoded body.
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					params.put("deviceNo", SportUtil.getDeviceId(getApplicationContext()));
					// 正在计步步数
					int step = (int) SportUtil.getLocalData(StepModelAll.this).getStep();
				    //当前定步
					params.put("currentSteps", step+"");
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(request);
		} catch (Exception e) {
			GZUtil.mySystemOut("检测登录设备异常！！！");
			e.printStackTrace();
			dismissDialog();
		}
	}
	
	/**
	 * 根据返回值来拆分数据
	 * @param response
	 */
	public void dealWithOp(String response){
		// URL-decodes the reply before Gson parses it. When the head state matches the expected
		// success code, info.currentDate is saved to the "is_show" preferences. If the device
		// passes the check, the GPS reminder may follow; if not, a dialog offers to move today's
		// counting to this device. Any exception just closes the dialog, and the loading dialog is
		// always dismissed in finally.
		try {
			dismissDialog();
			String s = URLDecoder.decode(response,"UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if(rm!=null&&Util.checkEmpty(rm.getHead())&&Util.checkEmpty(rm.getBody())){
				if(rm.getHead().getState().equals("0000")){
					dismissDialog();
					String jsonBody = gson.toJson(rm.getBody());
					JSONObject jsonObj = new JSONObject(jsonBody);
					JSONObject jsonObj1 = jsonObj.optJSONObject("info");
					boolean isAvailable = jsonObj1.optBoolean("isAvailable");
					String currentDate = jsonObj1.getString("currentDate");
					// commit writes the date synchronously, before the branch below can start
					// other work.
					SharedPreferences sp=getSharedPreferences("is_show", Activity.MODE_PRIVATE);
					sp.edit().putString("currentDate", currentDate).commit();
					if(isAvailable){//检测通过
						// The GPS reminder is suppressed while power-saving mode has set
						// isRemindGps to false.
						if(SportUtil.isRemindGps){
							setGpsState();
						}
					}else{
						dismissDialog();
						showMsgDialog("检测到今日您已用过其它设备计步，确认要切换设备进行计步么？");
					}
				}else{
					dismissDialog();
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			}else {
				dismissDialog();
				showToast(rm.getHead().getMsg());
			}							
		} catch (Exception e) {
			dismissDialog();
		}finally{
			dismissLoadingDialog();
		}
	}
	//弹出对话框
	private void showMsgDialog(String msg){
		// initConfirmDailogMul returns the confirm and cancel buttons in that order; cancel is
		// hidden, so confirming, which switches the device via requestOtherStepData, is the only
		// action offered.
		Button[] btns = initConfirmDailogMul(msg,3);
		Button btnOk=btns[0],btnCancel=btns[1];
		btnCancel.setVisibility(View.GONE);
		if(btns!=null&&btnOk!=null&&btnCancel!=null){
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					requestOtherStepData();//请求数据
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
		}
	}
	
	/**
	 * 初始化逻辑
	 */
	private void initLogicCode() {
		// The order matters: initData sets mSportLocalBean before setProgressStep reads it, and
		// setListeneres runs last so callbacks find the views already filled. The device check
		// runs only when a network is present.
		if(!mDestory){//  没有销毁 执行业务
			//检查设备编号(联网验证)
			if(Util.hasNetwork(getApplicationContext())){
				checkDeviceId();
			}
			initData();
			initSavingPowerMode();//初始化省电模式
			initCheckedLockScreen();//检测锁屏计步权限
			initLockScrStepCheckCbox();
			setListeneres();
			setProgressStep();
		}
	}

	/**
	 * One-off location fix, used when no stored track exists. The camera move and the animated pin
	 * are applied only with a network connection, because the map tiles need it; the fix is saved
	 * as start and end only if those are still unset.
	 */
	private void locationCurrent() {
		final MapLocation location=new MapLocation(this);
		location.startLocation();
		location.setOnLocationStateListenr(new MapLocation.OnLocationStateListenr() {
			
			@Override
			public void onLocationSuccess(MyLocationBean bean,AMapLocation aMapLocation) {
				if (NetworkUtil.isConnectionNetwork(getApplicationContext())) {
					// 设置位置
					location.moveToPoint(mAmap, bean, mMapZoom);

					//地图赋予大头针
					markerMap(mAmap, bean, mapMarkArry);
				}
				// 保存原始定位点 开始和结束
				if(myLocationBeanStart.getLatitude()==0&&myLocationBeanStart.getLongitude()==0){
					myLocationBeanStart=bean;
				}
				if(myLocationBeanEnd.getLatitude()==0&&myLocationBeanEnd.getLongitude()==0){
					myLocationBeanEnd=bean;
				}
			}
			
			@Override
			public void onLocationFinish() {
				location.stopLocation();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// 如果开始了,那他也要重新拿一个监听
						boolean isServiceRunning = SportUtil.isServiceRunning(
								getApplicationContext(), StepService.class.getName());
						if (isServiceRunning) {
							myStopService();
							myStartService();
						}
					}
				}, 200);
				location.setOnLocationStateListenr(null);
			}
			
			@Override
			public void onLocationFail(int errorCode) {
			}
		});
	}
	
	/**
	 * 初始化右上方的监测编号
	 */
	public void initTopBtnView() {
		// 设置点击事件
		btnRight.setText("计步历史");
		btnRight.setVisibility(View.VISIBLE);
		title = findViewById(R.id.topbar);
		title.findViewById(R.id.line).setVisibility(View.GONE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),SportHistoryActivity.class);
				startActivityForResult(intent, 0);
				BaseHomeActivity.onStartAnim(StepModelAll.this);
			}
		});
	}

	private void getIntentValue() {
	}
	
	private void initComponent() {
		// getIntentValue is empty, so no extras are read from the launching intent.
		getIntentValue();
		over_img = findViewById(R.id.over_img);

		overImage= (HealthSmartImageView) over_img.findViewById(R.id.over);
		close_saving = (ImageView) over_img.findViewById(R.id.close_saving);


		mTvStepNumber = (TextView) findViewById(R.id.tv_step_number);
		mTvStepNumberTop = (TextView) findViewById(R.id.tv_step_number_top);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvTimeTop = (TextView) findViewById(R.id.tv_time_top);
		mTvKm = (TextView) findViewById(R.id.tv_km);
		mTvSpeed = (TextView) findViewById(R.id.tv_speed);
		mTvCal = (TextView) findViewById(R.id.tv_cal);



        btnStart = (Button) findViewById(R.id.btn_start_full);
        btnPause = (Button) findViewById(R.id.btn_pause);
        btnEnd = (Button) findViewById(R.id.btn_sop);
		ll_pauseAndStart = (LinearLayout) findViewById(R.id.ll_pauseAndStart);
		layout_step_contrl = (LinearLayout) findViewById(R.id.layout_step_contrl);
		mLayoutModuleStepControl = findViewById(R.id.layout_module_step_control);

		mLayoutMap = findViewById(R.id.layout_map);
		mLayoutStepTimeTop = findViewById(R.id.layout_step_time_top);
		mCboxZoom = (CheckBox) findViewById(R.id.cbox_zoom);
		mBtnLockScrCheck = (Button) findViewById(R.id.btn_lock_scr_check);

		// Requires Constant.getUserBean() to be set; its user number scopes which stored location
		// beans this MapLocation reads.
		mapLocation = new MapLocation(this, true, Constant.getUserBean().getUser_no());
		//记步省电模式的开关
		mPowerSaving = (ImageView) findViewById(R.id.power_save);
				

		// Clicks go to this activity's onClick. btnStart has no case there, so only super.onClick
		// handles it.
		btnStart.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnEnd.setOnClickListener(this);

		mPowerSaving.setOnClickListener(this);
        close_saving.setOnClickListener(this);

		mPbar = (ProgressBar) findViewById(R.id.pbar);
		mPbarTop = (ProgressBar) findViewById(R.id.pbar_top);
		mTvFinishRate = (TextView) findViewById(R.id.tv_finish_rate);
		mTvStepTarget = (TextView) findViewById(R.id.tv_step_target);

		mLayoutGPSignal = (ViewGroup) findViewById(R.id.layout_gps_signal);

		// 定位信息:
		initAmap();

		mGPSInfoes = new GPSInfoes(getApplicationContext());
		initGPSignal();
		
	}
	
	
	//出现节能图标的动画
	private void startOverSpeedAnim() {
		AnimationSet animSet = (AnimationSet) AnimationUtils.loadAnimation(
				this, R.anim.step_over_show);
		over_img.startAnimation(animSet);
		animSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				over_img.clearAnimation();
			}
		});
	}
	//隐藏效果的动画
	private void closeOverSpeedAnim() {
		//在xml文件中声明一个动画的样式，animSet是对应的一个对象
		AnimationSet animSet = (AnimationSet) AnimationUtils.loadAnimation(
				this, R.anim.step_over_hide);
		over_img.startAnimation(animSet);
		//监听动画的变换情况，变换结束后执行
		animSet.setAnimationListener(new Animation.AnimationListener() {
			//监听动画的一系列状态
			@Override					
			public void onAnimationStart(Animation animation) {					
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画监听结束后隐藏
				over_img.setVisibility(View.GONE);
				over_img.clearAnimation();
			}
		});
	}
	
	/**
	 * 抖动效果
	 * @param view
	 */
	private void animWaggle(View view){
		if(view!=null){		
			AnimationSet animSet = new AnimationSet(true);
			animSet.setDuration(350);
			animSet.setInterpolator(new CycleInterpolator(3));
			Animation rotateAnim = new RotateAnimation(-7, 7, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animSet.addAnimation(rotateAnim);
			view.startAnimation(animSet);
			animSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});			
		}
	}
	

	/**
	 * The zoom checkbox switches between the enlarged and normal map and hides the power-saving
	 * button while the map is enlarged. The recheck button clears the stored check result, so
	 * initCheckedLockScreen shows the check dialog again.
	 */
	private void initListener() {
		mCboxZoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setMapSize(isChecked);	
				if (isChecked) {//地图大小控制是否匹配父容器
					mPowerSaving.setVisibility(View.GONE);
				} else {
					mPowerSaving.setVisibility(View.VISIBLE);
				}
			}
		});
		mBtnLockScrCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckLockStepUtil.clearChecked(getApplicationContext());
				initCheckedLockScreen();
			}
		});
		
		mGPSInfoes.setOnGpsSignalListener(new GPSInfoes.OnGpsSignalListener() {
			
			@Override
			public void onSuccess(float avgSnr, int event, int SatelliteNumber) {
				int signalNumber;
				if (avgSnr < 10) {
					signalNumber = 0;
				} else if (avgSnr >= 10 && avgSnr < 20) {
					signalNumber = 1;
				} else if (avgSnr >= 20 && avgSnr < 30) {
					signalNumber = 2;
				} else if (avgSnr >= 30 && avgSnr < 40) {
					signalNumber = 3;
				} else if (avgSnr >= 40 && avgSnr < 50) {
					signalNumber = 4;
				} else {
					signalNumber = 5;
				}
				setGpsSignal(signalNumber);
			}
		});
		
	}
	
	
	/**
	 * Init GPS Signal
	 */
	private void initGPSignal() {
		// Removing old children first keeps repeated calls from stacking extra bars; the loop
		// inflates mSignalNum weak bars.
		mLayoutGPSignal.removeAllViews();
		
		for (int i = 0; i < mSignalNum; i++) {
			View signalView = View.inflate(this, R.layout.gps_signal_weak, null);
			
			mLayoutGPSignal.addView(signalView);
		}
	}
	
	/**
	 * Set GPS Signal
	 * @param signalNumber
	 */
	private void setGpsSignal(int signalNumber) {
		// Clamps the count to 0..mSignalNum and then colours the bars. A count at or above the
		// child count fills every bar, 0 leaves every bar weak, and otherwise the first
		// signalNumber bars are strong; for example 3 of 5 makes indices 0–2 strong and 3–4 weak.
		if (signalNumber < 0) {
			signalNumber = 0;
		} else if (signalNumber > mSignalNum) {
			signalNumber = mSignalNum;
		}
		if (mLayoutGPSignal != null) {
			int childCount = mLayoutGPSignal.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childView = mLayoutGPSignal.getChildAt(i);
				if (childView != null) {
					View signalView = childView.findViewById(R.id.v_signal);
					if (signalView != null) {
						if (signalNumber >= childCount) {
							signalView.setBackgroundResource(R.drawable.shape_gps_signal_strong_bg);//信号满格
						} else if (signalNumber == 0) {
							signalView.setBackgroundResource(R.drawable.shape_gps_signal_weak_bg);//信号最弱
						} else if (signalNumber > 0) {
							if (i < signalNumber) {
								signalView.setBackgroundResource(R.drawable.shape_gps_signal_strong_bg);
							} else {
								signalView.setBackgroundResource(R.drawable.shape_gps_signal_weak_bg);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Asks the server to move today's counting to this device. On success the returned day record
	 * goes to parseStepData; on failure the dialog closes and the user is asked to restart.
	 */
	private void requestOtherStepData(){
		initDailog();
		Map<String, String> param = new LinkedHashMap<>(1);
		param.put("deviceNo", SportUtil.getDeviceId(getApplicationContext()));
		HttpUtil.post(Constant.URL_MAIN + "/api/pedometer/updateTodayDeviceNo",StringZipRequest.createParam(param), new HttpResponse(){

			@Override
			public void success(String response) {
				parseStepData(response);
			}

			@Override
			public void failure(String code) {
				dismissDialog();
				showToast("数据同步失败,请重新启动。");
			}
		});
	}
	
	/**开启GPS*/
	private void setGpsState() {
		// Acts only when GPS is off. The two-argument super dialog is used, not the one-argument
		// override below, and its confirm button is relabelled to open the system GPS settings.
		if (!NetworkUtil.isGpsEnable(getApplicationContext())) {
			Button btn = null;
			btn=super.initConfirmDailogEvent2(getString(R.string.gps_open_info), 3);
			if(btn!=null){
				btn.setText(getString(R.string.go_setting));
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismisPDialog();
						NetworkUtil.openGPSSetting(getApplicationContext());
					}
				});
			}
		}
	}
	
	/**
	 * Test Data
	 * @return
	 */
	private List<MyLocationBean> getMapTestData() {
		List<MyLocationBean> list = new ArrayList<MyLocationBean>();
		LatLng point1 = new LatLng(40.001221, 116.456151);
		LatLng point2 = new LatLng(39.995949, 116.480328);
		
		LatLng point3 = new LatLng(39.995957, 116.480334);
		LatLng point4 = new LatLng(39.998863, 116.477877);
		LatLng point5 = new LatLng(39.996393, 116.480618);
		LatLng point6 = new LatLng(39.894966, 116.321337);
		LatLng point7 = new LatLng(39.862993, 116.344931);

		MyLocationBean bean1 = new MyLocationBean();
		bean1.setLatitude(point1.latitude);
		bean1.setLongitude(point1.longitude);
		bean1.setSpeed(5d);
		
		MyLocationBean bean2 = new MyLocationBean();
		bean2.setLatitude(point2.latitude);
		bean2.setLongitude(point2.longitude);
		bean2.setSpeed(5d);
		
		MyLocationBean bean3 = new MyLocationBean();
		bean3.setLatitude(point3.latitude);
		bean3.setLongitude(point3.longitude);
		bean3.setSpeed(4d);
		
		MyLocationBean bean4 = new MyLocationBean();
		bean4.setLatitude(point4.latitude);
		bean4.setLongitude(point4.longitude);
		bean4.setSpeed(2d);
		
		
		MyLocationBean bean5 = new MyLocationBean();
		bean5.setLatitude(point5.latitude);
		bean5.setLongitude(point5.longitude);
		bean5.setSpeed(7d);
		
		MyLocationBean bean6 = new MyLocationBean();
		bean6.setLatitude(point6.latitude);
		bean6.setLongitude(point6.longitude);
		bean6.setSpeed(1d);
		
		MyLocationBean bean7 = new MyLocationBean();
		bean7.setLatitude(point7.latitude);
		bean7.setLongitude(point7.longitude);
		bean7.setSpeed(8d);
		
		list.add(bean1);
		list.add(bean2);
		list.add(bean3);
		list.add(bean4);
		
		return list;
	}
	
	/**
	 * 初始化地图
	 */
	private void initAmap() {
		// The map is set up once: zoom buttons are hidden and a camera listener with empty bodies
		// is attached.
		if (mAmap == null) {
			mAmap = mMapView.getMap();//获取实例
			mAmap.getUiSettings().setZoomControlsEnabled(false);//设置地图缩放按钮是否显示 
			mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
				
				@Override
				public void onCameraChangeFinish(CameraPosition cp) {
				}
				
				@Override
				public void onCameraChange(CameraPosition arg0) {
				}
			});
			
		}

	}
	private void setMapSize(boolean isMatchParent) {
		// An enlarged map hides the step control module with an animation and shows the compact
		// top step/time strip; the normal size reverses both.
		int visibilityTop = View.GONE;
		if (isMatchParent) {
			visibilityTop = View.VISIBLE;
		}
			//判断展示的动画
			if(isMatchParent){
				hiddeAnimation(mLayoutModuleStepControl, null);
			}else{
				showAnimation(mLayoutModuleStepControl, null);				
			}
			mLayoutStepTimeTop.setVisibility(visibilityTop);//设置小地图
	}
	/**
	 * 地图创建大头针
	 * @param amap
	 * @param bean
	 * @param imgResIdes 图片资源
	 */
	public void markerMap(AMap amap,MyLocationBean bean, int... imgResIdes) {
		// Returns without drawing if the map or bean is null or no image is given. Several images
		// become icon frames that the marker cycles through, with period(1) setting the cycle
		// rate, and the marker is draggable.
		if (amap == null || bean == null || imgResIdes.length < 1) {
			return;
		}
		LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		//标记拖动
		options.draggable(true);
		//设置大头针的样式
		ArrayList<BitmapDescriptor> listBmps = new ArrayList<BitmapDescriptor>();
		for (int i = 0; i < imgResIdes.length; i++) {
			listBmps.add(BitmapDescriptorFactory.fromResource(imgResIdes[i]));
		}
		/**
		 * 设置多张图片轮替
		 */
		options.icons(listBmps);
		//动画
		options.period(1);
		//添加大头针到地图
		Marker marker = amap.addMarker(options);
		if (marker != null) {
			marker.showInfoWindow();			
		}
	}
	
	private void markerMap(MyLocationBean bean, int imgResId) {
		// Single-icon variant that always draws on mAmap; resource ids below 1 are rejected.
		if (bean == null || imgResId < 1) {
			return;
		}
		LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		options.draggable(true);
		options.icon(BitmapDescriptorFactory.fromResource(imgResId));
		
		Marker marker = mAmap.addMarker(options);
		if (marker != null) {
			marker.showInfoWindow();			
		}
	}
	
	
	private Polyline getMapLine() {
		// Adds an empty polyline to the map and then styles it blue, 3 dp wide; the caller
		// supplies the points.
		PolylineOptions lineOpts = new PolylineOptions();
		Polyline polyline = mAmap.addPolyline(lineOpts);
		polyline.setColor(Color.parseColor("#057dff"));//设置曲线颜色
		polyline.setWidth(Util.dip2px(getApplicationContext(), 3));//设置曲线宽度
		return polyline;
	}

	private void mapDrawLineSection(List<List<LatLng>> points) {
		// Clears all overlays, then pins the first point of the first section as the start and
		// saves it as the origin. A track of exactly one point only centres the camera there.
		// Otherwise each non-empty section becomes its own polyline, and the last point of the
		// last section gets the end pin and the camera; for example [[a,b],[c]] gives two lines, a
		// start pin at a and an end pin at c. Camera moves need a network connection.
		if (points != null && !points.isEmpty()) {
			mAmap.clear();//	清空地图上的所有覆盖物：
			int size = points.size();
			int lastIndex = size - 1;
			LatLng firstLatLng = null;
			List<LatLng> firstLines = points.get(0);
			if (firstLines != null && !firstLines.isEmpty()) {
				firstLatLng = firstLines.get(0);
			}
			
			//地图添加大头针
			if (firstLatLng != null) {
				MyLocationBean firstBean = new MyLocationBean();
				firstBean.setLatitude(firstLatLng.latitude);
				firstBean.setLongitude(firstLatLng.longitude);
				markerMap(firstBean, R.drawable.step_start);
				
				// 保存origin
				myLocationBeanStart=firstBean;
				
				

				if (size == 1 && firstLines.size() == 1) {

					// 修复定位中心点
					if (NetworkUtil.isConnectionNetwork(getApplicationContext())) {
						LatLng latLng = new LatLng(firstBean.getLatitude(), firstBean.getLongitude());
						CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 16f);
						mAmap.moveCamera(update);
					}
					
					return;//非画线
				}
			}
			
			LatLng lastLatLng = null;
			List<LatLng> lastLines = points.get(lastIndex);
			if (lastLines != null && !lastLines.isEmpty()) {
				lastLatLng = lastLines.get(lastLines.size() - 1);
				
				
				if (lastLatLng != null) {
					MyLocationBean endBean = new MyLocationBean();
					endBean.setLatitude(lastLatLng.latitude);
					endBean.setLongitude(lastLatLng.longitude);
					
				}
			}
			
			//地图画线
			for (int i = 0; i < size; i++) {
				List<LatLng> lines = points.get(i);
				if (lines == null || lines.isEmpty()) {
					continue;
				}
				Polyline polyLine = getMapLine();
				polyLine.setPoints(lines);
			}
			
			if (lastLatLng != null) {
				MyLocationBean endBean = new MyLocationBean();
				endBean.setLatitude(lastLatLng.latitude);
				endBean.setLongitude(lastLatLng.longitude);
				markerMap(endBean, R.drawable.step_end);
				//设置地图中心点
				if (NetworkUtil.isConnectionNetwork(getApplicationContext())) {
					LatLng latLng = new LatLng(endBean.getLatitude(), endBean.getLongitude());
					//移动地图到某一点坐标
					CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 16f);
					mAmap.moveCamera(update);
				}
				
				
				
			}
		}
	}

	public void saveData() {
		// Appends the current day bean to the shared Constant.allBean list.
		Constant.allBean.add(mSportLocalBean);
	}


	public void initView() {
		//开启记步
		SportUtil.flag = true;
		
	}

	
	
	
	/**
	 * Stops the step service and GPS status updates, and stops the lock-screen service if its mode
	 * is saved. Location updates are left running, and the pause button returns to the "start"
	 * label and style.
	 */
	private void myStopService(){

		SportUtil.stopSportService(getApplicationContext());
		//停止GPS监听
		mGPSInfoes.removeGpsStatusListener();
		
		//关闭动画锁屏计步服务
		if (LockScreenStepUtil.isOpenScreenMode(getApplicationContext())) {
			GZUtil.stopService(getApplicationContext(), LockScreenStepService.class);
		}
			
		//停止计步,但不停止定位,
		btnPause.setText("开始");
		btnPause.setBackgroundResource(R.drawable.btn_reds);
	}

	/**
	 * Mirror of myStopService: starts the step service, GPS status updates and, if enabled, the
	 * lock-screen service, then shows the "pause" state.
	 */
	private void myStartService(){

		SportUtil.startSportService(getApplicationContext());
		mGPSInfoes.addGpsStatusListener();
		
		//开启动画锁屏计步服务
		if (LockScreenStepUtil.isOpenScreenMode(getApplicationContext())) {
			GZUtil.startService(getApplicationContext(), LockScreenStepService.class);
		}
		
		btnPause.setText("暂停");
		btnPause.setBackgroundResource(R.drawable.step_pause);
	}
	@Override
	public Button initConfirmDailogEvent2(String text) {
		Button btnOK = null;
		if (!isFinishing()) {
			try {
				if (pDialog != null) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					pDialog = null;
				}
				pDialog = new Dialog(StepModelAll.this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(StepModelAll.this).inflate(
						R.layout.dialog_view_cofirm, null);
				TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
				textView.setText(text);
				Button btnCancel = (Button) diaView
						.findViewById(R.id.btn_cancel);
				btnOK = (Button) diaView.findViewById(R.id.btn_ok);
				btnOK.setVisibility(View.VISIBLE);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(SportUtil.flag){
						}
						if (pDialog != null) {
							pDialog.cancel();
						}
					}
				});
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {
			}
		}
		return btnOK;
	}
	@Override
	public Button initConfirmDailogEvent3(String text) {
		Button btnOK = null;
		if (!isFinishing()) {
			try {
				if (pDialog != null) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					pDialog = null;
				}
				pDialog = new Dialog(StepModelAll.this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(StepModelAll.this).inflate(
						R.layout.dialog_view_cofirm, null);
				TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
				textView.setText(text);
				Button btnCancel = (Button) diaView
						.findViewById(R.id.btn_cancel);
				btnOK = (Button) diaView.findViewById(R.id.btn_ok);
				btnOK.setVisibility(View.VISIBLE);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (pDialog != null) {
							pDialog.cancel();
						}
					}
				});
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {
			}
		}
		return btnOK;
	}
	private void parseStepData(String response){
		// Turns the server's day record into a SportLocalBean. An "empty" message builds a zeroed
		// bean with a 10000 goal, but that bean is not saved or shown. A real record is copied
		// field by field, and only when its date is today or later is it saved locally, the
		// service restarted and the UI refreshed through step(). The finally block always resets
		// state, closes the dialog and may show the GPS reminder.
		try {
			String s = URLDecoder.decode(response,"UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if(rm!=null&&Util.checkEmpty(rm.getBody())&&Util.checkEmpty(rm.getHead())){
				NewSportStepBean headBean = gson.fromJson(gson.toJson(rm
						.getBody()), NewSportStepBean.class);
				SportRecordBean bean = headBean.getInfo();
				
				if(rm.getHead().getState().equals("0000")){
					if("empty".equals(rm.getHead().getMsg())){
						slb = new SportLocalBean();
						slb.setAvgSpend(0d);//平均时速
						slb.setDistance(0d);//距离
						slb.setKal(0d);//卡路里
						slb.setSpend(0d);//花费
						slb.setTarget(10000d);//目标步数
						slb.setTotalTime(0l);//总时间
						slb.setUserId(Constant.getUserBean().getId());//用户id
						slb.setStep(0d);
					}else{
						bean = headBean.getInfo();
						slb = new SportLocalBean();
						slb.setAvgSpend(Double.valueOf(bean.getAvgSpeed()));
						slb.setDataItems(bean.getDataItems());
						slb.setDistance(Double.valueOf(bean.getDistance()));
						slb.setKal(Double.valueOf(bean.getKilCalorie()));
						slb.setMeasuringDate(bean.getMeasuringDate());
						slb.setSpend(Double.valueOf(bean.getAvgSpeed()));
						slb.setStep(Double.parseDouble(bean.getRealStepCnt()));
						slb.setState(false);
						slb.setTarget(Double.valueOf(bean.getTargetStepCnt()));
						slb.setPointItems(bean.getPointItems());
						try {
							if(bean.getCostTime()!=null){
								// Cost time arrives in hours and is converted to milliseconds:
								// "1.5" becomes 1.5 × 3,600,000 = 5,400,000.
								slb.setTotalTime((long) (Double.parseDouble(bean.getCostTime())*60f*60*1000));
							}else{
								//为了防止服务器做除数为0的计算
								long costTime = (long)(Double.parseDouble(bean.getDistance())/Double.parseDouble(bean.getAvgSpeed())*60*60);
								if(bean.getAvgSpeed().equals("0.00")){
									costTime=0;
								}
								slb.setTotalTime(costTime);
							}
						} catch (Exception e) {}
						slb.setStep(Double.parseDouble(bean.getRealStepCnt()));
						// Records dated earlier than today are ignored, so only today's or a later
						// day's data replaces the local store.
						if(SportUtil.getDate(null).equals(slb.getMeasuringDate())||SportUtil.isFeture(slb.getMeasuringDate())){
							//先把数据保存在本地
							SportUtil.saveData(this,slb);
							// The restart, with the pause label set explicitly after it,
							// guarantees the service reads the freshly saved data and the button
							// shows "pause".
							myStopService();
							//重新开启
							myStartService();
							btnPause.setText("暂停");
							btnPause.setBackgroundResource(R.drawable.step_pause);
							//更新显示
							step(slb, true, isFirstStopKm, false);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			state = 1;
			dismissDialog();
			if(SportUtil.isRemindGps){
				setGpsState();
			}
		}
	}
	
	/**
	 * 步数监听变化
	 */
	@Override
	public void step(SportLocalBean bean, boolean clear,boolean isFirst,boolean isNextDay) {
		// Adds 0.5 and truncates, so 1234.6 steps display as 1235. Calories are truncated to whole
		// numbers, and distance in metres becomes kilometres with two decimals, so 1530 shows
		// "1.53". The clear, isFirst and isNextDay flags are not read here.
		DecimalFormat df = new DecimalFormat("0.00");

		//计步
		mSportLocalBean = bean;
		
		//UI展示(计步器)
		int step = (int) (bean.getStep() + 0.5);
		mTvStepNumber.setText("" + step);
		mTvStepNumberTop.setText("" + step);
		//卡路里
		mTvCal.setText("" + (int) bean.getKal());
		//公里
		//距离(米)
		String km = df.format(bean.getDistance() / 1000d);
		mTvKm.setText(km);
		setProgressStep();
	}
	
	
	
	private void initData() {
		//设置ActivityUI的数据


		mSportLocalBean = SportUtil.getLocalData(this);
		boolean isServiceRunning = SportUtil.isServiceRunning(getApplicationContext(), StepService.class.getName());
		if(isServiceRunning){
			btnPause.setText("暂停");
			btnPause.setBackgroundResource(R.drawable.step_pause);
		}else{
			btnPause.setText("开始");
			btnPause.setBackgroundResource(R.drawable.btn_reds);
		}
		TimeUtil timeUitl = new TimeUtil(getApplicationContext());
		String time = timeUitl.getFormatedTimeMsOrHms();
		mTvTime.setText(time);
		
		SportLocalBean bean = SportUtil.getLocalData(getApplicationContext());
		if (bean != null) {
			int step = (int) (bean.getStep() + 0.5);
			String stepStr = step + "";
			//步数
			mTvStepNumber.setText(stepStr);
			mTvStepNumberTop.setText(stepStr);
			//时间\配速
			String paces = calPacesValue(timeUitl.getCurrentSec());
			mTvSpeed.setText(paces);
			//卡路里
			DecimalFormat dfcal = new DecimalFormat("0.00");
			String kal = dfcal.format(bean.getKal());
			mTvCal.setText(((int)bean.getKal()) + "");
			mTvTime.setText(time);
			mTvTimeTop.setText(time);
			
			//地图画线
					new AsyncTask<Void, Void, List<List<LatLng>>>() {
  
						@Override
						protected List<List<LatLng>> doInBackground(Void... params) {
							List<List<LatLng>> listPointsSection = MapLocation.getSectionLatLngs(MapLocation.getLatLngList(mapLocation.getLocalListLocationBean(TimeUtil.getCurrentDate(), Constant.getUserBean().getUser_no()), false), mDistanceSection);
							return listPointsSection;
						}
  
						@Override
						protected void onPostExecute(List<List<LatLng>> result) {
							if (NetworkUtil.isConnectionNetwork(getApplicationContext())) {
								mapDrawLineSection(result);
							}
							if (result == null || result.isEmpty()) {
								if (NetworkUtil.isConnectionNetwork(getApplicationContext())) {
									locationCurrent();
								}
								return;
							}
							//获取到一天的所有点	
							int outSize = result.size();
							//如果大小块点的结合不为空
							List<LatLng> listFirst = result.get(0);
							List<LatLng> listEnd = result.get(outSize - 1);
							if (listFirst != null && !listFirst.isEmpty()) {
								LatLng firstLatLng = listFirst.get(0);
								MyLocationBean firstBean = new MyLocationBean();
								firstBean.setLatitude(firstLatLng.latitude);
								firstBean.setLongitude(firstLatLng.longitude);
								// 保存原始定位点
								// 保存origin
								myLocationBeanStart = firstBean;
							}
							
							if (listEnd != null && !listEnd.isEmpty()) {
								int inEndSize = listEnd.size();
								LatLng endLatLng = listEnd.get(inEndSize - 1);
								MyLocationBean endBean = new MyLocationBean();
								endBean.setLatitude(endLatLng.latitude);
								endBean.setLongitude(endLatLng.longitude);
								myLocationBeanEnd = endBean;
							}
							
						}
					}.execute();
			
			DecimalFormat dfKm = new DecimalFormat("0.00");
			String km = dfKm.format(bean.getDistance() / 1000d);
			mTvKm.setText(km);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.power_save:
			//打开省电模式
			setSavingMode(true, true);
			break;
		case R.id.btn_pause: {
			String value = btnPause.getText().toString();
			// The button's label is the pause state: "暂停" means the service is running and a click
			// stops it, while "开始" starts it.
			if (value.equals("暂停")) {
				btnPause.setText("开始");
				btnPause.setBackgroundResource(R.drawable.btn_reds);
				myStopService();
				break;
			}
			if (value.equals("开始")) {
				btnPause.setText("暂停");
				btnPause.setBackgroundResource(R.drawable.step_pause);
				myStartService();
			}
			break;
		}
		case R.id.btn_sop: {
			// Sharing needs the network. The bean is reloaded first so the share text and
			// screenshot use the latest stored steps.
			if (!Util.hasNetwork(getApplicationContext())) {
				showToast("无有效网络连接，请检查您的网络设置!");
				break;
			}
			initDailog();
			mSportLocalBean = SportUtil.getLocalData(getApplicationContext());
			final ShareUtil shareUtil = new ShareUtil();
			final String context = "【康迅360】走走降血糖，我走了"
					+ (int) mSportLocalBean.getStep() + "步敢来挑战么？";
			// The screenshot starts below the title bar and covers the map plus the control block
			// minus the pause/start row; for example 800 + (300 − 100) = 1000 px. Heights are read
			// on the UI thread before the background task starts.
			final int top = title.getHeight();
			//截图高度:地图加上控制区(不含暂停/开始按钮)
			final int shootHeight = mMapView.getHeight()
					+ (layout_step_contrl.getHeight() - ll_pauseAndStart.getHeight());
			new AsyncTask<Void, Void, File>() {

				@Override
				protected File doInBackground(Void... params) {
					File file = shareUtil.shoot(StepModelAll.this, shootHeight, top, mSportLocalBean);
					return file;
				}

				@Override
				protected void onPostExecute(File file) {
					// The screenshot path is stored as the track before the image and share text
					// are uploaded.
					mSportLocalBean.setTrack(file.getAbsolutePath());
					shareUtil.uploadImage(file, StepModelAll.this, mSportLocalBean, context);
				}
			}.execute();
			break;
		}
		case R.id.close_saving:
			//关闭省电模式
			setSavingMode(false, true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置省电模式
	 * @param isSaving 是否打开
	 * @param anim 是否显示动画
	 */
	private void setSavingMode(boolean isSaving, boolean anim) {
		// Turning the mode on stops GPS reminders, shows the overlay, hides the power-saving
		// button and saves the choice. Turning it off re-enables reminders and shows the button;
		// with animation the overlay hides after its animation and the button shakes 150 ms later,
		// and without animation the overlay hides at once.
		if (isSaving) {
			SportUtil.isRemindGps = false;
			over_img.setVisibility(View.VISIBLE);
			mPowerSaving.setVisibility(View.GONE);
			if (anim) {
				startOverSpeedAnim();
			}
			SharedPreferencesStepUtil.openSavingPowerMode(this);
		} else {
			SportUtil.isRemindGps = true;
			mPowerSaving.setVisibility(View.VISIBLE);
			if (anim) {
				closeOverSpeedAnim();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						animWaggle(mPowerSaving);
					}
				}, 150);
			} else {
				over_img.setVisibility(View.GONE);
			}
			SharedPreferencesStepUtil.closeSavingPowerMode(this);
		}
	}
	
	public void firstState() {
		// Shows only the single start button.
		ll_pauseAndStart.setVisibility(View.GONE);
		btnStart.setVisibility(View.VISIBLE);
	}
	
	public void secondState() {
		// Shows the pause/end pair, with the pause label following whether StepService is running.
		ll_pauseAndStart.setVisibility(View.VISIBLE);
		btnStart.setVisibility(View.GONE);
		boolean isServiceRunning = SportUtil.isServiceRunning(getApplicationContext(), StepService.class.getName());
		if (isServiceRunning) {
			btnPause.setText("暂停");
			btnEnd.setText("结束");
		} else {
			btnPause.setText("开始");
			btnEnd.setText("结束");
		}
	}
	
	public void thirdState() {
		// Shows "start" and turns the end button into a share button.
		ll_pauseAndStart.setVisibility(View.VISIBLE);
		btnStart.setVisibility(View.GONE);
		btnPause.setText("开始");
		btnEnd.setText("分享");
	}
	
	private void setListeneres() {
		// Clears and then sets SportUtil's three static callbacks: the route listener, plus this
		// activity for time and steps. Any listener left from another screen is replaced.
		SportUtil.onLatLngListener = null;
		SportUtil.onTimeListener = null;
		SportUtil.myStepListener = null;
		SportUtil.onLatLngListener = mOnLatLngListener;
		SportUtil.onTimeListener = this;
		SportUtil.myStepListener = this;
	}
	
	private void stopListeneres() {
		// Detaches all three callbacks so background updates stop touching this screen's views.
		SportUtil.onLatLngListener = null;
		SportUtil.onTimeListener = null;
		SportUtil.myStepListener = null;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Callbacks and GPS status updates are active only while the window has focus, so dialogs
		// or other activities in front pause them.
		if (hasFocus) {
			setListeneres();
			mGPSInfoes.addGpsStatusListener();
		} else {
			stopListeneres();
			mGPSInfoes.removeGpsStatusListener();
		}
	}
	
	/***************************************************************************/
	/**
	 * 地图画线逻辑处理
	 */

	private MapLocation.OnLatLngListener mOnLatLngListener = new MapLocation.OnLatLngListener() {
		
		@Override
		public void onLatLngList(final List<LatLng> listLatLng,float kcalTotal) {
			// 每三次回调重新画一次线
			if(mMapDrawLineNumber % 3 == 0){
				new AsyncTask<Void, Void, List<List<LatLng>>>() {

					@Override
					protected List<List<LatLng>> doInBackground(Void... params) {
						List<List<LatLng>> list = MapLocation.getSectionLatLngs(listLatLng, mDistanceSection);
						return list;
					}

					@Override
					protected void onPostExecute(List<List<LatLng>> result) {
						mapDrawLineSection(result);
					}

				}.execute();
			}
			mMapDrawLineNumber++;
			
		}
	};
	
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		
		// The goal is refreshed first because it sets both progress bar maximums that
		// setProgressStep relies on.
		mTargetStepNumber = SportUtil.getTarget(this);
		mPbar.setMax(mTargetStepNumber);
		mPbarTop.setMax(mTargetStepNumber);
		setProgressStep();
		
		String targetStepNumberStr=String.format(getString(R.string.format_target_step), String.valueOf(mTargetStepNumber));
		mTvStepTarget.setText(targetStepNumberStr);
		
		
		// The GPS reminder is shown only when the network is not open and reminders are enabled.
		if(!NetworkUtil.isOpenNetwork(this)&&SportUtil.isRemindGps){
			setGpsState();
		}
		SportUtil.uploadHistoryData(getApplicationContext());
		// A running step service is started again to re-deliver its start request; a stopped
		// service stays stopped.
		boolean isServiceRunning = SportUtil.isServiceRunning(getApplicationContext(), StepService.class.getName());
		if (isServiceRunning) {
			SportUtil.startSportService(getApplicationContext());
		}
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//保存地图状态
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		GZUtil.mySystemOut("onStop()");
	}

	protected void onDestroy() {
		// Stopping the queue drops pending device checks. mDestory makes a still-pending
		// initLogicCode skip its work, and the MapView is destroyed to release its resources.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
		mDestory = true;
		//在activity执行onDestroy时执行 mapView.onDestroy() 实现地图生命周期管理
		mMapView.onDestroy();
	}
	
	@Override
	public void onTimeChangedASC(final long hour, final long minute,final long sec,final long totalSec,String formatedData) {
		DecimalFormat deft = new DecimalFormat("00");
		final String secStr = deft.format(sec);
		final String minuteStr = deft.format(minute);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String time = minuteStr + ":" + secStr;
					if (hour > 0) {
						time = hour+ ":" +minuteStr + ":" + secStr;
					}
					mTvTime.setText(time);
					mTvTimeTop.setText(time);

					//3 秒更新一次配速 
					if (totalSec % 3 == 0) {
						String paces = calPacesValue(totalSec);
						mTvSpeed.setText(paces);
					}

				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onTimeChangedDESC(long hour, long minute, long sec,long totalSec, String formatedData) {
		// Countdown ticks are received but not shown on this screen.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
	}
	
	
	/**
	 * 计算配速
	 */
	private String calPacesValue(double sec) {
		// Returns the default pace text when the elapsed time is under 1 second, no bean is loaded
		// or the distance is not positive. Otherwise it divides seconds by kilometres; for example
		// 600 s over 2000 m gives 300 s per km. The hour and minute parts from calDate are folded
		// into minutes, and any pace above 99 minutes is shown as 99 minutes 59 seconds.
		String s;
		if (sec < 1 || mSportLocalBean == null || mSportLocalBean.getDistance() <= 0) {
			s = getString(R.string.step_paces_default);
		} else {
			// 距离单位是:米
			double distanceKm = (mSportLocalBean.getDistance() / 1000);
			long secPaces = (long) (sec / distanceKm);
			
			DecimalFormat dft = new DecimalFormat("00");
			TimeUtil timeUtil = new TimeUtil(StepModelAll.this);
			TimeUtil.DateBean dateBean = timeUtil.calDate(secPaces);
			
			long hour = dateBean.getHour();
			long minute = dateBean.getMinute();
			long second = dateBean.getSec();
			
			long pacesMinute = hour * 60 + minute;
			String s2 = dft.format(second);
			if (pacesMinute > 99) {//配速分钟大于99 秒钟 用59代替
				s2 = "59";
			}
			if (pacesMinute > 99) {//只对分钟数进行限制
				pacesMinute = 99;
			}
			s = String.format(getString(R.string.format_paces), String.valueOf(pacesMinute), s2);
		}
		return s;
	}
	
	private void setProgressStep() {
		// Rounds the step count and uses it directly as progress, since the bar maximum is the
		// goal. The percentage is step / goal × 100 with two decimals, so 7500 of 10000 shows
		// "75.00"; values at or below 0 show "0" and values at or above 100 show "100".
		if (mSportLocalBean != null) {
			int curProgress = (int) (mSportLocalBean.getStep() + 0.5f);
			float rateStep = (float) curProgress / (float) mTargetStepNumber * 100;
			DecimalFormat dfcal = new DecimalFormat("0.00");
			String ftRateStep = dfcal.format(rateStep);
			if (rateStep <= 0) {
				ftRateStep = "0";
			} else if (rateStep >= 100) {
				ftRateStep = "100";
			}

			String rateStepStr=String.format(getString(R.string.format_finish_rate), ftRateStep);
			mTvFinishRate.setText(rateStepStr);
			
			mPbar.setProgress(curProgress);
			mPbarTop.setProgress(curProgress);

		}
	}
	
	
	/**
	 * 初始化锁屏Dialog
	 */
	private void initCheckedLockScreen() {
		// Runs only when the lock-screen check has not been recorded yet. The dialog opens in its
		// orange "skip" state while CheckLockStepUtil runs, and the result recolours it: supported
		// turns it green, unsupported turns it orange with a retry, and a too-short screen-off
		// shows a toast.
		boolean checkResult = CheckLockStepUtil.getChecked(getApplicationContext());
		if (!checkResult) {
			myAlertDialog = new MyAlertDialog(this);
			setCheckDialogSkip(myAlertDialog);
			myAlertDialog.show();
			
			mCheckLockStepUtil = new CheckLockStepUtil(this);
			mCheckLockStepUtil.setOnCheckListener(new CheckLockStepUtil.OnCheckListener() {
				
				@Override
				public void onCheckFinished(com.brinoto.manage.sport.CheckLockStepUtil.CheckResult result) {
					switch (result) {
					case support:
						setCheckDialogSupport(myAlertDialog);
						break;
					case unSupport:
						setCheckDialogUnsupport(myAlertDialog);
						break;
					case closeShort:
						Toast.makeText(getApplicationContext(), getString(R.string.lock_screen_short), Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
				}
			});
		}
	}
	
	/**
	 * 检测锁屏状态dialog(跳过)
	 * @param dialog
	 */
	private void setCheckDialogSkip(final MyAlertDialog dialog) {
		// Skipping stops the checker and records the check as done, so the dialog is not shown
		// again on later visits.
		if (dialog != null) {//橙色（检测前）
			dialog.setTopBg(R.drawable.bg_top_orange_full);
			dialog.setText(getString(R.string.info_check_text));
			Spanned expl = Html.fromHtml(getString(R.string.explain_check_text));
			dialog.setExplainText(expl);
			Button btnAction = dialog.getActionBtn();
			btnAction.setText(getString(R.string.text_skip));
			btnAction.setBackgroundResource(R.drawable.selector_btn_orange_bg);
			btnAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mCheckLockStepUtil.stopAll();
					CheckLockStepUtil.saveChecked(getApplicationContext());
					
				}
			});
		}
	}
	
	/**
	 * 检测锁屏状态dialog（不支持）
	 * @param dialog
	 */
	private void setCheckDialogUnsupport(final MyAlertDialog dialog) {
		// Records that lock-screen counting is unsupported and opens the dialog that offers the
		// open-screen mode instead.
		if (dialog != null) {//橙色（检测后不支持）
			dialog.setTopBg(R.drawable.bg_top_orange_unspport_full);
			dialog.setText(getString(R.string.info_check_unsuport));
			dialog.setExplainText(null);
			Button btnAction = dialog.getActionBtn();
			btnAction.setText(getString(R.string.text_now));
			btnAction.setBackgroundResource(R.drawable.selector_btn_orange_bg);
			btnAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					initLockScreenDlg();
					CheckLockStepUtil.saveSupportStep(getApplicationContext(), false);	
				}
			});
		}
	}

	private void initLockScrStepCheckCbox() {
		// The recheck button is hidden only when the check has been done and lock-screen counting
		// is supported.
		boolean isSupportLockStep = CheckLockStepUtil.isSupportLockStep(getApplicationContext());
		boolean isCheck = CheckLockStepUtil.getChecked(getApplicationContext());
		if (isSupportLockStep && isCheck) {
			mBtnLockScrCheck.setVisibility(View.GONE);
		} else {
			mBtnLockScrCheck.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 检测锁屏状态dialog（支持）
	 * @param dialog
	 */
	private void setCheckDialogSupport(final MyAlertDialog dialog) {
		// Confirming records that lock-screen counting is supported.
		if (dialog != null) {//绿色（检测后支持）
			dialog.setTopBg(R.drawable.bg_top_green_full);
			dialog.setText(getString(R.string.info_check_suport));
			dialog.setExplainText(null);
			Button btnAction = dialog.getActionBtn();
			btnAction.setBackgroundResource(R.drawable.selector_btn_green_bg);
			btnAction.setText(getString(R.string.text_ok));
			btnAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					CheckLockStepUtil.saveSupportStep(getApplicationContext(), true);	
				}
			});
		}
	}

	/**
	 * GPS step updates are received but not used on this screen.
	 */
	@Override
	public void onStepGPS(SportLocalBean bean) {}
}
