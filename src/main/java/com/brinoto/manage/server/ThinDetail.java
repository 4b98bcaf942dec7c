/*
 * Shows one week of a weight-loss plan and lets the user check in for the current day. onCreate
 * requests the week's detail from the server, and dealWithData fills the title, the check-in
 * button and a seven-cell day strip. Drawing or tapping a reached day loads that day's exercise (a
 * video or a text) and its illustrated list into the lower views. The check-in button posts to the
 * punch-clock endpoint, asking for a weight first when the week holds seven days, and
 * dealWithResult then marks the day done. The state field, taken from the server's is_clock value
 * and reset after a check-in, is read by both the button handler and the day strip.
 */
package com.brinoto.manage.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.EXListView;
import com.brinoto.elder.widget.FloatVideoView;
import com.brinoto.elder.widget.image.HealthSelectRoundImageView;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.ReduceDetailBean;
import com.brinoto.manage.bean.ReduceDetailDto;
import com.brinoto.manage.bean.ReduceDetailImageDto;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThinDetail extends BaseActivity {
	private RequestQueue mQueue;
	/**
	 * Intent extra "id", sent as the "weeks" request parameter; "0" is sent instead when
	 * Util.checkEmpty rejects it.
	 */
	private String id;
	private EXListView dateList, methodList;
	private TextView tvFloat, tvPower, tvSport, tvTime;
	private HealthSelectRoundImageView ivFloat;
	private DateAdapter dateAdapter;
	private ImageTextAdapter imageTextAdapter;
	private ReduceDetailBean reduceDetailBean;
	private Button btnStart;
	private MyReceiver receiver;
	private ImageView playStartView;

	/**
	 * "1" means today's check-in is still open and "0" means it is done. It starts at "0", so the
	 * button only answers with a toast until the detail has loaded.
	 */
	private String state = "0";
	private HorizontalScrollView scrollView;
    /**
     * Content URL of the last video day shown; it is handed to the full-screen player and reused
     * to resume after returning from it.
     */
    private String videoUrl="";

	private FloatVideoView videoView;
	/**
	 * Kept as a field so dealWithResult can close the weight dialog once the check-in request
	 * ends, whatever its outcome.
	 */
	UserInputWeightDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_thin_detail);
		initTitleBar("享瘦派", "17");
		mQueue = Volley.newRequestQueue(this);
		id = getIntent().getStringExtra("id");
		// Views must be bound before loadDetailData, because its response handler writes straight
		// into them.
		initView();
		registerWx();
		loadDetailData();
	}

	public void initView() {
		scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		tvTime = (TextView) findViewById(R.id.text_time);
		tvFloat = (TextView) findViewById(R.id.float_text);
		ivFloat = (HealthSelectRoundImageView) findViewById(R.id.float_img);
		tvPower = (TextView) findViewById(R.id.text_data);
		tvSport = (TextView) findViewById(R.id.text_sport);
		playStartView = (ImageView) findViewById(R.id.float_play);

		dateList = (EXListView) findViewById(R.id.item_date);
		methodList = (EXListView) findViewById(R.id.item_food);
		btnStart = (Button) findViewById(R.id.btn_start);
		videoView = (FloatVideoView) findViewById(R.id.float_video);
		// The player stays hidden until the cover image is tapped.
		videoView.setVisibility(View.GONE);
		initListener();

		ivFloat.setCornerRadiiDP(3, 3, 3, 3);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ivFloat.getLayoutParams();
		// The cover takes the screen width and the player's getHeight(1) value, so it fills the
		// area the inline player will occupy.
		param.width = Util.getScreenWidth(HealthApplication.getInstance());
		param.height = videoView.getHeight(1);
		ivFloat.setLayoutParams(param);

		videoView.setChangeSize(false);
		videoView.setViewChangeListener(new FloatVideoView.ViewChangeListener() {
			@Override
			public void onSmall() {

			}

			@Override
			public void onFull() {
				// Hands the URL and the current playback position to VideoFull with request code 0
				// and pauses the inline copy. onActivityResult resumes from the position it
				// returns.
				ThinDetail.this.startActivityForResult(new Intent(ThinDetail.this, VideoFull.class).putExtra("url", videoUrl)
						.putExtra("pro", videoView.getCurrentPo()), 0);
				videoView.pausePlay();
			}

			@Override
			public void onClose() {
				playStartView.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.GONE);
			}

			@Override
			public void playState(boolean isPlay) {
				if (isPlay) {
					playStartView.setVisibility(View.GONE);
				} else {
					playStartView.setVisibility(View.VISIBLE);
				}
			}
		});

		// Tapping the cover toggles playback. If the video is playing it pauses; otherwise the
		// player is made visible, the play overlay is hidden and playback starts. Exceptions are
		// only printed.
		ivFloat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					if (videoView.isPlaying()) {
						videoView.pausePlay();
					} else {
						if (videoView.getVisibility() != View.VISIBLE) {
							videoView.setVisibility(View.VISIBLE);
						}
						playStartView.setVisibility(View.GONE);
						videoView.startPlay();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// btnRight comes from BaseActivity. Its click broadcasts ThinMain's action before opening
		// ThinMain with "from" set to true.
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(" 我 ");
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendBroadcast(new Intent("com.brinoto.manage.server.ThinMain"));
				startActivity(new Intent(ThinDetail.this, ThinMain.class).putExtra("from", true));
				onStartAnim(ThinDetail.this);
			}
		});
	}

	/**
	 * Unregisters any earlier receiver first so repeated calls never leave two receivers
	 * registered. The filter listens for this class's own action at priority 1000.
	 */
	public void registerWx() {
		try {
			unRegWx();
			IntentFilter filter1 = new IntentFilter();
			filter1.setPriority(1000);
			filter1.addAction("com.brinoto.manage.server.ThinDetail");
			receiver = new MyReceiver();
			registerReceiver(receiver, filter1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Errors are swallowed and the field is not cleared. A later call therefore tries again, and
	 * the resulting exception is also ignored.
	 */
	public void unRegWx() {
		try {
			if (receiver != null)
				unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private void initListener() {

		btnStart.setOnClickListener(this);
	}

	/**
	 * Shows the loading dialog, then posts the request through Volley. Success goes to
	 * dealWithData; a network error closes the dialog and shows a toast.
	 */
	private void loadDetailData() {
		initDailog();
		try {
			String url = "/api/reduce/get_reduce_detail";
			url = Constant.URL_MAIN + url;
			StringZipRequest request = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dealWithData(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("网络出现异常，请检查网络后重试!");
				}
			}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					// The request carries a single parameter, "weeks".
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					if (!Util.checkEmpty(id)) {
						params.put("weeks", "0");
					} else {
						params.put("weeks", id);
					}
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(request);
		} catch (Exception e) {
			dismissDialog();
		}
	}

	private void dealWithData(String response) {
		try {
			// The response arrives URL-encoded and is decoded before the JSON is parsed.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				// The body map is turned into a ReduceDetailBean by re-serialising it to JSON and
				// parsing that. This happens before the head state is checked.
				reduceDetailBean = gson.fromJson(gson.toJson(rm.getBody()), ReduceDetailBean.class);
				if (rm.getHead().getState().equals("0000")) {
					dismissDialog();
					state = reduceDetailBean.getIs_clock();
					try {
						// The weight hint is the current weight minus 0.5; for example, "70"
						// becomes "69.5". A non-numeric weight is only printed and leaves
						// ThinMain.targetWeight at its previous value.
						double currentWeight = Double.parseDouble(reduceDetailBean.getCurrent_weight()) - 0.5;
						ThinMain.targetWeight = "" + currentWeight;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// is_clock "1" shows the open check-in label "打卡"; any other value shows "已打卡"
					// (done).
					if (reduceDetailBean.getIs_clock().equals("1")) {
						btnStart.setBackgroundResource(R.color.topbar_new_text);
						btnStart.setText("打卡");
					} else {
						btnStart.setBackgroundResource(R.color.thin_pu);
						btnStart.setText("已打卡");
					}
					if (Util.checkEmpty(reduceDetailBean.getTitle())) {
						tvTime.setText(reduceDetailBean.getTitle());
					} else {
						// Fallback title used when the server sends none.
						tvTime.setText("准备期第一周");
					}

					// The 200 ms delay lets the strip lay out before it scrolls. With two or more
					// days it scrolls by twice 55dp, for example 220px at density 2; otherwise it
					// stays at the start.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(reduceDetailBean.getList().size() >= 2 ? Util.dip2px(ThinDetail.this, 55) * 2 : 0, 0);
						}
					}, 200);

					// The day adapter is created only on the first load, and later loads just
					// notify it. An empty list creates no adapter and hides the cover and play
					// overlay.
					if (dateAdapter != null) {
						dateAdapter.notifyDataSetChanged();
					} else {
						if (reduceDetailBean.getList().size() == 0) {
							ivFloat.setVisibility(View.GONE);
							playStartView.setVisibility(View.GONE);
						} else {
							dateAdapter = new DateAdapter(reduceDetailBean.getList());
							dateList.setAdapter(dateAdapter);
						}
					}
				} else {
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			dismissDialog();
			showToast("获取数据失败,请检查网络连接!");
		} finally {
			// The loading dialog is closed on every path, including the toast branches and the
			// catch.
			dismissDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (videoView != null && videoView.isPlaying()) {
				videoView.pausePlay();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (videoView.getVisibility() == View.VISIBLE) {
				if (videoView.isFullShow()) {
					videoView.changeVideo();
				} else {
					videoView.stopPlay();
					videoView.setVisibility(View.GONE);
				}
			} else {
				finish();
				onFinishAnim(this);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver, stops the video and stops the request queue, so pending
		// responses no longer reach this activity.
		unRegWx();
		try {
			videoView.stopPlay();
		} catch (Exception e) {
		}
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_start:
			// A check-in is only sent while state is "1".
			if (state.equals("1")) {
				// on the last day of the week the current weight is asked for
				if (reduceDetailBean.getList().size() == 7) {
					dialog = new UserInputWeightDialog(this);
					dialog.setDialogInputHint(ThinMain.targetWeight);
					dialog.setListener(new UserInputWeightDialog.getOnCurrentWeightListener() {
						@Override
						public void getCurrentWeight(String currentWeight) {
							punchClock(currentWeight);
						}
					});
					dialog.show();
				} else {
					// Days before the seventh send an empty weight.
					punchClock("");
				}
			} else {
				showToast("已经打过卡了!");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts one "weight" parameter to the punch-clock endpoint, and dealWithResult handles the
	 * reply.
	 */
	private void punchClock(final String weight) {
		initDailog();
		try {
			String url = "/api/reduce/punch_the_clock";
			url = Constant.URL_MAIN + url;
			StringZipRequest request = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dealWithResult(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("网络出现异常，请检查网络后重试!");
				}
			}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("weight", weight);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(request);
		} catch (Exception e) {
			dismissDialog();
		}
	}

	private void dealWithResult(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				// Only head state "0000" counts as success. Any other state shows the server's
				// message and keeps the button open.
				if (rm.getHead().getState().equals("0000")) {
					dismissDialog();
					showToast("打卡成功!");
					btnStart.setBackgroundResource(R.color.thin_pu);
					btnStart.setText("已打卡");
					// Setting state to "0" blocks a second check-in and makes the strip draw
					// today's cell as locked.
					state = "0";
					// Resetting the adapter redraws every cell, so today's cell picks up the new
					// state. This only happens when the list already has more than one child.
					if (dateList.getChildCount() > 1) {
						dateList.removeAllViewsInLayout();
						dateList.setAdapter(dateAdapter);
					}
				} else {
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The loading dialog and the weight dialog are both closed whether the check-in
			// succeeded, failed or threw.
			dismissDialog();
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Always reports seven cells, one per weekday, whatever the list length.
	 */
	class DateAdapter extends BaseAdapter {
		private List<ReduceDetailDto> comList;
		private int currentDay;

		public DateAdapter(List<ReduceDetailDto> comList) {
			this.comList = comList;
			// currentDay is the last index of the server list; for example, three entries give
			// index 2. An empty list gives 0.
			currentDay = comList.size() - 1 < 0 ? 0 : comList.size() - 1;
		}

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(ThinDetail.this).inflate(R.layout.item_thin_child_item1, viewGroup, false);
				holder = new ViewHolder();
				holder.pic = (ImageView) view.findViewById(R.id.item_pic);
				holder.lock = (ImageView) view.findViewById(R.id.text_icon);
				holder.textEn = (TextView) view.findViewById(R.id.item_tag);
				holder.textNm = (TextView) view.findViewById(R.id.text_2);
				holder.rightDiv = view.findViewById(R.id.right_div);
				holder.currentDay = (LinearLayout) view.findViewById(R.id.current_day);
				holder.mContainerBg = (LinearLayout) view.findViewById(R.id.ll_bg);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Each cell gets a listener that remembers its position and today's index.
			final MyOnclickListener listener = new MyOnclickListener(i, currentDay);

			holder.textNm.setText("" + (currentDay + 1));
			// Only the last cell, index 6, shows the right divider.
			if (i == 6) {
				holder.rightDiv.setVisibility(View.VISIBLE);
			} else {
				holder.rightDiv.setVisibility(View.GONE);
			}
			// Today's cell looks locked on black once checked in, or shows the current-day marker
			// on red while open. Drawing it also loads today's content through dataSetChanged,
			// which is how the lower views are first filled.
			if (i == currentDay) {
				if (state.equals("0")) {
					holder.currentDay.setVisibility(View.GONE);
					holder.lock.setVisibility(View.VISIBLE);
					holder.lock.setImageResource(R.drawable.thin_lock);
					holder.mContainerBg.setBackgroundResource(R.drawable.circle_bg_thin_black);
				} else {
					holder.currentDay.setVisibility(View.VISIBLE);
					holder.lock.setVisibility(View.GONE);
					holder.mContainerBg.setBackgroundResource(R.drawable.circle_bg_thin_red);
				}
				listener.dataSetChanged(i);
			} else if (i < currentDay) {
				holder.currentDay.setVisibility(View.GONE);
				holder.lock.setVisibility(View.VISIBLE);
				holder.lock.setImageResource(R.drawable.thin_lock);
				holder.mContainerBg.setBackgroundResource(R.drawable.circle_bg_thin_black);
			} else {
				holder.currentDay.setVisibility(View.GONE);
				holder.lock.setVisibility(View.VISIBLE);
				holder.lock.setImageResource(R.drawable.thin_locked);
				holder.mContainerBg.setBackgroundResource(R.drawable.circle_bg_thin_gray);
			}
			holder.mContainerBg.setOnClickListener(listener);
			return view;
		}

		public class ViewHolder {
			private ImageView pic, lock;
			private TextView textEn, textNm;
			private View rightDiv;
			private LinearLayout currentDay, mContainerBg;
		}
	}

	/**
	 * Clicks on cells after today are ignored. Because currentDay is the list's last index, every
	 * accepted position exists in the list.
	 */
	class MyOnclickListener implements View.OnClickListener {
		private int position;
		private int currentDay;

		public MyOnclickListener(int position, int currentDay) {
			this.position = position;
			this.currentDay = currentDay;
		}

		@Override
		public void onClick(View view) {
			if (position <= currentDay) {
				dataSetChanged(position);
			}
		}

		public void dataSetChanged(int position) {
			if (Util.checkEmpty(reduceDetailBean)) {
				ReduceDetailDto reduceDetailDto = reduceDetailBean.getList().get(position);
				String type = reduceDetailBean.getList().get(position).getSport_type();
				// Type "1" shows the video cover and play overlay and loads the URL into the
				// player; type "2" shows the text instead. Any other type leaves the top area
				// unchanged, but the title, calories and list below are still updated.
				if (type.equals("1")) {
					tvFloat.setVisibility(View.GONE);
					ivFloat.setVisibility(View.VISIBLE);
					playStartView.setVisibility(View.VISIBLE);
					ivFloat.setImageUrl2(reduceDetailDto.getSport_img_url());
					videoUrl = reduceDetailDto.getSport_content();
					videoView.setUrl(videoUrl);
				} else if (type.equals("2")) {
					videoView.setVisibility(View.GONE);
					tvFloat.setVisibility(View.VISIBLE);
					ivFloat.setVisibility(View.GONE);
					playStartView.setVisibility(View.GONE);
					tvFloat.setText(reduceDetailDto.getSport_content());
				}
				tvSport.setText(reduceDetailDto.getSport_title());
				tvPower.setText(reduceDetailDto.getBudget_calories());
                // A new list adapter is built for each day shown.
                imageTextAdapter = new ImageTextAdapter(reduceDetailDto.getDtos());
                methodList.setAdapter(imageTextAdapter);

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 comes back from the full-screen player, which reloads the same URL at the
		// returned "position" (0 if absent).
		if (resultCode == 10) {
			data.getBooleanExtra("isPlay", false);
			int currentPro = data.getIntExtra("position", 0);
			videoView.setUrl(videoUrl, currentPro, 0);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ImageTextAdapter extends BaseAdapter {
		private List<ReduceDetailImageDto> comList;

		public ImageTextAdapter(List<ReduceDetailImageDto> comList) {
			this.comList = comList;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return comList != null ? comList.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(ThinDetail.this).inflate(R.layout.item_thin_child_item2, viewGroup, false);
				holder = new ViewHolder();
				holder.pic = (HealthSelectRoundImageView) view.findViewById(R.id.item_pic);
				holder.tagImg = (HealthSmartImageView) view.findViewById(R.id.item_tag);
				holder.tvText = (TextView) view.findViewById(R.id.text_weight);
				holder.pic.setCornerRadiiDP(3, 3, 0, 0);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.pic.getLayoutParams();
				// The picture is the screen width minus 31dp, with a height of 0.435 times that
				// width. For example, a 1080px screen at density 3 gives 987 by about 429 pixels.
				float viewWidth = Util.getScreenWidth(ThinDetail.this) - Util.dip2px(ThinDetail.this, 31);
				params.width = (int) viewWidth;
				params.height = (int) (0.435f * viewWidth);
				holder.pic.setLayoutParams(params);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final ReduceDetailImageDto reduceDetailImageDto = comList.get(i);
			holder.pic.setImageUrl2(reduceDetailImageDto.getUrl());
			holder.tagImg.setImageUrl2(reduceDetailImageDto.getIcon());
			holder.tvText.setText(reduceDetailImageDto.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
			return view;
		}

		public class ViewHolder {
			private HealthSelectRoundImageView pic;
			private HealthSmartImageView tagImg;
			private TextView tvTag, tvText;
		}
	}

	/**
	 * Any broadcast with this class's action unregisters the receiver and closes the screen;
	 * errors are ignored.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				unRegWx();
				finish();
			} catch (Exception e) {
			}
		}
	}
}
