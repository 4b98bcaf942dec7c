/*
 * Runs a chat screen with one doctor, whose AdverDoctor arrives as the "bean" intent extra. Local
 * history from HealthOperateDao is shown first. Newer messages are then fetched from
 * getChatMsgList, filtered by createTime through mapCreateTime, sorted into the shared data list
 * and shown through LeaveMsgDetialAdapter, which `handler` builds or refreshes on messages 200 and
 * 201. Every outgoing text, emoticon, picture or voice note goes through onSuccessMedia, which
 * appends an entity to data, stores it in the dao and triggers a refresh. Voice recording is a
 * chain of mHandler messages (3, then 5, then 1 and 2 alternating each second) that runs until
 * isStopRecord is set by dealFinish, dealCancel or stopRecord.
 */
package com.brinoto.manage.adver;

import android.app.AlertDialog;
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
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.EMOView;
import com.brinoto.elder.widget.EmoticonsEditText;
import com.brinoto.elder.widget.ImageUploadDialog;
import com.brinoto.elder.widget.SoftListenerReleaiveView;
import com.brinoto.elder.widget.image.HealthSmartCircleImageView;
import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.elder.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.manage.R;
import com.brinoto.manage.adapter.LeaveMsgDetialAdapter;
import com.brinoto.manage.adapter.NewRecordPlayClickListener;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.AdverDoctor;
import com.brinoto.manage.bean.ChatMsgListBean;
import com.brinoto.manage.bean.HealthMsgDetailEntity;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.FileUtil;
import com.brinoto.manage.util.MessageListener;
import com.brinoto.manage.util.MessageReceiver;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.RecordButtonUtil;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.db.HealthOperateDao;
import com.brinoto.uploadimage.HomeFragmentActivity;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements MessageListener so pushed messages reach receive(), and SoftListener so keyboard show
 * and hide reach onSoftChange.
 */
