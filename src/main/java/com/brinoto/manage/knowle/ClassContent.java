/*
 * Shows one course video screen: it posts the course id from the launching intent to the
 * course-detail endpoint and parses the reply into a bean that fills the title, counters,
 * like/dislike icons, recommendation grid and a state overlay on the player. The video state
 * string picks the overlay: "0" lets the cover be tapped to play, while "1" to "4" show a prompt
 * whose button opens an assessment page, sends an agent unlock request (binding an agent mobile
 * first if the user has none), starts a payment, or just shows a waiting notice. Flags shared
 * between click handlers and the lifecycle methods decide whether onResume reloads the detail,
 * resumes a paused video or starts playback right after payment.
 */
package com.brinoto.manage.knowle;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.FloatVideoView;
import com.brinoto.elder.widget.MyGridView;
import com.brinoto.elder.widget.image.HealthSmartImageView;
import com.brinoto.manage.AnnouncementDetail;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.bean.ClassContentMainBean;
import com.brinoto.manage.bean.CourseContentDto;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.server.UserAgentDialog;
import com.brinoto.manage.util.ChargeOne;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.MediaUtil;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;
import com.brinoto.manage.util.ViewHolderQGZ;
import com.brinoto.manage.util.VoicePlayClickListener;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassContent extends BaseActivity {
	private ScrollView mScrollView;
	private TextView title,tvDesc,recomTitle;
	private ImageView hotImg,zanImg,caiImg,playStartView,videoState;
	private TextView hotTxt,zanTxt,caiTxt;
	private HealthSmartImageView videoBg;
	private View videoMask;
	private String id;
	/**
	 * Guards loadHealthReport against starting a second detail request while one is in flight.
	 */
	private boolean isRunning = false;
	private UserAgentDialog dialog;
	private ClassContentMainBean mainBean;
	public RequestQueue mQueue = null;
	private MyGridView myGridView;
	private FloatVideoView videoView;
	private LinearLayout videoPop;
	/**
	 * Set before leaving for the assessment page, the unlock flow or payment, and while waiting in
	 * state "4", so onResume reloads the detail; a successful detail response clears it again.
	 */
	private boolean needFlush = false;
	private boolean isFull = false;
	/**
	 * Set by onPause only when the video was playing, so onResume continues it with startPlaySeek
	 * instead of leaving it paused.
	 */
	private boolean needReplay = false;
    /**
     * Set by a successful payment so the next onResume starts the video at once, bypassing the
     * reload branch.
     */
    private boolean playFromPay = false;
    /**
     * Makes the play-click analytics event fire at most once per screen instance.
     */
    private boolean hasCountPlay = false;
    /**
     * Optional intent extra; when non-empty it is appended to the analytics event name. Screens
     * opened from the recommendation grid pass no tag.
     */
    private String tag = "";
    private TextView videoTip,videoTip2,videoTipDo;
    /**
     * Agent mobile whose last four digits appear in the state "4" notice; it comes from the detail
     * reply, the user bean or a successful bind.
     */
    private String agentPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_content);
		mQueue = Volley.newRequestQueue(this);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		tag = intent.getStringExtra("tag");
		initView();
		videoInit();
		// Detail loading starts only after initView and videoInit have looked up every view that
		// dealwithOp and changeState write to.
		loadHealthReport();
		// Stops any voice clip still playing elsewhere in the app before this video screen takes
		// over; failures here are ignored so they cannot block the screen from opening.
		try {
		    MediaUtil.hasCancel = true;
            if (VoicePlayClickListener.currentMsg != null) {
                VoicePlayClickListener.currentMsg = null;
            }
            MediaUtil media = MediaUtil.getMediaUtil();
            media.stopPlay();
        } catch (Exception e) {
        }
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so no further requests are processed once the activity is
		// destroyed.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	public void initView() {
		mScrollView = (ScrollView) findViewById(R.id.content_scroll);
		title = (TextView) findViewById(R.id.tv_content_title);
		tvDesc = (TextView) findViewById(R.id.video_desc);
		hotImg = (ImageView) findViewById(R.id.video_hot_tag);
		zanImg = (ImageView) findViewById(R.id.video_zan_tag);
		caiImg = (ImageView) findViewById(R.id.video_cai_tag);
		hotTxt = (TextView) findViewById(R.id.video_hot);
		zanTxt = (TextView) findViewById(R.id.video_zan);
		caiTxt = (TextView) findViewById(R.id.video_cai);
		videoPop = (LinearLayout) findViewById(R.id.video_tips);
		videoState = (ImageView) findViewById(R.id.video_state_icon);
		videoTip = (TextView) findViewById(R.id.video_state_title);
		videoTip2 = (TextView) findViewById(R.id.video_state_tip);
		videoTipDo = (TextView) findViewById(R.id.video_state_do);
		recomTitle = (TextView) findViewById(R.id.tv_class_title);
		recomTitle.setText("推荐");
		myGridView = (MyGridView) findViewById(R.id.gridview);
		findViewById(R.id.tv_class_more).setVisibility(View.INVISIBLE);

		// Like and dislike are mutually exclusive and one-shot: is_like "1" or "2" only shows a
		// toast, any other value sends the vote. Taps before the detail has arrived (mainBean
		// null) do nothing.
		findViewById(R.id.video_zan_p).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mainBean != null) {
							if (mainBean.getIs_like().equals("1")) {
								showToast("已赞");
							} else if (mainBean.getIs_like().equals("2")) {
								showToast("已踩");
							} else {
								likeOrDislike(1);
							}
						}
					}
				});

		findViewById(R.id.video_cai_p).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mainBean != null) {
							if (mainBean.getIs_like().equals("1")) {
								showToast("已赞");
							} else if (mainBean.getIs_like().equals("2")) {
								showToast("已踩");
							} else {
								likeOrDislike(2);
							}
						}
					}
				});
		// In fullscreen the back arrow only shrinks the video back to its small size; otherwise it
		// leaves the screen.
		findViewById(R.id.top_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (videoView.getVisibility() == View.VISIBLE
								&& isFull) {
							videoView.changeVideo();
						} else {
							onBackPressed();
						}
					}
				});

		// The prompt button's action depends on the current video state; each branch that leaves
		// the screen or waits on a server sets needFlush so the detail is fetched again on return.
		videoTipDo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mainBean != null) {
					String state = mainBean.getVideo_state();
					if (state.equals("1")) { // 去体质测评
						needFlush = true;
						startActivity(new Intent(ClassContent.this,
								AnnouncementDetail.class).putExtra(
										"url", mainBean.getJunmp_url()).putExtra(
														"title",
														"体质测评"));
						BaseHomeActivity.onStartAnim(ClassContent.this);
					} else if (state.equals("2")) {
						// 发送解锁请求提示框
						needFlush = true;
						// With no agent mobile on the user bean, a dialog collects one and
						// bindAgent binds it before the unlock request; with a stored one the
						// unlock request goes out directly.
						if (!Util.checkEmpty(Constant.getUserBean()
								.getAgent_mobile())) {
							dialog = new UserAgentDialog(ClassContent.this);
							dialog.setListener(new UserAgentDialog.OnCurrentWeightListener() {
								@Override
								public void getCurrentWeight(String weight) {
									bindAgent(weight);
								}
							});
							dialog.show();
						} else {
							agentPhone = Constant.getUserBean().getAgent_mobile();
							applyAgent();
						}
					} else if (state.equals("3")) {
						// 去支付
						initDailog();
						needFlush = true;
						// On pay success the state is switched to "0" locally instead of
						// reloading, and playFromPay makes onResume start the video.
						ChargeOne change = new ChargeOne(ClassContent.this,
								id);
						change.setListener(new ChargeOne.PayListener() {
							@Override
							public void onSuccess() {
								dismissDialog();
								mainBean.setVideo_state("0");
								playFromPay = true;
	                            changeState(mainBean.getVideo_state());
							}

							@Override
							public void onFail(String msg) {
								dismissDialog();
								showToast(msg);
							}
						});
						change.startPay();
					} else if (state.equals("4")) {
						// 等待回调刷新页面
					}
				}
			}
		});

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Opens a new instance of this same screen for the tapped recommendation, passing
				// only its id.
				startActivity(new Intent(ClassContent.this,
						ClassContent.class).putExtra("id", mainBean.getList()
						.get(position).getId() + ""));
				BaseHomeActivity.onStartAnim(ClassContent.this);
			}
		});

	}

	/**
	 * Prepares the player area: the real video view stays hidden and the cover image shows until
	 * the user taps to play.
	 */
	public void videoInit() {
		videoBg = (HealthSmartImageView) findViewById(R.id.float_video_bg);
		playStartView = (ImageView) findViewById(R.id.float_play);  
		videoView = (FloatVideoView) findViewById(R.id.float_video);
		videoMask = findViewById(R.id.top_mask);
		videoView.setVisibility(View.GONE);
		videoBg.setVisibility(View.VISIBLE);
		playStartView.setVisibility(View.GONE);
		videoView.setChangeSize(true);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoBg
				.getLayoutParams();
		// The cover and the dark mask are sized to the full screen width and to the height the
		// video view reports for its small mode, so they exactly overlay the player.
		param.width = Util.getScreenWidth(HealthApplication.getInstance());
		param.height = videoView.getHeight(1);
		videoBg.setLayoutParams(param);

		RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) videoMask
				.getLayoutParams();
		param1.width = Util.getScreenWidth(HealthApplication.getInstance());
		param1.height = videoView.getHeight(1);
		videoMask.setLayoutParams(param1);

		videoView
				.setViewChangeListener(new FloatVideoView.ViewChangeListener() {
					@Override
					public void onSmall() {
						// Fullscreen toggling is done here by forcing orientation and the window
						// fullscreen flag; isFull tracks it so back handling can shrink the video
						// instead of finishing.
						ClassContent.this
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						isFull = false;
					}

					@Override
					public void onFull() {
						ClassContent.this
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						isFull = true;
					}

					@Override
					public void onClose() {
						isFull = false;
						videoView.setVisibility(View.GONE);
						videoBg.setVisibility(View.VISIBLE);
						playStartView.setVisibility(View.VISIBLE);
					}

					@Override
					public void playState(boolean play) {
						// Logs the first play of this screen as an analytics event named with the
						// tag, then mutes further counting via hasCountPlay.
						if (Util.checkEmpty(tag) && !hasCountPlay) {
							// 统计视频点击播放事件
							MobclickAgent.onEvent(ClassContent.this,
									"home_video_click_play_" + tag);
							hasCountPlay = true;
						}
						if (play) {
							playStartView.setVisibility(View.GONE);
						} else {
							playStartView.setVisibility(View.VISIBLE);
						}
					}
				});
		videoBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Taps on the cover only play or pause when the state is "0"; in any other
					// state the overlay prompt must be handled first.
					if (mainBean != null
							&& mainBean.getVideo_state().equals("0")) {
						if (videoView.isPlaying()) {
							videoView.pausePlay();
							playStartView.setVisibility(View.VISIBLE);
						} else {
							if (videoView.getVisibility() != View.VISIBLE) {
								videoView.setVisibility(View.VISIBLE);
							}
							videoBg.setVisibility(View.GONE);
							playStartView.setVisibility(View.GONE);
							videoView.startPlay();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 加载数据
	public void loadHealthReport() {
		// Detail request: posts the trimmed course id, and on success hands the body to
		// dealwithOp, which also resets the overlay through changeState.
		try {
			if (isRunning)
				return;
			isRunning = true;
			initDailog();
			String url = Constant.URL_MAIN + "/api/course/get_course_video_detail";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							// needFlush is cleared only on a successful response, so a failed
							// reload is attempted again on the next onResume.
							isRunning = false;
							needFlush = false;
							dismissDialog();
							dealwithOp(result);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							isRunning = false;
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, Object> params = new java.util.LinkedHashMap<String, Object>(1);
					params.put("id", id.trim());
					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			isRunning = false;
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		} finally {
			isRunning = false;
		}
	}

	/**
	 * Decodes the URL-encoded reply, then parses it as a generic message; when the head state is
	 * "0000" the body is re-serialized to JSON and parsed again as ClassContentMainBean, because
	 * the generic body carries no concrete type. Any exception, including a null head or malformed
	 * JSON, ends in a toast.
	 */
	public void dealwithOp(String result) {
		try {
			String s = URLDecoder.decode(result, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				mainBean = gson.fromJson(gson.toJson(rm.getBody()),
						ClassContentMainBean.class);
				if (mainBean != null) {
					hotTxt.setText(mainBean.getVideo_show_times() + "");
					zanTxt.setText(mainBean.getLike_num() + "");
					caiTxt.setText(mainBean.getDislike_num() + "");
					title.setText(mainBean.getVideo_title());
					tvDesc.setText(mainBean.getVideo_introduction());
					agentPhone = mainBean.getAgent_mobie() ;
					// The state overlay is applied before the player URL is set, so a locked
					// course shows its prompt together with the cover image.
					changeState(mainBean.getVideo_state());
					videoBg.setImageUrl(mainBean.getVideo_icon());
					videoView.setUrl(mainBean.getVideo_url());

					// 设置推荐视频
					myGridView.setAdapter(new MyGridViewAdapter(mainBean
							.getList()));

					// Colours the like and dislike counters from is_like: "1" highlights like, "2"
					// highlights dislike, anything else leaves both black.
					if (mainBean.getIs_like().contains("1")) {
						zanImg.setImageResource(R.drawable.video_zan_s);
						caiImg.setImageResource(R.drawable.video_cai);
						zanTxt.setTextColor(Color.parseColor("#ff654c"));
						caiTxt.setTextColor(Color.parseColor("#000000"));
					} else if (mainBean.getIs_like().contains("2")) {
						zanImg.setImageResource(R.drawable.video_zan);
						caiImg.setImageResource(R.drawable.video_cai_s);
						zanTxt.setTextColor(Color.parseColor("#000000"));
						caiTxt.setTextColor(Color.parseColor("#ff654c"));
					} else {
						zanImg.setImageResource(R.drawable.video_zan);
						caiImg.setImageResource(R.drawable.video_cai);
						zanTxt.setTextColor(Color.parseColor("#000000"));
						caiTxt.setTextColor(Color.parseColor("#000000"));
					}
				}
				// Sent even when the body parsed to null; the handler then resets focus and scroll
				// after the grid has been filled.
				mHandler.sendEmptyMessageDelayed(1, 50);
			} else {
				showToast("获取数据失败");
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}

	}

	
	/**
	 * Maps a state string to the overlay: "1", "2" and "3" show the icon, text and button for
	 * assessment, unlock and payment, "4" shows the waiting notice, and every other value,
	 * including "0", hides the overlay and shows the cover with its play icon. Each locked state
	 * also prefixes the title with a matching icon via toSpannableString.
	 */
	public void changeState(String state){
		if (state.equals("1")) {
			videoPop.setVisibility(View.VISIBLE);
			videoMask.setVisibility(View.VISIBLE);
			videoState.setImageResource(R.drawable.video_state_info);
			videoTip.setText("当前课程需要体制测评后免费播放");
			videoTip2.setVisibility(View.GONE);
			videoTipDo.setText("去体质测评");
			title.setText(toSpannableString(R.drawable.video_button_info,
					mainBean.getVideo_title() + "  "));
		}else if (state.equals("2")) {
			videoPop.setVisibility(View.VISIBLE);
			videoMask.setVisibility(View.VISIBLE);
			videoState.setImageResource(R.drawable.video_state_locked);
			videoTip.setText("当前课程已锁定，需代理人解锁方可免费观看。");
			videoTip2.setVisibility(View.GONE);
			videoTipDo.setText("发送解锁请求");
			title.setText(toSpannableString(R.drawable.video_button_lock,
					mainBean.getVideo_title() + "  "));
		}else if (state.equals("3")) {
			videoPop.setVisibility(View.VISIBLE);
			videoState.setImageResource(R.drawable.video_state_money);
			videoTip.setText("当前课程需付费方可播放");
			videoTip2.setText("购买后，可无限次播放");
			videoMask.setVisibility(View.VISIBLE);
			videoTip2.setVisibility(View.VISIBLE);
			// The price is divided by 100.0 before formatting, e.g. a price of 1990 becomes 19.9
			// before Util.format2 renders it.
			videoTipDo.setText(Util.format2(mainBean.getVideo_price()/100.0) + "元观看");
			title.setText(toSpannableString(R.drawable.video_button_pay,
					mainBean.getVideo_title() + "  "));
		}else if (state.equals("4")) {
			videoPop.setVisibility(View.VISIBLE);
			videoState.setImageResource(R.drawable.video_state_smile);
			videoTip.setText("解锁请求已发送给您绑定的手机尾号"+getEndFour()+"的代理人");
			videoTip2.setVisibility(View.GONE);
			videoTipDo.setText("等待解锁...");
			videoTipDo.setTextColor(getMyColor(R.color.topbar_new_text));
			videoTipDo.setBackgroundColor(Color.TRANSPARENT);
			title.setText(toSpannableString(R.drawable.video_button_lock,
					mainBean.getVideo_title() + "  "));
			videoMask.setVisibility(View.VISIBLE);
			// While waiting for the agent, each return to the screen refetches the detail to see
			// whether the course has been unlocked.
			needFlush = true;
		}else{
			videoMask.setVisibility(View.GONE);
			videoPop.setVisibility(View.GONE);
			videoView.setVisibility(View.GONE);
			videoBg.setVisibility(View.VISIBLE);
			playStartView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the last four characters of agentPhone, e.g. "13812345678" gives "5678"; a shorter
	 * value is returned whole and an empty value gives "".
	 */
	public String getEndFour(){
		if(Util.checkEmpty(agentPhone)){
			if(agentPhone.trim().length()>=4){
				return agentPhone.substring(agentPhone.length()-4, agentPhone.length());
			}
			return agentPhone;
		}
		return "";
	}
	
	/**
	 * Adapter for the recommendation grid; getItem and getItemId are not used by the click
	 * handler, which reads mainBean's list by position instead.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		public MyGridViewAdapter(List<CourseContentDto> list) {
			this.list = list;
		}

		List<CourseContentDto> list;

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cell views are reused when the grid passes one back; ViewHolderQGZ.getItem looks up
			// the child views on the given cell.
			if (convertView == null) {
				convertView = View.inflate(ClassContent.this,
						R.layout.item_grid_video, null);
			}
			CourseContentDto courseContentDto = list.get(position);
			HealthSmartImageView videoImage = ViewHolderQGZ.getItem(
					convertView, R.id.recommend_video1);
			TextView className = ViewHolderQGZ.getItem(convertView,
					R.id.tv_video_title1);
			TextView videoCount = ViewHolderQGZ.getItem(convertView,
					R.id.video_count1);
			ImageView videoTag = ViewHolderQGZ.getItem(convertView,
					R.id.iv_tag1);

			// Two columns share the screen width minus 40 dp; the image height is the column width
			// divided by mVideoSampleSize. For example, a 1080 px screen with 40 dp as 120 px
			// gives (1080 - 120) / 2 = 480 px wide and (int) (480 / 1.768421) = 271 px high.
			int width = (Util.getScreenWidth(ClassContent.this) - Util.dip2px(
					ClassContent.this, 40)) / 2;
			int height = (int) (width / mVideoSampleSize);

			videoImage.setImageUrl(courseContentDto.getIconUrl(), height,
					width, 1);
			if (Util.checkEmpty(courseContentDto.getCourseTitle())) {
				className.setText(courseContentDto.getCourseTitle());
			}
			if (Util.checkEmpty(courseContentDto.getBrowseNum())) {
				videoCount.setText(courseContentDto.getBrowseNum() + "");
			}
			// The free/paid badge shows only when isFree is non-empty and the item supplies a
			// non-zero drawable id; otherwise it is hidden.
			if (Util.checkEmpty(courseContentDto.getIsFree())) {
				if (!(courseContentDto.getVideoResId() == 0)) {
					videoTag.setImageResource(courseContentDto.getVideoResId());
				} else {
					videoTag.setVisibility(View.GONE);
				}
			} else {
				videoTag.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	private float mVideoSampleSize = 1.768421f;

	/**
	 * Message 1 comes from dealwithOp after loading; it takes focus away from the grid and scroll
	 * view and posts a smooth scroll to the top, so the page is shown from its title once the grid
	 * has filled.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				myGridView.setFocusable(false);
				mScrollView.setFocusable(false);
				mScrollView.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.smoothScrollTo(0, 0);
					}
				});
				break;

			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends a vote of type 1 (like) or 2 (dislike) for this course; dealwithDLike updates the view
	 * only if the server accepts it.
	 */
	public void likeOrDislike(final int type) {
		try {
			String url = Constant.URL_MAIN + "/api/course/course_like_or_dislike";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dismissDialog();
							dealwithDLike(type, result);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, Object> params = new java.util.LinkedHashMap<String, Object>(1);
					params.put("id", id);
					params.put("type", type);
					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * On success the matching counter is raised by one locally rather than reloaded, and is_like
	 * is set to the type so later taps only show a toast.
	 */
	public void dealwithDLike(int type, String result) {
		try {
			String s = URLDecoder.decode(result, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				if (type == 1) {
					mainBean.setLike_num(mainBean.getLike_num() + 1);
					zanTxt.setText(mainBean.getLike_num() + "");
					zanImg.setImageResource(R.drawable.video_zan_s);
					caiImg.setImageResource(R.drawable.video_cai);
					zanTxt.setTextColor(Color.parseColor("#ff654c"));
					caiTxt.setTextColor(Color.parseColor("#000000"));
				} else {
					mainBean.setDislike_num(mainBean.getDislike_num() + 1);
					caiTxt.setText(mainBean.getDislike_num() + "");
					zanImg.setImageResource(R.drawable.video_zan);
					caiImg.setImageResource(R.drawable.video_cai_s);
					caiTxt.setTextColor(Color.parseColor("#ff654c"));
					zanTxt.setTextColor(Color.parseColor("#000000"));

				}
				mainBean.setIs_like(type + "");
			} else {
				showToast("获取数据失败");
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}

	}
	
	/**
	 * Binds the mobile entered in the agent dialog to the account; on success dealwithAgent goes
	 * straight on to applyAgent.
	 */
	public void bindAgent(final String mobile) {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/agent/bind_account_agent";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dismissDialog();
							dealwithAgent(mobile, result);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, Object> params = new java.util.LinkedHashMap<String, Object>(1);
					params.put("mobile", mobile);
					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		} finally {
			dialog.dismiss();
		}
	}
	
	public void dealwithAgent(String mobile, String result) {
		try {
			String s = URLDecoder.decode(result, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				// Once binding succeeds, the entered mobile is used for the last-four display and kept
				// as the user's agent (as AgentBind keeps it), and the unlock request is sent right away.
				agentPhone = mobile;
				PrefTool.putStringData("user_agentmobile", mobile);
				applyAgent();
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}
	
	/**
	 * Sends the unlock request for this course id; dealwithApply switches the overlay to the
	 * waiting state on success.
	 */
	public void applyAgent() {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/course/course_unlock_request";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dismissDialog();
							dealwithApply(result);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, Object> params = new java.util.LinkedHashMap<String, Object>(1);
					params.put("id", id);
					return StringZipRequest.createParam2(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}
	
	public void dealwithApply(String result) {
		try {
			String s = URLDecoder.decode(result, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// The state is set to "4" locally so the waiting notice shows at once with the agent's
			// last four digits from agentPhone.
			if (rm.getHead().getState().equals("0000")) {
				mainBean.setVideo_state("4");
				changeState(mainBean.getVideo_state());
			} else {
				showToast("获取数据失败");
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}

	}

	

	// 返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here: fullscreen video shrinks, otherwise the screen
		// finishes with its exit animation. Other keys go to the default handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (videoView.getVisibility() == View.VISIBLE) {
				if (isFull) {
					videoView.changeVideo();
				} else {
					finish();
					onFinishAnim(this);
				}
			} else {
				finish();
				onFinishAnim(this);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
   
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// After payment the overlays are hidden and playback starts directly; the flag is
			// cleared so the next resume follows the normal path.
			if (playFromPay) {
				videoView.setVisibility(View.VISIBLE);
				videoBg.setVisibility(View.GONE);
				videoMask.setVisibility(View.GONE);
				playStartView.setVisibility(View.GONE);
				videoView.startPlay();
				playFromPay = false;
			} else {
				if (needFlush) {
				    loadHealthReport();
	            }
	            // Resumes only a video that onPause found playing and that is still visible.
	            if (needReplay && videoView.getVisibility() == View.VISIBLE) {
	                playStartView.setVisibility(View.GONE);
	                videoView.startPlaySeek();
	            }
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Remembers whether the video was playing and pauses it, showing the play icon so the
			// paused state is visible on return.
			if (videoView != null && videoView.isPlaying()) {
				needReplay = true;
				playStartView.setVisibility(View.VISIBLE);
				videoView.pausePlay();
			} else {
				needReplay = false;
			}
		} catch (Exception e) {
		}
	}

	
	 /**
	  * Appends a placeholder text after str and covers exactly that placeholder with an image span
	  * of imageId, so the icon appears after the title. For example, a title "ABC" plus two spaces
	  * has length 5, and the span covers from index 5 to the end of the longer string.
	  */
	 public SpannableString toSpannableString(int imageId,String str) {
		  String tempStr = str + " [锁定]";
		  SpannableString spannableString = new SpannableString(tempStr);
		  BitmapFactory.Options opt = new BitmapFactory.Options();
		  Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId, opt);
		  ImageSpan imageSpan = new ImageSpan(this, bitmap,ImageSpan.ALIGN_BASELINE);
		  int start = str.length();
		  int end = tempStr.length();
		  if(start>=0){
		   spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		  }
		  return spannableString;
		 }
}
