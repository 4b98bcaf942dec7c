/*
 * Runs the home screen: a drawer layout whose content frame holds FragmentHomeMain, plus a side
 * menu that shows account details and opens other screens. On create it posts a request for
 * account counts, and the reply fills the menu badges and sets the bean that guards the order,
 * report and red-packet links. Changing the head image runs as a chain of calls: choose dialog,
 * then gallery or camera, then crop, then save a PNG to external storage, then upload through
 * QiniuUploadUitls, then post the returned URL to the server, then update the views and the stored
 * user data. onActivityResult passes every result to BaseFragment instances first and then runs
 * this chain. Pressing back twice within two seconds exits the app.
 */
package com.brinoto.manage;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.ImageUploadDialog;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.AccountBean;
import com.brinoto.manage.bean.ErrorMessage;
import com.brinoto.manage.bean.MyHeadBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.fragment.BaseFragment;
import com.brinoto.manage.fragment.FragmentHomeMain;
import com.brinoto.manage.me.BloothDeviceUtil;
import com.brinoto.manage.me.CaptureActivity;
import com.brinoto.manage.me.ChangePassword;
import com.brinoto.manage.me.DeviceActivity;
import com.brinoto.manage.me.FeedBackActivity;
import com.brinoto.manage.me.HealthRecordActivity;
import com.brinoto.manage.me.MyManagerActivity;
import com.brinoto.manage.me.SettingActivity;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.QiniuUploadUitls;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity {
	/**
	 * Fragment that initDrawerLayout places in content_frame.
	 */
	private Fragment mFragmentMainContent = null;
	private DrawerLayout mDrawerLayout = null;
	public HealthSmartCircleImageView imgIcon;
	private RequestQueue mQueue;
	private RelativeLayout myReport, myTest, myManager, myDevice, myPwd,
			myTools, mySettings, myFeedback;
	private TextView myMobile, myName, mySign, myTestDesc, myReportDesc,tvStatus,myOrderCount,myRedCount;
	/**
	 * Stays null until loadData's reply parses, so onClick checks it before opening the order,
	 * report or red-packet pages.
	 */
	private AccountBean bean;
	private RelativeLayout ll_order,ll_red;
	private HealthSmartImageView head_bg;
	private RelativeLayout ll_img_bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the status bar translucent only when Util.checkTran returns true.
		if (Util.checkTran()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_home);
		// The queue must exist before loadData, which adds a request to it; onDestroy stops it.
		mQueue = Volley.newRequestQueue(this);
		initComponent();
		loadData();
		// Waits 500 ms, then starts the Bluetooth service only if the saved device address passes
		// Util.checkEmpty.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(Util.checkEmpty(BloothDeviceUtil.getDeviceAddress(HomeActivity.this))){
					BloothDeviceUtil.startService(HomeActivity.this);
				}
			}
		}, 500);
	}

	/**
	 * Sets up the drawer and places the main fragment before the side-menu views are bound.
	 */
	private void initComponent() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drwlayout);
		initDrawerLayout();
		assignLeftView();
	}


	/**
	 * Most rows send their clicks to this activity's onClick; the avatar instead opens the
	 * image-source dialog.
	 */
	private void assignLeftView() {
		ll_order=(RelativeLayout) findViewById(R.id.ll_order);
		ll_red=(RelativeLayout) findViewById(R.id.ll_red);
		myOrderCount=(TextView) findViewById(R.id.order_count);
		myRedCount=(TextView) findViewById(R.id.red_count);
		imgIcon = (HealthSmartCircleImageView) findViewById(R.id.main_photo_img);
		myName = (TextView) findViewById(R.id.me_nickname);
		myMobile = (TextView) findViewById(R.id.me_phone);
		mySign = (TextView) findViewById(R.id.me_document);
		myTestDesc = (TextView) findViewById(R.id.me_test_desc);
		myReportDesc = (TextView) findViewById(R.id.me_report_desc);
		btnRight=(TextView) findViewById(R.id.btn_right);
		myReport = (RelativeLayout) findViewById(R.id.my_report);
		myTest = (RelativeLayout) findViewById(R.id.my_test);
		myManager = (RelativeLayout) findViewById(R.id.my_manager);
		myDevice = (RelativeLayout) findViewById(R.id.my_device);
		myPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
		myTools = (RelativeLayout) findViewById(R.id.rl_tools);
		mySettings = (RelativeLayout) findViewById(R.id.my_setting);
		myFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		ll_img_bg=(RelativeLayout) findViewById(R.id.ll_img_bg);
		// Alpha 240 out of 255 leaves the menu header background almost opaque.
		ll_img_bg.getBackground().setAlpha(240);
		head_bg=(HealthSmartImageView) findViewById(R.id.head_img_bg);
		myReport.setOnClickListener(this);
		myTest.setOnClickListener(this);
		myManager.setOnClickListener(this);
		myDevice.setOnClickListener(this);
		myPwd.setOnClickListener(this);
		myTools.setOnClickListener(this);
		mySettings.setOnClickListener(this);
		mySign.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_red.setOnClickListener(this);
		myFeedback.setOnClickListener(this);
		imgIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showChooseDialog();
			}
		});
	}
	/**
	 * Each choice dismisses the dialog and starts an activity for a result, IMAGE_REQUEST_CODE for
	 * the gallery or CAMERA_REQUEST_CODE for the camera. onActivityResult then sends either result
	 * on to cropping.
	 */
	protected void showChooseDialog() {
		final ImageUploadDialog dialog = new ImageUploadDialog(this);
		TextView selectView = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);
		selectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT); 
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}
		});
		takePicture.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// If the camera can't be used, the user gets a toast and no intent starts.
				if(!CaptureActivity.isCameraCanUse()){
					showToast("您已禁用摄像头权限,请开启权限后重新扫描!");
				}else{
					Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Only when storage is mounted does the camera write to IMAGE_FILE_NAME in the
					// storage root, which is the file onActivityResult later reads for cropping.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
					}
					startActivityForResult(intent1, CAMERA_REQUEST_CODE);
				}
			}
		});
		dialog.show();
		// Cancel and dismiss both call dismissDialog, so the progress dialog closes whichever way
		// the chooser ends.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				dismissDialog();
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				dismissDialog();
			}
		});
	}
	private String  IMAGE_FILE_NAME = "9hao_mypicture.jpg";
	private String[] items = new String[] { "从相册中选择", "拍照" };
	/**
	 * Request codes 0 to 2 tell apart gallery, camera and crop results in onActivityResult.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Reads the PNG that getImageToView wrote. A successful upload passes the returned URL to
	 * doMidifyInfo, so the server record changes only after the upload succeeds.
	 */
	public void uploadImage(){
		File file = new File(Environment.getExternalStorageDirectory(), "9HealthHeadIcon.png");
		String filePath=file.getAbsolutePath();
		
		if(Util.checkEmpty(filePath)){
			// A path containing "http" is cut to start at its last "/1", so "…/http/1a.png"
			// becomes "/1a.png".
			if(filePath.contains("http")){
				filePath=filePath.substring(filePath.lastIndexOf("/1"));
			}
			QiniuUploadUitls.getInstance().uploadImage(filePath, new QiniuUploadUitls.QiniuUploadUitlsListener() {
				
				@Override
				public void onSucess(String fileUrl) {
					doMidifyInfo(fileUrl);
				}
				
				@Override
				public void onProgress(int progress) {
					
				}
				
				@Override
				public void onError(int errorCode, String msg) {
					System.out.println("msg::"+msg);
					// A message mentioning "token" is shown as a phone-clock problem; any other
					// failure, null message included, is shown as a network failure.
					if(Util.checkEmpty(msg)&&msg.contains("token")){
						showToast("手机时间有问题，请校正后重试!");
					}else{
						showToast("上传失败，请检查网络连接!");
					}
					dismissDialog();
				}
			});
		}
	}
	
	
	/**
	 * Shows the progress dialog and posts the uploaded image URL to the user-info endpoint.
	 * doWithSuc handles the reply; a network error or a thrown exception closes the dialog.
	 */
	private void doMidifyInfo(final String strP) {
		try {
			initDailog();
			String mUrl=Constant.URL_MAIN+"/api/user/info/m_info_field";
			StringZipRequest postRequest = new StringZipRequest(Method.POST, mUrl,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							doWithSuc(response, strP);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("信息修改失败,请检查网络连接!");
						}
					}) {
				
				@Override
				protected String getParamsNew() {
					// Holds a single "filePath" entry; createParam turns the map into the request
					// body.
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("filePath", strP);
					return StringZipRequest.createParam(params);
				}
				
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
		}
	}
	/**
	 * Decodes the URL-encoded reply and parses it into ResMsgNew. The body is turned back into
	 * JSON and parsed as MyHeadBean to get a typed object. State "0000" means success: both image
	 * views, Constant's user bean and the "user_head" preference get the new URL, so later refresh
	 * calls keep showing it.
	 */
	public void doWithSuc(String response, String strP) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			System.out.println("上传头像返回值-->"+s);
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				MyHeadBean myHeadBean = gson.fromJson(
						gson.toJson(rm.getBody()), MyHeadBean.class);
				if (rm.getHead().getState().equals("0000")) {
					imgIcon.setImageUrl(myHeadBean.getData());
					head_bg.setImageUrl(myHeadBean.getData(), R.drawable.center_my_family_head_icon);
					Constant.getUserBean().setHead_img(myHeadBean.getData());
					PrefTool.putStringData("user_head", myHeadBean.getData());
					showToast("恭喜,信息修改成功!");
				} else {
					// The server message is mapped through ErrorMessage.getMsgMean; any text
					// containing 异常 is replaced by a generic busy-server toast.
					String str=ErrorMessage.getMsgMean(rm.getHead().getMsg());
					if(str!=null&&str.contains("异常")){
						showToast("服务器繁忙，稍后再试吧!");
					}else{
						showToast(str);
					}
				}
			}
		} catch (Exception e) {
			showToast("头像修改失败!");
			e.printStackTrace();
		} finally {
			// Runs on every path, so the progress dialog closes even after a parse exception.
			dismissDialog();
		}
	}
	/**
	 * Asks for a 1:1, 320x320 crop; with return-data true the bitmap comes back in the "data"
	 * extra that getImageToView reads under RESULT_REQUEST_CODE.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置可裁剪的旋裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		// Replaces 9HealthHeadIcon.png in the storage root with the cropped bitmap as a lossless
		// PNG. If the file can't be created, it returns without writing.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				return;
			}
			Drawable drawable = new BitmapDrawable(photo);

			File file = new File(Environment.getExternalStorageDirectory(), "9HealthHeadIcon.png");
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fo = null;
			try {
				file.createNewFile();
				fo = new FileOutputStream(file);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			photo.compress(Bitmap.CompressFormat.PNG, 100, fo);
			try {
				fo.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 at start, so the first press
	 * always shows the toast.
	 */
	private long exitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A gap over 2000 ms shows the toast and resets the time. For example, presses at
			// 10000 and 11500 ms are 1500 apart and exit, while a press at 12500 after 10000 shows
			// the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(R.string.main_exit_toast);
				exitTime = System.currentTimeMillis();
			} else {
				Constant.activityRun = 2;
				HealthApplication.getInstance().exitApp();
				onFinishAnim(this);
				BloothDeviceUtil.stopBloothService(this);
			}
		} else {
			// Only non-back keys reach the superclass; back always returns true and is consumed.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Sets the same run flag as the exit path, then stops the queue's dispatchers before the
		// activity is destroyed.
		Constant.activityRun = 2;
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * 初始化侧滑导航
	 */
	private void initDrawerLayout() {
		// 设置滑动阴影效果
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		// 设置蒙板透明度
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);

		// 主界面的内容
		mFragmentMainContent = new FragmentHomeMain();
		// Placed into content_frame with replace.
		switchFragment(mFragmentMainContent);
	}

	// 关闭左侧菜单
	private void closeLeftMenu() {
		// Guards against being called before initComponent has found the drawer.
		if (mDrawerLayout != null)
			mDrawerLayout.closeDrawer(GravityCompat.START);
	}

	/**
	 * 主界面切换内容 针对所有需要侧滑的界面
	 * 
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment) {
		// The replace is not added to the back stack, so back presses reach onKeyDown instead of
		// popping fragments.
		if (null != fragment) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			ft.commit();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.me_document:
			startActivity(new Intent(this, HealthRecordActivity.class));
			break;
		case R.id.ll_order:
			if(bean != null){
				startActivity(new Intent(this, AnnouncementDetail.class).putExtra("title", "我的订单").putExtra("url", bean.getOrderUrl()));
			}
			break;
		case R.id.ll_red:
			if(bean != null && Util.checkEmpty(bean.getRedUrl())){
				startActivity(new Intent(this, AnnouncementDetail.class).putExtra("title", "我的红包").putExtra("url", bean.getRedUrl()));
			}
			break;
		case R.id.my_report:
			if(bean != null){
				startActivity(new Intent(this, AnnouncementDetail.class).putExtra("title", "体检报告").putExtra("url", bean.getReportUrl()));
			}
			break;
		case R.id.my_manager:
			startActivity(new Intent(this, MyManagerActivity.class));
			break;
		case R.id.my_device:
			startActivity(new Intent(this, DeviceActivity.class));
			break;
		case R.id.my_test:
			startActivity(new Intent(this, ChangePassword.class));
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.my_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.rl_pwd:
			startActivity(new Intent(this, ChangePassword.class));
			break;
		case R.id.rl_tools:
			startActivity(new Intent(this, HealthToolsActivity.class));
			break;
		default:
			break;
		}
		// Runs for every id, default included; the drawer closes 200 ms later, after the new
		// screen has started.
		onStartAnim(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				closeLeftMenu();
			}
		}, 200);
	}
	@Override
	protected void onResume() {
		// Refreshes on each resume, so a head image, phone number or nickname changed elsewhere
		// shows up here.
		super.onResume();
		refresh();
	}

	private void refresh() {
		// Without a head image, the background falls back to the default family icon and the
		// avatar view is left as it is.
		if (Util.checkEmpty(Constant.getUserBean().getHead_img())) {
			imgIcon.setImageUrl(Constant.getUserBean().getHead_img());
			head_bg.setImageUrl(Constant.getUserBean().getHead_img());
		}else{
			head_bg.setBackgroundResource(R.drawable.center_my_family_head_icon);
		}
		if (Util.checkEmpty(Constant.getUserBean().getMobile_phone())) {
			myMobile.setText(Constant.getUserBean().getMobile_phone());
		}
		if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
			myName.setText(Constant.getUserBean().getNick_name());
		}
	}
	
	/**
	 * Posts with an empty parameter map; the reply goes to dealWithResult, while an error only
	 * closes the dialog and leaves bean null.
	 */
	private void loadData() {
		try {
			initDailog();
			String mainUrl = Constant.URL_MAIN+"/api/health/home/getAccountInfoForHealthPplatform";
			StringZipRequest postRequest = new StringZipRequest(
					Method.POST, mainUrl, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithResult(response);
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(0);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Success needs state "0000" and a body that passes Util.checkEmpty. The body is turned back
	 * into JSON as AccountBean, stored for onClick and shown. Any other state shows the server's
	 * message. A null reply or head throws and is caught, and the finally block closes the dialog.
	 */
	private void dealWithResult(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")&&Util.checkEmpty(rm.getBody())) {
				bean=gson.fromJson(gson.toJson(rm.getBody()), AccountBean.class);
				initData(bean);
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			dismissDialog();
		} finally{
			dismissDialog();
		}
	}
	
	private void initData(AccountBean bean){
		if(Util.checkEmpty(bean)){
			// Report count gets the 份 suffix, so 3 shows as "3份"; order and red counts are shown
			// as bare numbers.
			myReportDesc.setText(bean.getReportCounts()+"份");
			myOrderCount.setText(bean.getOrderCounts()+"");
			myRedCount.setText(bean.getRedCounts()+"");
		}
	}

	/**
	 * 调用fragment的onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to each BaseFragment first, so fragments also see codes 0 to 2 from
		// this activity.
		List<Fragment> listFragment = this.getSupportFragmentManager()
				.getFragments();
		for (Fragment fg : listFragment) {
			if (fg instanceof BaseFragment) {
				((BaseFragment) fg).onActivityResult(requestCode, resultCode,
						data);
			}
		}
		// Cancelled results are ignored, so backing out of the gallery, camera or cropper changes
		// nothing.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 目录为环境目录的根目录
					 File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					 startPhotoZoom(Uri.fromFile(file));
				 } else {
					 showToast("未找到存储卡，无法存储照片！");
				 }
				break;
			case RESULT_REQUEST_CODE:
				// Proceeds when data is non-null. The PNG must be written before uploadImage runs,
				// because uploadImage reads that same file.
				if (data != null || "".equals(data)) {
					getImageToView(data);
					uploadImage();
				}
				break;

			}
		}
	}
}