public class HealthAdviserDetail extends BaseActivity implements
		MessageListener, SoftListenerReleaiveView.SoftListener {
	private HealthXListView xLeaveMsgView;
	private ListView mListView;
	private LeaveMsgDetialAdapter adapter;
	private ImageButton btnPub;
	private Button btnLeaveMsg;
	private EmoticonsEditText leaveMsgEdit;
	/**
	 * Must be non-null: onCreate dereferences it straight away, and its account id keys the dao,
	 * the draft preference and every request.
	 */
	private AdverDoctor friendBean; // 保存两者之间聊天的对象
	private ImageView imageBtn; // 表示语音以及输入图片
	private RelativeLayout topBar;// 表示表头
	/**
	 * Shared by reference with the adapter, so appending here and calling notifyDataSetChanged is
	 * what updates the list; the delayed history load replaces this list before the adapter is
	 * first built.
	 */
	private List<HealthMsgDetailEntity> data = new ArrayList<HealthMsgDetailEntity>();// 加载的数据
	private ImageView imgEmo;
	private ImageView imgRecord;
	private EMOView emoView;// 表情控件，和按键控件不能同时显示
	private LinearLayout recordView;
	private LinearLayout recordIng;
	private LinearLayout recordCancel;
	private LinearLayout recordStort;
	private TextView btnVoice; // 表示语音的按钮
	private ImageView recordBtn; // 该按钮用于显示语音或者键盘
	private ImageView volumeIndex;
	private HealthOperateDao dao;
	private RequestQueue mQueue;
	/**
	 * The doctor's account id as a string; receive() drops any push whose fromId differs.
	 */
	private String talkPerson;
	private RelativeLayout inputArea;
	/**
	 * Holds the nickname when it is non-empty, otherwise a single space; it is static, so it is
	 * shared across instances.
	 */
	public static String remarkPerson = ""; // 表示对方的名称
	/**
	 * Set true in onResume and false in onDestroy.
	 */
	public static boolean isForegrounds = false;

	private static final int CAM_REQUEST = 2;

	private MessageReceiver mMessageReceiver;
	private RelativeLayout listEmpty;
	// 选择图片与拍摄图片
	private File tempFile;
	private Intent photoData;
	private HealthSmartCircleImageView userIcon;
	/**
	 * Raw screen coordinates of the latest touch on btnPub, with y shifted up 25 px before use.
	 */
	private float x, y;
	private ArrayList<String> filePathList = new ArrayList<String>();// 添加的图片文件名称
	private String fileName = null;
	private float StartX, StartY;
	/**
	 * 0 on press, 2 while dragging, 1 on release; updateViewPosition moves freely only for 2 and
	 * snaps to a side edge otherwise.
	 */
	private int state; // 按键设置状态
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Checked by the mHandler 1/2 tick so that a stopped recording does not reschedule itself.
	 */
	private boolean isStopRecord = false;
	/**
	 * Lowest Y the floating button may reach; recomputed from screen size while below 500, and set
	 * from the button's laid-out Y by message 185 if it is still 1 or less.
	 */
	private float maxY = 0;
	/**
	 * Keys are createTime values as strings, and only the keys matter; a server message whose key
	 * is present is treated as already held.
	 */
	private Map<String, String> mapCreateTime = null; // 此处判断各消息是否重复

	/**
	 * 3 selects the consultation title with the avatar hidden and adapter mode "3"; any other
	 * value shows the nickname and uses mode "2".
	 */
	private int from = 1; // 默认是问诊
	private MyReceiver receiver;
	/**
	 * Non-null only between message 5 starting a recording and stopRecord clearing it.
	 */
	private RecordButtonUtil mAudioUtil; // 该类用于用户录制音频

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adviser_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Util.setAlientTag(this);
		mQueue = Volley.newRequestQueue(this);
		// 从外层传输过来的医生消息
		Intent intent = getIntent();
		// Defaults to 1 when the caller passes no "from" extra.
		from = intent.getIntExtra("from", 1);
		friendBean = (AdverDoctor) intent.getSerializableExtra("bean");
		talkPerson = "" + friendBean.getAccountId();
		// checkEmpty is true for non-empty input here, as at the send button, so an empty nickname
		// becomes a single space.
		if (Util.checkEmpty(friendBean.getNickName())) {
			remarkPerson = friendBean.getNickName();
		} else {
			remarkPerson = " ";
		}
		// Created before the delayed history load, which reads from it.
		dao = new HealthOperateDao(HealthAdviserDetail.this, true);
		// Receivers are registered before any view exists; receive() touches the adapter, and its
		// try block absorbs calls that arrive before the adapter is built.
		registerMessageReceiver();
		initTitleBar(friendBean.getNickName(), "601");
		initView();
		initListener();

		// History loads from the local database after 180 ms on the main-thread handler.
		// mapCreateTime is filled first, so the server fetch started right after can skip messages
		// whose createTime is already stored. Forwarded content is added after that fetch is
		// asked for, so its local time does not hide server messages not yet fetched.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					data = dao.getChatHistoryInfo(friendBean.getAccountId());
					// Sized to the history so that each stored createTime can be found in constant
					// time when the server reply is filtered.
					mapCreateTime = new HashMap<String, String>(data.size());
					for (HealthMsgDetailEntity entity : data) {
						mapCreateTime.put("" + entity.getCreateTime(), "hh");
					}
					// Message 200 builds the adapter on the freshly loaded list and scrolls to the
					// last row.
					handler.sendEmptyMessage(200);
					// 更新
					loadLeaveMsgDetailInfo(true);
				} catch (Exception e) {

				}
				// Sits outside the try, so forwarded text or pictures are still sent when the
				// history load throws.
				initComeMessage(getIntent());
			}
		}, 180);
		// Restores the unsent draft saved by onPause; setting it fires onTextChanged, which shows
		// the send button if the draft is non-empty.
		leaveMsgEdit.setText(PrefTool.getStringData("draft_"
				+ friendBean.getAccountId(), ""));
		// 广播
		initImage();
	}

	/**
	 * Sends forwarded content from "content" and "listPath": returns at once when both are empty,
	 * otherwise sends the text first and then each path as a picture, using the path as given.
	 */
	public void initComeMessage(Intent intent) {
		List<String> filePaths = intent.getStringArrayListExtra("listPath");
		String content = intent.getStringExtra("content");
		if (!Util.checkEmpty(content)
				&& (filePaths == null || filePaths.size() < 1)) {
			return;
		}
		if (Util.checkEmpty(content)) {
			onSuccessMedia(0, "", content, 0);
		}
		if (filePaths != null && filePaths.size() >= 1) {
			for (String path : filePaths) {
				onSuccessMedia(1, path, "", 0);// 文件是已经处理过，直接发送图片即可
			}
		}
	}

	public void initView() {
		topBar = (RelativeLayout) findViewById(R.id.pgtp);
		// timeText is declared further down, next to mHandler, but it is assigned here.
		timeText = (TextView) findViewById(R.id.voice_rcd_text);
		recordBtn = (ImageView) findViewById(R.id.record_btn);
		btnLeaveMsg = (Button) findViewById(R.id.send_btn);
		btnVoice = (TextView) findViewById(R.id.input_voice);
		leaveMsgEdit = (EmoticonsEditText) findViewById(R.id.filter_edit);
		imageBtn = (ImageView) findViewById(R.id.image_btn);
		recordIng = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		recordCancel = (LinearLayout) findViewById(R.id.del_re);
		recordStort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		volumeIndex = (ImageView) findViewById(R.id.volume);
		imgEmo = (ImageView) findViewById(R.id.right_img);
		emoView = (EMOView) findViewById(R.id.emo_view);

		recordView = (LinearLayout) findViewById(R.id.rcChat_popup);
		imgRecord = (ImageView) findViewById(R.id.record_imgs);
		inputArea = (RelativeLayout) findViewById(R.id.input_area);
		emoView.defaultView(0);
		emoView.setNowEditText(leaveMsgEdit);
		// 监听软键盘的弹出与隐藏
		SoftListenerReleaiveView softListenerView = (SoftListenerReleaiveView) findViewById(R.id.soft_listener_holder_view);
		softListenerView.setSoftListener(this);
		// Must run before initListener, which puts a touch listener on the mListView that this
		// call assigns.
		initPullToRefresh();
		// The listener consumes nothing; press-and-hold recording is read in the activity's
		// onTouchEvent, which measures btnVoice's window position itself.
		btnVoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		emoView.setOnEMOListener(new EMOView.OnEMOListener() {
			@Override
			public void emo(String faceE, int faceType) {
				try {
					// Type 0 is an inline emoticon placed into the text; any other type is sent at
					// once as a content-type 3 message.
					if (faceType == 0) {
						if (leaveMsgEdit == null
								|| TextUtils.isEmpty(faceE)) {
							return;
						}
						// 在光标处插入表情
						int selection = leaveMsgEdit.getSelectionStart();
						CharSequence text = leaveMsgEdit.getText()
								.insert(selection, faceE);
						// setText replaces the content, which moves the cursor, so it is restored
						// explicitly below.
						leaveMsgEdit.setText(text);

						// 把光标定位到插入的表情之后
						CharSequence info = leaveMsgEdit.getText();
						if (info instanceof Spannable) {
							Spannable spanText = (Spannable) info;
							Selection.setSelection(spanText,
									selection + faceE.length());
						}
					} else {
						onSuccessMedia(3, "", faceE, 0);
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void send() {
				// Reuses the send_btn branch of onClick, so the panel's send key follows the same
				// trimming and empty check.
				btnLeaveMsg.performClick();
			}

		});
		leaveMsgEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text swaps the attach-image button for the send button; emptying the
				// field swaps them back.
				if (Util.checkEmpty(s)) {
					imageBtn.setVisibility(View.GONE);
					btnLeaveMsg.setVisibility(View.VISIBLE);
				} else {
					imageBtn.setVisibility(View.VISIBLE);
					btnLeaveMsg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (emoView.getVisibility() == View.GONE) {

				}
			}
		});
		btnPub = (ImageButton) findViewById(R.id.send_doctor);
		// Makes btnPub a draggable floating button; returning true on every event keeps the move
		// and up events coming to this listener.
		btnPub.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				x = event.getRawX();
				// The 25 px shift is applied before clamping, so the button follows slightly above
				// the raw finger position.
				y = event.getRawY() - 25;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					state = 0;
					StartX = x;
					StartY = y;
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					state = 2;
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					state = 1;
					updateViewPosition();
					// A release within 80 px of the press position on both axes counts as a tap,
					// but no action is tied to it here.
					if (Math.abs(x - StartX) < 80 && Math.abs(y - StartY) < 80) {

					}
					mTouchStartX = mTouchStartY = 0;
					break;
				}
				return true;
			}

		});
	}

	// 改变位置
	public void updateViewPosition() {
		// total is the title bar height plus a third of the button height, and it converts the raw
		// touch Y into the button's own Y coordinate.
		int total = topBar.getHeight() + btnPub.getHeight() / 3;
		float yy = y - total;
		// Example at density 3 with a 1920 px screen, a 144 px title bar and a 150 px button:
		// total is 144 + 50 = 194 and maxY = 1920 - 156 - 150 - 194 = 1420, which stays because it
		// is not below 500.
		if (maxY < 500) {
			maxY = Util.getScreenHeight(this)
					- Util.dip2px(this, 52 + 0f + 0) - btnPub.getHeight()
					- total;// 头部52
		}
		if (yy >= maxY) {
			yy = maxY;
		} else if (yy <= btnPub.getHeight() / 4) {
			yy = btnPub.getHeight() / 4;
		}
		int wt = Util.getScreenWidth(this);
		int radius = Util.dip2px(this, 50);// 按钮的默认宽度
		int left = Util.dip2px(this, 10);
		float xx = x;
		// Horizontal clamp between 10 dp and screen width minus 60 dp; at 1080 px wide and density
		// 3 that range is 30 to 900.
		if (xx <= left) {
			xx = left;
		} else if (xx >= wt - radius - left) {
			xx = wt - radius - left;
		}
		if (state == 2) {
			btnPub.setY(yy);
			btnPub.setX(xx);
		} else {
			if (yy <= btnPub.getHeight() / 4) {
				yy = btnPub.getHeight() / 4;
			} else if (yy >= maxY) {
				yy = maxY;
			}
			// On release the button snaps to the nearer side: with a 1080 px width, x = 600 is
			// past 540, so it snaps to 900.
			if (xx < wt / 2) {
				xx = left;
			} else {
				xx = wt - radius - left;
			}
			btnPub.setY(yy);
			btnPub.setX(xx);
		}
	}

	/*
	 * 顶部导航条
	 */
	@Override
	public void initTitleBar(String textId, String pagId) {
		TextView title = (TextView) findViewById(R.id.title);
		backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
		userIcon = (HealthSmartCircleImageView) findViewById(R.id.btn_user);
		title.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		findViewById(R.id.btn_adds).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_sort).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_imgs).setVisibility(View.INVISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		// The consultation mode (3) shows a fixed title and hides the avatar; all other modes show
		// the stored nickname.
		if (from == 3) {
			title.setText("在线问诊");
			userIcon.setVisibility(View.INVISIBLE);
		} else {
			title.setText(remarkPerson);
			userIcon.setVisibility(View.VISIBLE);
		}
		userIcon.setImageUrl(friendBean.getUserPhoto());
		// Any touch on the back area, not just a completed click, hides the keyboard and finishes
		// with the exit animation; returning false lets the click still reach onClick.
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					Util.showOrHideSoftInput(HealthAdviserDetail.this, false);
					finish();
					BaseHomeActivity
							.onFinishAnim(HealthAdviserDetail.this);
				} catch (Exception e) {
				}
				return false;
			}
		});
		// Opens the doctor's profile page with the account id as "doctorId".
		userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (friendBean == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(HealthAdviserDetail.this,
						HealthAdviserDoctor.class);
				intent.putExtra("doctorId", ""
						+ friendBean.getAccountId());
				startActivity(intent);
				BaseActivity
						.onStartAnim(HealthAdviserDetail.this);
			}

		});
		pageInfo(pagId);
	}

	/*
	 * 监听事件
	 */
	public void initListener() {
		btnLeaveMsg.setOnClickListener(this);
		// Touching the conversation hides the keyboard and the emoticon and recording panels;
		// returning false keeps scrolling working.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Util.showOrHideSoftInput(HealthAdviserDetail.this, false);
				imgEmo.setImageResource(R.drawable.input_emo_pre);
				closeViewP();
				return false;
			}
		});
		imgEmo.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		imageBtn.setOnClickListener(this);
	}

	// 关闭弹出的view
	public void closeViewP() {
		try {
			if (mAudioUtil != null) {
				mAudioUtil.stopRecord();
			}
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(5);
			emoView.setVisibility(View.GONE);
			recordView.setVisibility(View.GONE);
			recordBtn.setImageResource(R.drawable.btn_send_voice);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.record_btn:// 录音按钮
			// A visible inputArea means text mode, so this switches to hold-to-talk; otherwise it
			// switches back to the keyboard.
			if (inputArea.getVisibility() != View.VISIBLE) {
				emoView.setVisibility(View.GONE);
				inputArea.setVisibility(View.VISIBLE);
				btnVoice.setVisibility(View.GONE);
				// RESIZE is used when the keyboard opens and PAN when a panel replaces it, so the
				// window layout matches what is covering the bottom.
				setADJUST_RESIZE();
				Util.showOrHideSoftInput(HealthAdviserDetail.this, true);
				recordBtn.setImageResource(R.drawable.btn_send_voice);
			} else {
				setADJUST_PAN();
				Util.showOrHideSoftInput(HealthAdviserDetail.this, false);
				inputArea.setVisibility(View.GONE);
				btnVoice.setVisibility(View.VISIBLE);
				emoView.setVisibility(View.GONE);
				recordBtn.setImageResource(R.drawable.btn_send_keyboard);
			}
			break;
		case R.id.right_img:// 表情按钮
			// Message 113 scrolls to the last row whichever panel opens.
			mHandler.sendEmptyMessage(113);
			if (emoView.getVisibility() == View.VISIBLE) {
				recordView.setVisibility(View.GONE);
				emoView.setVisibility(View.GONE);
				setADJUST_RESIZE();
				imgEmo.setImageResource(R.drawable.input_emo_nor);
				Util.showOrHideSoftInput(HealthAdviserDetail.this, true);
				recordBtn.setImageResource(R.drawable.btn_send_voice);
			} else {
				setADJUST_PAN();
				imgEmo.setImageResource(R.drawable.input_emo_pre);
				Util.showOrHideSoftInput(HealthAdviserDetail.this, false);
				recordView.setVisibility(View.GONE);
				emoView.setVisibility(View.VISIBLE);
				recordBtn.setImageResource(R.drawable.btn_send_keyboard);
			}
			break;
		case R.id.send_btn: // 向医生提交消息信息
			// 此处向数据库添加信息
			String str = leaveMsgEdit.getText().toString().trim();
			if (Util.checkEmpty(str)) {// 表示不为空
				// The field is cleared before sending; onSuccessMedia also clears the saved draft
				// for text.
				leaveMsgEdit.setText("");
				onSuccessMedia(0, "", str, 0);
			} else {
				showToast("聊天信息不能为空");
			}
			break;
		case R.id.image_btn:// 文件按钮
			showDialog();
			break;
		}
		// Every click, including the back button wired in initTitleBar, is also passed on to
		// BaseActivity.onClick.
		super.onClick(view);
	}

	private void setADJUST_PAN() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	private void setADJUST_RESIZE() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void initPullToRefresh() {
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		listEmpty.setVisibility(View.GONE);
		xLeaveMsgView = (HealthXListView) findViewById(R.id.list_info);
		// Pulling fetches messages newer than the last one held, without the loading dialog, after
		// stamping the header with the current time.
		xLeaveMsgView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								HealthAdviserDetail.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新显示上拉刷新的时候的提示信息
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 更新信息
						loadLeaveMsgDetailInfo(false);
					}
				});
		mListView = xLeaveMsgView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/*
	 * 选择图片或者拍摄之后的操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; any RESULT_OK reply is read as a camera capture written to
		// tempFile.
		if (resultCode == RESULT_OK) {
			Bitmap photo2 = null;
			try {
				if (tempFile != null) {
					photo2 = FileUtil.getPathBitmap(this,
							tempFile.getAbsolutePath());
				}
				// The EXIF rotation is applied before saving, so the sent JPEG shows upright.
				int degree = FileUtil.readPictureDegree(tempFile
						.getAbsolutePath());
				if (degree > 0) {
					photo2 = FileUtil.rotaingImageView(degree, photo2);
				}
				// The name has the form "<millis>_<0..999>.jpg", which keeps two quick captures
				// from sharing a name.
				fileName = new Date().getTime() + "_"
						+ new Random().nextInt(1000) + ".jpg";
				boolean saved = FileUtil.saveBitmapToJpegFile(photo2,
						FileUtil.getPathAndClear(fileName));
				if (!photo2.isRecycled()) {
					photo2.recycle();
				}
				if (saved) {
					// An empty filePath makes onSuccessMedia build the path as Constant.KX_PIC_DIR
					// plus this name.
					onSuccessMedia(1, "", fileName, 0);
				}
			} catch (Exception e) {
			}
		} else {
			try {
				if (tempFile != null) {
					// A cancelled capture marks the temporary file for deletion when the VM exits.
					tempFile.deleteOnExit();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts with no parameters while a loading dialog is shown; both the success and error paths
	 * close the dialog.
	 */
	public void getNowDoctor() {
		initDailog("加载中...");
		String url = Constant.URL_MAIN + "/api/friend/getDoctorMessage";
		StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealwithOp(response);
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
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	public void dealwithOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				if (Util.checkEmpty(rm.getBody())) {

				}
			}
		} catch (Exception e) {
		} finally {
			// The finally block closes the dialog on every outcome, including a parse failure.
			dismissDialog();
		}
	}

	/*
	 * 发送聊天的标志
	 */
	public void sendEndChat() {
		try {
			String url = Constant.URL_MAIN + "/api/consult/refreshChatMessage";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>();
					params.put("friendId", "" + friendBean.getAccountId());
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
		}
	}


	/*
	 * 更新数据
	 */
	public void loadLeaveMsgDetailInfo(boolean isFirst) {
		// Only the first load shows the dialog; parseNewData's finally and NetErrorListener close
		// it.
		if (isFirst) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					initDailog("加载中...");
				}
			});
		}
		String url = Constant.URL_MAIN + "/api/consult/getChatMsgList";
		// Asks only for messages newer than the last item of data, which is sorted by
		// createTime. With no history, "0" asks from the beginning. It is taken now, before
		// messages added after this call.
		final String createTime = data == null || data.size() < 1 ? "0"
				: "" + data.get(data.size() - 1).getCreateTime();
		StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseNewData(response);
					}
				}, new NetErrorListener()) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("friendId", "" + friendBean.getAccountId());
				params.put("createTime", createTime);
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	public void parseNewData(String response) {
		try {
			// The body is URL-decoded before JSON parsing; the generic body is then re-serialised
			// and parsed again as ChatMsgListBean.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")
					&& Util.checkEmpty(rm.getBody())) {
				ChatMsgListBean msgListBean = gson.fromJson(
						gson.toJson(rm.getBody()), ChatMsgListBean.class);
				if (msgListBean != null && msgListBean.getMsgList() != null
						&& msgListBean.getMsgList().size() >= 1) {
					List<HealthMsgDetailEntity> temp = msgListBean
							.getMsgList();
					List<HealthMsgDetailEntity> newTemp = new ArrayList<HealthMsgDetailEntity>();
					// The map is still null when the history load failed before it was created.
					if (mapCreateTime == null) {
						mapCreateTime = new HashMap<String, String>(5);
					}
					// Example: with 1000 stored locally and the server returning 1000 and 2000,
					// only 2000 is appended, written to the dao and recorded in the map.
					for (HealthMsgDetailEntity entity : temp) {
						if (!mapCreateTime
								.containsKey("" + entity.getCreateTime())) {
							data.add(entity);
							newTemp.add(entity);
							mapCreateTime.put("" + entity.getCreateTime(),
									"hh");
						}
					}
					dao.setChatInfo(newTemp, friendBean.getAccountId());
				}
				// Sorting compares createTime as strings, so the order is numeric only for values
				// with the same number of digits; for example, "999" sorts after "1000".
				Collections.sort(data, new ComparatorData());
				// Message 201 refreshes the list without moving the scroll position, unlike 200.
				handler.sendEmptyMessage(201);
			} else {
				dismissDialog();
				// Non-"0000" states show the server's message text.
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Ends the pull animation whether parsing succeeded or not.
			xLeaveMsgView.onRefreshComplete();
			dismissDialog();
		}
	}

	/**
	 * Raw Comparator that casts both arguments to HealthMsgDetailEntity; it is used only on data.
	 */
	public class ComparatorData implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {
			String user0 = "" + ((HealthMsgDetailEntity) arg0).getCreateTime();
			String user1 = "" + ((HealthMsgDetailEntity) arg1).getCreateTime();
			return user0.compareTo(user1);
		}
	}

	@Override
	protected void onResume() {
		isForegrounds = true;
		if (from != 3 && Util.checkEmpty(remarkPerson)) {
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(remarkPerson);
		}
		// After one second the button has been laid out, so message 185 can record its Y as maxY.
		mHandler.sendEmptyMessageDelayed(185, 1000);
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			// Saves the draft under the same "draft_" key that onCreate restores, then stops any
			// recording and any playing voice note.
			sendEndChat();
			if (friendBean != null && leaveMsgEdit != null) {
				PrefTool.putStringData("draft_" + friendBean.getAccountId(),
						leaveMsgEdit.getText().toString());
			}
		} catch (Exception e) {
		}
		stopRecord();
		try {
			if (NewRecordPlayClickListener.currentPlayListener != null) {
				NewRecordPlayClickListener.currentPlayListener
						.stopPlayRecord();
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

	// 注册广播
	public void registerMessageReceiver() {
		// The first receiver finishes this screen when its action is broadcast; the second routes
		// pushed chat messages to receive().
		IntentFilter filter1 = new IntentFilter();
		filter1.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter1.addAction("com.brinoto.manage.advser.HealthAdviserCommon");
		receiver = new MyReceiver();
		registerAppReceiver(receiver, filter1);
		mMessageReceiver = new MessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerAppReceiver(mMessageReceiver, filter);
		// Resets the shared playback flag when this screen registers.
		NewRecordPlayClickListener.isPlaying = false;
	}

	@Override
	public void receive(String message, String extras) {
		try {
			Gson gson = new Gson();
			HealthMsgDetailEntity msg = gson.fromJson(extras,
					HealthMsgDetailEntity.class);
			// Accepts only pushes whose fromId is non-empty and equals this doctor's id.
			if (msg == null || !Util.checkEmpty(msg.getFromId())
					|| !talkPerson.equals(msg.getFromId())) {
				return;
			}
			if ((msg.getContentType() == 1 || msg.getContentType() == 2)
					&& !msg.getContent().startsWith("http:")
					&& !msg.getContent().startsWith("/")) {
				msg.setContent("http://media.example/"
						+ msg.getContent());
			}
			// contains relies on HealthMsgDetailEntity.equals to skip a message already present.
			if (!data.contains(msg)) {
				data.add(msg);
			}
			adapter.notifyDataSetChanged();
			mListView.setSelection(data.size() - 1);
		} catch (Exception e) {

		}
	}

	/**
	 * Message 3 stops any current recording and starts a new one after 200 ms.
	 */
	public void showDialogRecord() {
		mHandler.sendEmptyMessage(3);
	}

	private TextView timeText; // 录音时间提示

	// 时间更新显示
	Handler mHandler = new Handler() {
		// Steps 3, then 5, then 1 and 2 form the recording flow; each step clears the others it
		// could collide with so only one tick chain is pending.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				stopRecord();
				recordView.setVisibility(View.VISIBLE);
				mHandler.removeMessages(1);
				mHandler.removeMessages(2);
				mHandler.removeMessages(5);
				mHandler.sendEmptyMessageDelayed(5, 200);
				break;
			// Steps 1 and 2 call changeShow and schedule each other one second later, giving a
			// one-second tick that ends once isStopRecord is true.
			case 1:// 表示要进行显示
				if (!isStopRecord) {
					changeShow();
					mHandler.sendEmptyMessageDelayed(2, 1000);
				}
				break;
			case 5:// 开始录音
				isStopRecord = false;
				// A new recorder is made for each recording; the first display tick follows 300 ms
				// later.
				mAudioUtil = new RecordButtonUtil();
				mAudioUtil.recordAudio();
				mHandler.removeMessages(1);
				mHandler.removeMessages(2);
				mHandler.sendEmptyMessageDelayed(1, 300);
				break;
			case 2:
				if (!isStopRecord) {
					changeShow();
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}

				break;
			case 1111:
				recordView.setVisibility(View.GONE);
				break;
			// Keyboard shown: hides the panels, shows the send button and scrolls to the end after
			// 500 ms, once the layout has resized.
			case 111:
				emoView.setVisibility(View.GONE);
				imageBtn.setVisibility(View.INVISIBLE);
				btnLeaveMsg.setVisibility(View.VISIBLE);
				imageBtn.setVisibility(View.GONE);
				btnLeaveMsg.setVisibility(View.VISIBLE);
				closeViewP();
				mHandler.sendEmptyMessageDelayed(113, 500);
				break;
			// Keyboard hidden: restores the attach-image button and scrolls to the end.
			case 112:
				imageBtn.setVisibility(View.VISIBLE);
				btnLeaveMsg.setVisibility(View.GONE);
				mHandler.sendEmptyMessageDelayed(113, 500);
				break;
			case 113:
				if (data != null) {
					// With an empty list this passes -1 to setSelection.
					mListView.setSelection(data.size() - 1);
				}
				break;
			case 185:// 初始化位置
				// Only fills maxY if neither a drag nor an earlier 185 has set it.
				if (maxY <= 1) {
					maxY = btnPub.getY();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 接收选择的图片并发送
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Keeps at most the first nine paths; for example, 12 selected paths add indices 0 to
			// 8, and each one is sent as a picture.
			List<String> temp = intent
					.getStringArrayListExtra("list");
			if (temp.size() > 9) {
				for (int i = 0; i < temp.size(); i++) {
					if (i != 9) {
						filePathList.add(temp.get(i));
					} else {
						break;
					}
				}
			} else {
				filePathList.addAll(temp);
			}
			for (String path : filePathList) {
				onSuccessMedia(1, path, "", 0);
			}
			// Cleared after sending so the next selection starts empty.
			filePathList.clear();
		}
	};

	// 注册图片选择的广播
	public void initImage() {
		IntentFilter imageIntentFilter = new IntentFilter(
				"lNc_imageSelectedAction");
		registerAppReceiver(imageBroadcastReceiver, imageIntentFilter);
	}

	/**
	 * Offers gallery selection, whose result returns through imageBroadcastReceiver, or a camera
	 * capture, whose result returns through onActivityResult.
	 */
	protected void showDialog() {
		final ImageUploadDialog dialog = new ImageUploadDialog(this);
		TextView selectView = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog
				.findViewById(R.id.take_picture);
		selectView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The list is reset first, so the picker is always told that zero of the nine
				// slots are used.
				filePathList = new ArrayList<String>();
				Intent intent = new Intent(HealthAdviserDetail.this,
						HomeFragmentActivity.class).putExtra(
								"total", 9).putExtra(
										"filePathList",
										filePathList.size());
				startActivity(intent);
				BaseActivity.onStartAnim(HealthAdviserDetail.this);
			}
		});
		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String state = Environment.getExternalStorageState();
				Intent intent = new Intent();
				// tempFile is set before the storage check, and onActivityResult reads the capture
				// from it.
				tempFile = FileUtil.getFile("tempcap.kxg", 1);
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(intent, CAM_REQUEST);
				} else {
					showToast("请检测SD卡是否存在");
				}
			}
		});

		dialog.show();
		// Cancel and dismiss both post 300, which closes any loading dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				handler.sendEmptyMessage(300);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.sendEmptyMessage(300);
			}
		});
	}

	/**
	 * On a failed history request it stops the pull animation and closes the loading dialog.
	 */
	class NetErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			xLeaveMsgView.onRefreshComplete();
			dismissDialog();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dismissDialog();
				break;
			case 200:
				if (adapter == null) {
					// The adapter receives the data list itself, the mode string derived from
					// from, and the dao.
					adapter = new LeaveMsgDetialAdapter(
							HealthAdviserDetail.this, data,
							from == 3 ? "3" : "2",
									friendBean.getUserPhoto(), ""
									+ friendBean.getAccountId(),
									remarkPerson, dao, false);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged(data);
				}
				// Only message 200 scrolls to the newest row; it follows local loads and each sent
				// message.
				mListView.setSelection(data.size() - 1);
				break;
			case 201:
				if (adapter == null) {
					adapter = new LeaveMsgDetialAdapter(
							HealthAdviserDetail.this, data,
							from == 3 ? "3" : "2",
									friendBean.getUserPhoto(), ""
									+ friendBean.getAccountId(),
									remarkPerson, dao, false);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged(data);
				}
				break;
			case 300:
				dismissDialog();
				break;
			}
		}
	};

	protected void dialog() {
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示!");
			builder.setMessage("您有新的消息请查收！");
			builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	/**
	 * An instance field set at construction, so it is ready when onCreate calls
	 * registerMessageReceiver.
	 */
	public String MESSAGE_RECEIVED_ACTION = "com.brinoto.manage.MESSAGE_RECEIVED_ACTION";

	/**
	 * Content types used here are 0 for text, 1 for a picture, 2 for voice and 3 for an emoticon;
	 * the new entry takes the current millis as its createTime, which later server fetches compare
	 * against.
	 */
	public void onSuccessMedia(final int mediaType, String filePath,
			String content, final int mediaTime) {
		HealthMsgDetailEntity bean1 = new HealthMsgDetailEntity();
		bean1.setCreateTime(System.currentTimeMillis());
		bean1.setContentType(mediaType);
		bean1.setAudioTime(0);
		bean1.setSendState(3);
		bean1.setInsertTime(System.currentTimeMillis());
		if (mediaType == 2) {
			try {
				File voiceDir = new File(Constant.KX_VOICE_DIR);
				if (!voiceDir.exists()) {
					voiceDir.mkdirs();
				}
				// 将录音文件移动到语音目录并改名
				File sourceFile = new File(filePath);
				// Moves the recording into the voice directory under the new name held in content;
				// the entity below points at that new location.
				sourceFile.renameTo(new File(Constant.KX_VOICE_DIR + content));
			} catch (Exception e) {
			}
			bean1.setLocalPath(Constant.KX_VOICE_DIR + content);
			bean1.setContent(Constant.KX_VOICE_DIR + content);
			bean1.setAudioTime(mediaTime);
		} else if (mediaType == 1) {
			// A non-empty filePath (forwarded or picked picture) is used as-is; otherwise content
			// is a file name under the picture directory.
			if (Util.checkEmpty(filePath)) {
				bean1.setLocalPath(filePath);
				bean1.setContent(filePath);
			} else {
				bean1.setLocalPath(Constant.KX_PIC_DIR + content);
				bean1.setContent(Constant.KX_PIC_DIR + content);
			}
		} else {
			// Text and emoticon sends clear the saved draft for this doctor.
			PrefTool
			.putStringData("draft_" + friendBean.getAccountId(), "");
			bean1.setContent(content);
		}
		if (!data.contains(bean1)) {
			data.add(bean1);
		}
		List<HealthMsgDetailEntity> pending = new ArrayList<HealthMsgDetailEntity>();
		pending.add(bean1);
		// Only the new entry is written to the dao for this doctor.
		dao.setChatInfo(pending, friendBean.getAccountId());
		handler.sendEmptyMessage(200);
	}

	public String getRecordTime() {
		return mAudioUtil != null ? Util.toTime(mAudioUtil.getRecordTime())
				: "0";
	}

	/**
	 * Sets the flag first so a tick already running stops, then removes pending steps and releases
	 * the recorder.
	 */
	public void stopRecord() {
		try {
			isStopRecord = true;
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(5);
			if (mAudioUtil != null) {
				mAudioUtil.stopRecord();
				mAudioUtil = null;
			}
		} catch (Exception e) {
		}
	}

	public void changeShow() {
		if (isStopRecord) {
			dealFinish();
			return;
		}
		// The first branch shows the seconds left as 60 minus timeBugThanZ's value (a value of 52
		// shows 8); the second updates the volume icon; otherwise the recording is sent.
		if (Util.timeBugThan50(mAudioUtil.getRecordTime())) {
			timeText.setText("还可以录制 " + (60 - Util.timeBugThanZ(mAudioUtil.getRecordTime())) + " 秒");

		} else if (!Util.timeBugThan(mAudioUtil.getRecordTime())) {
			updateDisplay(mAudioUtil.getVolumn());
			timeText.setText("手指上滑,取消发送");
		} else {// 表示录音完成，可以发送语音
			dealFinish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handles touches only in hold-to-talk mode, when btnVoice is visible.
		if (btnVoice.getVisibility() == View.VISIBLE) {
			if (!Util.checkSdCard()) {
				showToast("发送语音需要sdcard支持！");
				return false;
			}
			int[] location = new int[2];
			btnVoice.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			int[] del_location = new int[2];
			recordCancel.getLocationInWindow(del_location);
			int delY = del_location[1];
			int delX = del_location[0];
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press below and to the right of btnVoice's top-left corner opens the recording
				// panel and starts recording through message 3.
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
					btnVoice.setBackgroundResource(R.drawable.start_gray_pressed);
					recordView.setVisibility(View.VISIBLE);
					recordIng.setVisibility(View.VISIBLE);
					recordCancel.setVisibility(View.GONE);
					recordStort.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(3);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnVoice.setBackgroundResource(R.drawable.start_gray_normal);
				// Releasing in that region sends the recording; releasing anywhere else discards
				// it.
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {
					dealFinish();
				} else {// 表示取消
					dealCancel();
				}
			} else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

			}
			// Example: with btnVoice's top at y = 1700, a finger at 1500 shows the cancel hint,
			// and lifting there calls dealCancel.
			if (event.getY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
				recordIng.setVisibility(View.GONE);
				recordStort.setVisibility(View.GONE);
				recordCancel.setVisibility(View.VISIBLE);
			} else {
				recordIng.setVisibility(View.VISIBLE);
				recordCancel.setVisibility(View.GONE);
				recordStort.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 取消本次录音数据
	 */
	public void dealCancel() {
		try {
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(5);
			recordView.setVisibility(View.GONE);
			// The file is deleted before stopRecord runs, because stopRecord sets mAudioUtil to
			// null.
			mAudioUtil.deleteFile();
			stopRecord();
		} catch (Exception e) {
		}
	}

	/**
	 * 录音成功完成后的操作
	 */
	public void dealFinish() {
		try {
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(5);
			// Time and path are read before the finally block's stopRecord clears the recorder.
			int recordTime = mAudioUtil.getRecordTime();
			String pp = mAudioUtil.getRecordPath();
			// Recordings must last over 1000 ms and the file must be at least 1000 bytes; shorter
			// ones show the too-short hint, and message 1111 hides it after one second.
			if (recordTime > 1000) {// 大于1秒才
				recordView.setVisibility(View.GONE);
				if (Util.checkEmpty(pp)
						&& new File(pp).length() >= 1000) {// 大于1KB
					fileName = new Date().getTime() + "_"
							+ new Random().nextInt(1000) + ".amr";
					onSuccessMedia(2, pp, fileName,
							Util.toTime2(mAudioUtil.getRecordTime()));
				}
			} else {
				recordStort.post(new Runnable() {
					@Override
					public void run() {
						recordStort.setVisibility(View.VISIBLE);
						recordIng.setVisibility(View.GONE);
						recordCancel.setVisibility(View.GONE);
					}
				});
				mHandler.sendEmptyMessageDelayed(1111, 1000);
			}
		} catch (Exception e) {
			recordView.setVisibility(View.GONE);
			e.printStackTrace();
		} finally {
			stopRecord();
		}
	}

	/**
	 * 改变录音波谱图大小
	 * 
	 * @param signalEMA
	 *            当前录音的音量
	 */
	private void updateDisplay(double signalEMA) {
		// The volume is truncated to an int, and each pair of values maps to one level; for
		// example, 5.8 becomes 5 and shows amp3, and 12 or more falls to amp7.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volumeIndex.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volumeIndex.setImageResource(R.drawable.amp2);
			break;
		case 4:
		case 5:
			volumeIndex.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volumeIndex.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volumeIndex.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volumeIndex.setImageResource(R.drawable.amp6);
			break;
		default:
			volumeIndex.setImageResource(R.drawable.amp7);
			break;
		}
	}

	@Override
	public void onSoftChange(SoftListenerReleaiveView.SoftState softState, int softHeight) {
		// HIDE posts 112 and any other state posts 111, so the buttons change on the handler
		// rather than inside the layout callback.
		if (softState == SoftListenerReleaiveView.SoftState.HIDE) {
			mHandler.sendEmptyMessage(112);
		} else {
			mHandler.sendEmptyMessage(111);
		}
	}

	@Override
	protected void onDestroy() {
		isForegrounds = false;
		try {
			// All three receivers are unregistered in one try, so the first failure skips the
			// rest.
			unregisterReceiver(mMessageReceiver);
			unregisterReceiver(receiver);
			unregisterReceiver(imageBroadcastReceiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Receiving its action closes this screen and unregisters this receiver.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				HealthAdviserDetail.this.finish();
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
	}
}
