package com.brinoto.manage.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.ImageUploadDialog;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.bean.AccountBean;
import com.brinoto.manage.bean.ErrorMessage;
import com.brinoto.manage.bean.MyHeadBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.login.AgentBind;
import com.brinoto.manage.me.BindAgentList;
import com.brinoto.manage.me.CaptureActivity;
import com.brinoto.manage.me.ChangePassword;
import com.brinoto.manage.me.FeedBackActivity;
import com.brinoto.manage.me.HealthRecordActivity;
import com.brinoto.manage.me.HealthSystemMain;
import com.brinoto.manage.me.SettingActivity;
import com.brinoto.manage.util.CommonUtil;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PersonalScrollView;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.QiniuUploadUitls;
import com.brinoto.manage.util.RotateAnimation;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.db.HealthOperateDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于我的 页面的Fragment
 */
public class MainFragmentMy extends BaseFragment implements
		RotateAnimation.InterpolatedTimeListener, View.OnClickListener {

	private boolean forceUpdate = false;
	/* 请求识别码 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;

	/** 下单 **/
	private LinearLayout mOrder;

	/** 消息 **/
	private RelativeLayout mMessage;

	/** 红包 **/
	private LinearLayout mRed;

	/** 健康报告 **/
	private RelativeLayout mHealthReport;
	/** 修改密码 **/
	private RelativeLayout mPwd;

	/** 意见反馈 **/
	private RelativeLayout mFeedback;

	/** 代理商管理 **/
	private RelativeLayout mProxy;

	/** 设置 **/
	private RelativeLayout mSettings;

	/** 我的用户名 **/
	private TextView myName;

	/* 个人中心和个人背景 */
	private PersonalScrollView personalScrollView;
	private ImageView iv_personal_bg;
	private HealthSmartCircleImageView image_header;

	private HealthOperateDao dao;
	private TableLayout tl_main;
	private View mUnReadMessage;
	private View actionUnreadMsg;

	/**
	 * 状态栏
	 */
	private TextView topMargin;
	/* 上线 */
	private View line_up;
	private boolean hidden;

	private List<String> data = new ArrayList<>();

	/* 请求Volley */
	public RequestQueue mQueue = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mQueue = Volley.newRequestQueue(getActivity());

		sendLogInfo("25");
	}

	@Override
	public void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_me, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/** 我的账户bean */
	private AccountBean bean;

	public void initView() {
		dao = new HealthOperateDao(getActivity(), true);

		topMargin = (TextView) getView().findViewById(R.id.top_margin);
		if (Util.checkTran()) {
			topMargin.setVisibility(View.VISIBLE);
		} else {
			topMargin.setVisibility(View.GONE);
		}

		personalScrollView = (PersonalScrollView) getView().findViewById(
				R.id.personalScrollView);
		iv_personal_bg = (ImageView) getView()
				.findViewById(R.id.iv_personal_bg);
		image_header = (HealthSmartCircleImageView) getView().findViewById(
				R.id.image_header);
		tl_main = (TableLayout) getView().findViewById(R.id.tl_main);
		line_up = getView().findViewById(R.id.line_up);
		personalScrollView.setImageView(iv_personal_bg);
		personalScrollView.setLine_up(line_up);
		mOrder = (LinearLayout) getView().findViewById(R.id.ll_order);
		mMessage = (RelativeLayout) getView().findViewById(R.id.ll_message);
		mRed = (LinearLayout) getView().findViewById(R.id.ll_red);
		mOrder.setOnClickListener(this);
		mMessage.setOnClickListener(this);
		mRed.setOnClickListener(this);
		mHealthReport = (RelativeLayout) getView()
				.findViewById(R.id.ll_report);
		mPwd = (RelativeLayout) getView().findViewById(R.id.ll_pwd);
		mFeedback = (RelativeLayout) getView().findViewById(R.id.ll_feedback);
		mProxy = (RelativeLayout) getView().findViewById(R.id.ll_add);
		mSettings = (RelativeLayout) getView().findViewById(R.id.ll_settings);
		myName = (TextView) getView().findViewById(R.id.tv_nickname);
		mUnReadMessage = getView().findViewById(R.id.unread_message);
		initListener();

		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction("com.brinoto.manage.advser.refleshChat");
		filter.addAction("com.brinoto.manage.news.reflesh");

		getActivity().registerReceiver(mUnreadMsgReceiver, filter);

	}

	/**
	 * 当有消息未读的时候，展示一个红点
	 */
	public void setRedMsg() {
		try {
			int unReadSystemMsgCountLocal = dao.getSysUnreadCount();
			int unReadHealthMsgCountLocal = dao.getHealthUnreadCount();
			if (Constant.MyMsg > 0) {
				mUnReadMessage.setVisibility(View.VISIBLE);
			} else {
				if (unReadSystemMsgCountLocal > 0
						|| unReadHealthMsgCountLocal > 0) {
					mUnReadMessage.setVisibility(View.VISIBLE);
				} else {
					mUnReadMessage.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化各个控件
	 */
	private void initListener() {
		mHealthReport.setOnClickListener(this);
		mPwd.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mProxy.setOnClickListener(this);
		mSettings.setOnClickListener(this);
		image_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseDialog();
			}
		});
	}

	/**
	 * 展示修改头像的dialog
	 */
	protected void showChooseDialog() {
		final ImageUploadDialog dialog = new ImageUploadDialog(getActivity());
		TextView selectView = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog
				.findViewById(R.id.take_picture);
		selectView.setOnClickListener(new View.OnClickListener() {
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

		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if(!CaptureActivity.isCameraCanUse()){//相机是否可用
					showToast("您已禁用摄像头权限,请开启权限后重新扫描!");
					return;
				}
				/* 启动相机拍照 */
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				/* 指定调用相机拍照后照片的储存路径 */
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					intent1.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									IMAGE_FILE_NAME)));
				}
				startActivityForResult(intent1, CAMERA_REQUEST_CODE);
			}
		});
		dialog.show();

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				dismissDialog();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				dismissDialog();
			}
		});
	}

	private String IMAGE_FILE_NAME = "9hao_mypicture.jpg";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File file = new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(file));
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data == null && !"".equals(data)) {
					break;
				}
				getImageToView(data);
				uploadImage();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 将剪裁后的图片保存到存储卡
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				return;
			}

			File file = new File(Environment.getExternalStorageDirectory(),
					"9HealthHeadIcon.png");
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fo = null;
			try {
				file.createNewFile();
				fo = new FileOutputStream(file);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			photo.compress(Bitmap.CompressFormat.PNG, 100, fo);

			try {
				fo.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把图片传到七牛并获取返回的URL
	 */
	public void uploadImage() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"9HealthHeadIcon.png");
		String filePath = file.getAbsolutePath();
		if (Util.checkEmpty(filePath)) {
			if (filePath.contains("http")) {
				filePath = filePath.substring(filePath.lastIndexOf("/1"));
			}
			QiniuUploadUitls.getInstance().uploadImage(filePath,
					new QiniuUploadUitls.QiniuUploadUitlsListener() {
						@Override
						public void onSucess(String fileUrl) {
							doMidifyInfo(fileUrl);
						}

						@Override
						public void onProgress(int progress) {

						}

						@Override
						public void onError(int errorCode, String msg) {
							System.out.println("msg::" + msg);
							if (Util.checkEmpty(msg) && msg.contains("token")) {
								showToast("手机时间有问题，请校正后重试!");
							} else {
								showToast("上传失败，请检查网络连接!");
							}
							dismissDialog();
						}
					});
		}
	}

	/**
	 * 把上传后的头像地址提交到服务器
	 * 
	 * @param strP
	 */
	private void doMidifyInfo(final String strP) {
		try {
			initDailog();
			String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, mUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							doWithSuc(response, strP);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("信息修改失败,请检查网络连接!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					params.put("filePath", strP);
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
		}
	}

	/**
	 * doMidifyInfo 服务器返回的json 格式化
	 * 
	 * @param json
	 * @param strP
	 */
	public void doWithSuc(String json, String strP) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(json, "UTF-8");
			System.out.println("上传头像返回值-->" + s);
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				MyHeadBean myHeadBean = gson.fromJson(
						gson.toJson(rm.getBody()), MyHeadBean.class);
				if (rm.getHead().getState().equals("0000")) {
					if (Util.checkEmpty(myHeadBean.getData())) {
						image_header.setImageUrl(myHeadBean.getData(), 74, 74,
								1);
					}
					Constant.getUserBean().setHead_img(myHeadBean.getData());
					PrefTool.putStringData("user_head", myHeadBean.getData());
					showToast("恭喜,信息修改成功!");
				} else {
					String str = ErrorMessage.getMsgMean(rm.getHead().getMsg());
					if (str != null && str.contains("异常")) {
						showToast("服务器繁忙，稍后再试吧!");
					} else {
						showToast(str);
					}
				}
			}
		} catch (Exception e) {
			showToast("头像修改失败!");
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
	}

	/**
	 * 开始切图
	 * 
	 * @param uri 切图的源文件
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop = true是设置在开启的Intent中设置显示的View可以剪裁
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	public void showTable() {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden)
			refresh(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden)
			refresh(false);
	}

	public void refresh(boolean force) {
		try {
			CommonUtil.changeTran(getActivity(), 0);
			// 设置头像和昵称
			if (Util.checkEmpty(Constant.getUserBean().getHead_img())) {
				image_header.setImageUrl(Constant.getUserBean().getHead_img(),
						74, 74, 1);
			} else {
				image_header
						.setBackgroundResource(R.drawable.center_my_family_head_icon);
			}
			if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
				myName.setText(Constant.getUserBean().getNick_name());
			} else {
				myName.setText("");
			}
			// 获取账户信息
			if (force || bean == null) {
				loadData(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void loadData(boolean b) {
		try {
			initDailog();
			String mainUrl = Constant.URL_MAIN
					+ "/api/health/home/getAccountInfoForHealthPplatform";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, mainUrl,
					new Response.Listener<java.lang.String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {

					Map<String, String> params = new LinkedHashMap<String, String>(
							0);
					return createParam(params);
				}

			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * loadData的结果处理
	 * 
	 * @param json
	 */
	private void dealWithResult(String json) {
		try {
			String s = URLDecoder.decode(json, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")
					&& Util.checkEmpty(rm.getBody())) {
				bean = gson.fromJson(gson.toJson(rm.getBody()),
						AccountBean.class);
				setRedMsg();
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			dismissDialog();
		} finally {
			dismissDialog();
		}
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order:
			if (bean != null) {
				startActivity(new Intent(getActivity(),
						AnnouncementDetail.class).putExtra("title", "我的订单")
						.putExtra("url", bean.getOrderUrl()));
			}
			break;
		case R.id.ll_red:
			if (bean != null && Util.checkEmpty(bean.getRedUrl())) {
				startActivity(new Intent(getActivity(),
						AnnouncementDetail.class).putExtra("title", "微课红包")
						.putExtra("url", bean.getRedUrl()));
			}
			break;
		case R.id.ll_report:
			startActivity(new Intent(getActivity(), HealthRecordActivity.class));
			break;
		case R.id.ll_pwd:
			startActivity(new Intent(getActivity(), ChangePassword.class));
			break;
		case R.id.ll_feedback:
			startActivity(new Intent(getActivity(), FeedBackActivity.class));
			break;
		case R.id.ll_add:
			if (Util.checkEmpty(Constant.getUserBean().getAgent_mobile())) {
				startActivity(new Intent(getActivity(), BindAgentList.class));
			} else {
				startActivity(new Intent(getActivity(), AgentBind.class));
			}
			break;
		case R.id.ll_settings:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.ll_message:
			Intent intent = new Intent(getActivity(),HealthSystemMain.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		BaseActivity.onStartAnim(getActivity());
	}

	/**
	 * 更新读取未读消息数的广播
	 */
	private BroadcastReceiver mUnreadMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.contains("com.brinoto.manage.advser.refleshChat")) {
			} else if (action.contains("com.brinoto.manage.news.reflesh")) {
				if (mUnReadMessage != null) {
					mUnReadMessage.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * 收到消息2时显示加载框
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				initDailog();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDetach() {
		try {
			getActivity().unregisterReceiver(mUnreadMsgReceiver);
		} catch (Exception e) {

		}
		super.onDetach();
	}

	/**
	 * 获取MainFragmentMy的实例
	 * 
	 * @return
	 */
	public static MainFragmentMy newInstance() {
		MainFragmentMy f = new MainFragmentMy();
		return f;
	}
}
