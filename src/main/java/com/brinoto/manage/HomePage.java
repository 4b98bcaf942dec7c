/*
 * Hosts the main screen: four tab buttons switch between four fragments in one container, and
 * delayed handler messages run the start-up work a little after the layout shows. onCreate resets
 * the shared counters in Constant, creates the DAO and the Volley queue, builds the tabs, and
 * queues messages 60 and 66. Message 61 is sent on every resume and on some tab clicks; it reads
 * the static autoPub flag to jump to the third tab. onTabSelect keeps the mTabs and fragments
 * arrays in step through one shared index. The back key, the location callbacks and onDestroy tidy
 * up the activity, the media player and the queue.
 */
package com.brinoto.manage;

import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.ScoreBean;
import com.brinoto.manage.fragment.MainFragmentClass;
import com.brinoto.manage.fragment.MainFragmentH;
import com.brinoto.manage.fragment.MainFragmentMy;
import com.brinoto.manage.fragment.MainFragmentPub;
import com.brinoto.manage.login.LoginQuick;
import com.brinoto.manage.receiver.PushDemoReceiver;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.MediaUtil;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.UpdateManager;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.db.HealthOperateDao;

import java.util.List;

/**
 * @Description : 首页
 */
public class HomePage extends BaseActivity implements AMapLocationListener {
	public static boolean autoPub=false;
	/**
	 * Static flags shared with other classes; autoPub is set outside this class and read by
	 * message 61, while hasSplash and rubblishInfo are only ever cleared here, in message 60.
	 */
	public static boolean hasSplash=false;
	public static List<ScoreBean> rubblishInfo =null;
	private LocationManagerProxy mLocationManagerProxy;
	private MainFragmentH msgFragment;
	private MainFragmentClass classFragment;
	private MainFragmentMy myFragment;
	private MainFragmentPub pubFragment;
	/**
	 * Same order as mTabs (home, class, pub, my), so one index picks both the button and its
	 * fragment.
	 */
	private Fragment[] fragments;
	private ImageButton[] mTabs;
	/**
	 * Tab chosen by the latest click; it becomes currentTabIndex only once the switch goes
	 * through, which keeps the two apart when the login gate blocks the third tab.
	 */
	private int index;
	private ImageView iv_my_tips;
	private String province,city,district;
	public RelativeLayout realBottom;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	private int currentTabIndex;
	private HealthOperateDao dao = null;
	public RequestQueue mQueue = null;
	private int statusBarHeight = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//状态栏透明
		if (Util.checkTran()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_main);
		// Resets the shared counters and flags in Constant each time the main screen is created,
		// so unread totals start from zero until they are fetched again.
		Constant.activityRun = 1;
		Constant.cloceWeb = 0;
		Constant.ChatUnread=0;
		Constant.MyPointTotal=0;
		Constant.MyMsg=0;
		autoPub=false;
		dao = new HealthOperateDao(this, true);
		mQueue = Volley.newRequestQueue(this);
		initView();
		initTab();
		pageInfo("11");
		// Start-up work is delayed: message 60 runs after 800 ms and message 66 after 1200 ms, so
		// the first frame is drawn before either runs.
		mHandler.sendEmptyMessageDelayed(60, 800);
		mHandler.sendEmptyMessageDelayed(66,1200);
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		mTabs = new ImageButton[4];
		mTabs[0] = (ImageButton) findViewById(R.id.btn_home);
		mTabs[1] = (ImageButton) findViewById(R.id.btn_class);
		mTabs[2] = (ImageButton) findViewById(R.id.btn_pub);
		mTabs[3] = (ImageButton) findViewById(R.id.btn_my);
		iv_my_tips = (ImageView) findViewById(R.id.iv_my_tips);
		// The first button is marked selected to match initTab, which shows msgFragment, while
		// currentTabIndex starts at 0.
		mTabs[0].setSelected(true);
	}
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				dismissDialog();
				break;
			case 2:
				dismissDialog();
				break;
			// Opens a notice stored in Constant.storageNotice through PushDemoReceiver, when
			// Util.checkEmpty passes for it.
			case 66:
				if (Util.checkEmpty(Constant.storageNotice)){
					PushDemoReceiver.jumpToMesg(HomePage.this,false,Constant.storageNotice);
				}
				break;
			// Any exception from setting the tag is swallowed, so the update check below still
			// runs; the two splash statics are cleared in the same try block.
			case 60:
				try {
					Util.setAlientTag(HomePage.this);
					hasSplash=false;
					rubblishInfo =null;
				}catch(Exception e){}
				// The extra defaults to true, so the update check is skipped only when the caller
				// passes fromLogin=false.
				if(getIntent().getBooleanExtra("fromLogin", true)) {
					//检查更新
					UpdateManager.getUpdateManager().checkAppUpdate(HomePage.this,
							false,false);
				}
				break;
			// Consumes autoPub only once: the flag is cleared before the tab click, so resuming
			// again does not switch tabs again. The click goes through the third button's own
			// click handling, which includes the login gate.
			case 61:
				if(autoPub){
					autoPub=false;
					if ((myFragment!=null)){
						myFragment.refresh(true);
					}
					mTabs[2].performClick();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化fragment和tab
	 */
	private void initTab() {
		msgFragment = new MainFragmentH();
		classFragment = new MainFragmentClass();
		myFragment = new MainFragmentMy();
		pubFragment = new MainFragmentPub();
		// Only msgFragment and classFragment are added up front; the third and fourth are added
		// the first time their tab is chosen.
		fragments = new Fragment[] { msgFragment, classFragment,pubFragment,myFragment};
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, msgFragment)
				.add(R.id.fragment_container, classFragment)
				.hide(classFragment).show(msgFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs 100 ms after every resume, so a flag that another screen set while this one was
		// hidden is acted on when the user comes back.
		mHandler.sendEmptyMessageDelayed(61, 100);
	}
	
	/**
	 * 刷新个人中心消息
	 */
	public void refleshData() {
		// Badge rule: it shows when Constant.MyMsg is positive, or else when either local unread
		// count from the DAO is positive; for example MyMsg=0, system=0, health=3 makes it
		// visible.
		int unReadMsgCountLocal = dao.getSysUnreadCount();
		int unReadHealthMsgCountLocal = dao.getHealthUnreadCount();
		if (Constant.MyMsg>0){
			iv_my_tips.setVisibility(View.VISIBLE);
		}else{
			if(unReadMsgCountLocal>0||unReadHealthMsgCountLocal>0){
				iv_my_tips.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE, so the badge keeps its place in the layout.
				iv_my_tips.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setImgVisible(){
		iv_my_tips.setVisibility(View.VISIBLE);
	}

	/**
	 * button点击事件
	 * 
	 */
	public void onTabSelect(View view) {
		// Home and the fourth button also queue message 61, so an autoPub request is checked when
		// those tabs are chosen.
		switch (view.getId()) {
		case R.id.btn_home:
			index = 0;
			mHandler.sendEmptyMessageDelayed(61, 100);
			break;
		case R.id.btn_class:
			index = 1;
			break;
		case R.id.btn_pub:
			index = 2;
			break;
		case R.id.bottom_my:
			index = 3;
			mHandler.sendEmptyMessageDelayed(61, 100);
			break;
		}
		if (index==2){
			// The third tab needs a saved mobile number; without one the LoginQuick screen opens
			// with type 2, and the current tab and selection stay as they were.
			if (!Util.checkEmpty(PrefTool.getStringData("mobilePhone", ""))) {
				startActivity(new Intent(this, LoginQuick.class).putExtra("type", 2));
				onStartAnimTop(HomePage.this);
			} else {
				// Hides the visible fragment and shows the chosen one instead of replacing it, so
				// each fragment keeps its views and state; choosing the tab already shown skips
				// the transaction.
				if (currentTabIndex != index) {
					FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
					trx.hide(fragments[currentTabIndex]);
					if (!fragments[index].isAdded()) {
						trx.add(R.id.fragment_container, fragments[index]);
					}
					// commitAllowingStateLoss does not throw if the click arrives after the
					// activity state was saved.
					trx.show(fragments[index]).commitAllowingStateLoss();
				}
				mTabs[currentTabIndex].setSelected(false);
				mTabs[index].setSelected(true);
				currentTabIndex = index;
			}
		}else{
			if (currentTabIndex != index) {
				FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				if (!fragments[index].isAdded()) {
					trx.add(R.id.fragment_container, fragments[index]);
				}
				trx.show(fragments[index]).commitAllowingStateLoss();
			}
			mTabs[currentTabIndex].setSelected(false);
			mTabs[index].setSelected(true);
			currentTabIndex = index;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit: a press at t=0 shows the toast, one at t=1500
			// exits, while one at t=2500 shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(R.string.main_exit_toast);
				exitTime = System.currentTimeMillis();
			} else {
				Constant.activityRun = 2;
				// Before finishing, marks the media player cancelled and stops any playback; a
				// failure to stop is ignored so the exit still finishes.
				HealthApplication.getInstance().exitApp();
				MediaUtil.hasCancel=true;
				try{
					MediaUtil mediaUtil = MediaUtil.getMediaUtil();
					mediaUtil.stopPlay();
				}catch(Exception e){

				}
				onFinishAnim(HomePage.this);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Sets activityRun to 2 and stops the Volley queue's dispatchers; the delayed handler
		// messages are not removed here.
		Constant.activityRun = 2;
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Saves the first fix as "province#city#district" under the key "address", then stops
		// updates, so only one fix is ever stored per request.
		province=aLocation.getProvince();
		city=aLocation.getCity();
		district=aLocation.getDistrict();
		PrefTool.putStringData("address", province+"#"+city+"#"+district);
		stopLocation();
	}

	public void getHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible window frame is taken as the status bar height.
		statusBarHeight = frame.top;
	}

	private void stopLocation(){
		try {
			if (mLocationManagerProxy!=null) {
				mLocationManagerProxy.removeUpdates(HomePage.this);
				mLocationManagerProxy.destroy();
			}
			// The field is cleared even when it was already null, so a second call skips the
			// unregister and destroy steps.
			mLocationManagerProxy=null;
		}catch(Exception e){
		}
	}

	int currentNum=0;
}
