/*
 * Shows a web page in a WebView and lets the page's script drive native actions. onCreate reads
 * the page URL, title and share data from the launching Intent, builds the title bar, configures
 * the WebView and loads the URL with the stored token appended. Script calls on the bridges named
 * common and topic only post messages, and mHandler on the main thread turns them into activity
 * starts, sharing, payment, audio, video playback or the photo dialog. Picked or captured photos
 * are decoded and saved on a HandlerThread through mHandler2, uploaded, and the resulting name is
 * passed back to the page via javascript:showNCE. After a startPay path that registers MyReceiver,
 * a matching broadcast posts message 10099, which reloads reloadUrl or the current page.
 */
package com.brinoto.manage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinoto.elder.widget.ImageUploadDialog;
import com.brinoto.elder.widget.MyVideoView;
import com.brinoto.manage.adver.HealthAdviserDetail;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.AdverDoctor;
import com.brinoto.manage.bean.ShareBean;
import com.brinoto.manage.knowle.ClassContent;
import com.brinoto.manage.server.ThinMain;
import com.brinoto.manage.server.ThinUserInfo;
import com.brinoto.manage.util.ChargeUtil;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.FileUtil;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.QiniuUploadUitls;
import com.brinoto.manage.util.ShareUtil;
import com.brinoto.manage.util.Util;
import com.umeng.analytics.MobclickAgentJSInterface;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

/**
 * 用来处理公告中的webview展示页面
 */
public class AnnouncementDetail extends BaseActivity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {
	/**
	 * Page address from the Intent; besides being loaded, it is the reference host for isSameHost
	 * when deciding whether a link stays in this WebView or a pushed page opens as another
	 * instance of this screen.
	 */
	private String url;
	private String title;
	private MyVideoView mVideoView;
	/**
	 * Becomes true on the first playVideo call from the topic bridge and is never reset; onResume
	 * and onKeyDown use it to know the video player has been used.
	 */
	private boolean isVideo = false;
	/**
	 * While true, messages 880 and 881 keep rescheduling each other once a second to refresh the
	 * time label and seek bar; setting it false ends the loop after the next tick.
	 */
	private boolean isPlayVideo = false;
	private Uri mUri;
	/**
	 * Last path passed to playVideo, used to ignore a repeat request for the clip already showing.
	 */
	private String mediaPath = null;
	private RelativeLayout videoContent;
	/**
	 * Orientation state toggled by changeVideo: it holds 0 after changeVideo requests landscape
	 * and 1 after it requests portrait, and it starts at 0.
	 */
	private int place = 0;
	private TextView currentText;
	/**
	 * Playback position in milliseconds saved by onPause, or -1 when nothing should be resumed;
	 * onResume consumes it and sets it back to -1.
	 */
	private int mPositionWhenPaused = -1;
	/**
	 * Worker thread whose Looper backs mHandler2; started in initThread and quit in onDestroy.
	 */
	private HandlerThread handlerThread = new HandlerThread("threadone");
	private RelativeLayout videoBi;
	private RelativeLayout topBarBiew;
	private String subDate;
	private String subTitle;
	private String fileName = null;
	private WebView wb;
	private RelativeLayout parentView;
	private LinearLayout bottomControl;
	public ImageButton mPauseButton;

	private int x;
	public ImageButton videoLand;
	private SeekBar pb;
	/**
	 * Result Intent from the last onActivityResult, read by message 100 on the worker thread to
	 * get the picked image's Uri.
	 */
	private Intent photoData;
	/**
	 * Capture target handed to the camera app, read back by message 200.
	 */
	private File tempFile;
	private String content;
	private TextView titleName;
	private MyReceiver receiver;
	private boolean isShow = true;
	/**
	 * Intent extra key for an optional separate share link; when it is absent, sharing falls back
	 * to url.
	 */
	public static final String INTENT_KEY_SHARE_URL = "IntentKeyShareURL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		shareUrl = intent.getStringExtra(INTENT_KEY_SHARE_URL);
		title = intent.getStringExtra("title");
		boolean showShare = intent.getBooleanExtra("showShare", false);
		subTitle = intent.getStringExtra("sub_title");
		subDate = intent.getStringExtra("sub_date");
		content = intent.getStringExtra("content");
		String tran = intent.getStringExtra("trans");
		// initTitleBars assigns backBtn and btnRight, so it must run before the share button setup
		// and the layout listener below, which both use them.
		initTitleBars(title,tran,"0");
		parentView = (RelativeLayout) findViewById(R.id.parent_view);
		
		// Starts the worker thread and creates mHandler2 here, before any onActivityResult can
		// post photo messages to it.
		initThread();
		TextView titleSub = (TextView) findViewById(R.id.title_sub);

		titleSub.setVisibility(View.VISIBLE);
		titleSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				BaseHomeActivity.onFinishAnim(AnnouncementDetail.this);
			}
		});
		btnRight.setText("分享");
		// The share button shows only when the launcher passed showShare=true; INVISIBLE rather
		// than GONE keeps its width in the layout, which the title centering below reads.
		if (showShare) {
			btnRight.setVisibility(View.VISIBLE);
		}else{
			btnRight.setVisibility(View.INVISIBLE);
		}
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareUtil share = new ShareUtil();
				ShareBean bean = new ShareBean();
				// Share text prefers the content extra when non-empty and falls back to the title.
				if(Util.checkEmpty(content)){
					bean.setContent(content);
				}else{
					bean.setContent(title);
				}
				bean.setTitle(title);
				if(title.contains("判断")){
					bean.setType("biaozhun");
					if(TextUtils.isEmpty(shareUrl)){
						bean.setWebUrl(url);
					}else{
						bean.setWebUrl(shareUrl);
					}
				}else{
					bean.setType("announce");
				}
				
				// This final assignment decides the shared link for both types: shareUrl when
				// given, else url.
				if(TextUtils.isEmpty(shareUrl)){
					bean.setWebUrl(url);
				}else{
					bean.setWebUrl(shareUrl);
				}
				bean.setSlient(true);
				share.showShare(AnnouncementDetail.this, bean, null);
			}
		});
		// After the first layout pass the button widths are known. The title gets side margins of
		// 5dp plus each button's width, so centered text cannot run under either button, and the
		// listener then removes itself so this runs once. Example: back 120px, right 90px and 5dp
		// = 15px give margins 135 and 105.
		parentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int leftWidth = backBtn.getWidth();
						int rightWidth = btnRight.getWidth();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						params.leftMargin = Util.dip2px(
								AnnouncementDetail.this, 5);
						params.leftMargin += leftWidth;
						params.rightMargin = Util.dip2px(
								AnnouncementDetail.this, 5);
						params.rightMargin += rightWidth;
						titleName.setLayoutParams(params);
						params.addRule(RelativeLayout.CENTER_IN_PARENT);
						titleName.setGravity(Gravity.CENTER);

						parentView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		wb = (WebView) findViewById(R.id.msgList);
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb.getSettings().setAppCacheEnabled(false);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		wb.getSettings().setUseWideViewPort(true);
		wb.getSettings().setLoadWithOverviewMode(true);
		wb.getSettings().setSaveFormData(true);
		
		wb.getSettings().setDomStorageEnabled(true);
		new MobclickAgentJSInterface(
				AnnouncementDetail.this, wb, new WebChromeClient());
		wb.setWebChromeClient(new WebChromeClient());
		wb.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// The loading dialog opened in onPageStarted is dismissed here, so each page load
				// shows and then hides it.
				dismissDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				initDailog();
				super.onPageStarted(view, url, favicon);
			}

			// Returning true for every URL means the WebView never navigates on its own. tel:
			// opens the dialer, the two app schemes listed are dropped silently, same-host links
			// load here through loadUrl, and anything else goes to whatever app handles
			// ACTION_VIEW, with failures such as no matching app ignored.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
					}

				}else if(url.startsWith("taobao:")){
				}else if(url.startsWith("tmast:")){
				} else if (isSameHost(url, AnnouncementDetail.this.url))
					view.loadUrl(url);
				else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
					}
				}
				return true;
			}

		});
		// 添加js和java交互接口
		wb.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void uploadNCE() {
				Message msg = mHandler.obtainMessage();
				msg.what = 10087;
				mHandler.sendMessage(msg);
			}

			@JavascriptInterface
			public void changeLayer(String type) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10082;
				mHandler.sendMessage(msg);
			}

			@JavascriptInterface
			public void chatInfo(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10095;
				msg.obj = param;
				mHandler.sendMessage(msg);
			}

			@JavascriptInterface
			public void shareInfo(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10100;
				msg.obj = param;
				mHandler.sendMessage(msg);
			}

			@JavascriptInterface
			public void videoContent(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10081;
				msg.obj = param;
				mHandler.sendMessage(msg);
			}
			
			@JavascriptInterface
			public void orderNCE(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10088;
				msg.obj = param;
				mHandler.sendMessage(msg);
			}
			
			@JavascriptInterface
			public void personInfo() {
				Message msg = mHandler.obtainMessage();
				msg.what = 10084;
				mHandler.sendMessage(msg);
			}
			
			@JavascriptInterface
			public void thinChart(String param) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10085;
				mHandler.sendMessage(msg);
			}
			
			// Empty paths are dropped here, before they reach the handler.
			@JavascriptInterface
			public void playAudio(String path) {
				if(Util.checkEmpty(path)){
					Message msg = mHandler.obtainMessage();
					msg.what = 10086;
					msg.obj = path;
					mHandler.sendMessage(msg);
				}
			}
			
			// Title and url travel in the message's Bundle because there are two values; message
			// 10097 decides whether they open a new instance of this screen or an external app.
			@JavascriptInterface
			public void pushWebView(String title,String url) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10097;
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("url", url);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			
			@JavascriptInterface
			public void closeWeb() {
				Message msg = mHandler.obtainMessage();
				msg.what = 10096;
				mHandler.sendMessage(msg);
			}
		}, "common");

		// Only http and https URLs are loaded; anything else leaves the WebView blank. Except for
		// the two marketplace host fragments, the stored token is appended, with & when the URL
		// already has a query: a URL ending in ?id=3 becomes ?id=3&token=..., and one without ?
		// gets ?token=...
		if (Util.checkEmpty(url) && (url.startsWith("http:")
				|| url.startsWith("https:"))) {
			if(url.contains(".taobao.") || url.contains(".tmall.")){
				wb.loadUrl(url.trim());
			}else{
				if(url.contains("?")){
				wb.loadUrl(url.trim() + "&token="+PrefTool.getStringData("token", ""));
				}else{
					wb.loadUrl(url.trim() + "?token="+PrefTool.getStringData("token", ""));
				}
			}
		}
	}

	/**
	 * Created by a field initializer while the activity is constructed on the main thread, so it
	 * is bound to the main Looper; every bridge method and the payment receiver route through it
	 * to touch views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 880 and 881 form a one-second refresh loop that keeps alternating while isPlayVideo
			// is true. Each tick writes position/duration to the label and sets the seek bar's max
			// and progress, both in milliseconds. The try swallows failures while the player has
			// no media.
			case 880:
				if (isPlayVideo)
					mHandler.sendEmptyMessageDelayed(881, 1000);
				try {
					currentText.setText(toTime(mVideoView.getCurrentPosition())
							+ "/" + toTime(mVideoView.getDuration()));
					pb.setMax(mVideoView.getDuration());
					pb.setProgress(mVideoView.getCurrentPosition());
				} catch (Exception e) {
				}
				break;
			case 881:
				if (isPlayVideo)
					mHandler.sendEmptyMessageDelayed(880, 1000);
				try {
					currentText.setText(toTime(mVideoView.getCurrentPosition())
							+ "/" + toTime(mVideoView.getDuration()));
					pb.setMax(mVideoView.getDuration());
					pb.setProgress(mVideoView.getCurrentPosition());
				} catch (Exception e) {
				}
				break;
			// Starts a clip from playVideo: stops any current playback, shows the player, starts
			// the refresh loop after 1s and hides the controls after 3s via message 990.
			case 1:
				if (mVideoView.isPlaying())
					mVideoView.stopPlayback();
				videoContent.setVisibility(View.VISIBLE);
				mUri = Uri.parse((String) msg.obj);
				mVideoView.setVideoURI(mUri);
				mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
				currentText.setText("00:00/00:00");
				isPlayVideo = true;
				mHandler.sendEmptyMessageDelayed(880, 1000);
				mHandler.sendEmptyMessageDelayed(990, 3000);
				mVideoView.start();
				break;
			case 990:
				bottomControl.setVisibility(View.GONE);
				break;
			case 10083:
				wb.loadUrl("javascript:shareCallBack()");
				break;
			// Parses the script's JSON into AdverDoctor with Gson and opens its detail screen;
			// malformed JSON only prints a stack trace.
			case 10095:
				try {
					String strInfo = (String) msg.obj;
					Gson g = new Gson();
					AdverDoctor bean = g.fromJson(strInfo, AdverDoctor.class);
					startActivity(new Intent(AnnouncementDetail.this,
							HealthAdviserDetail.class).putExtra("bean", bean));
					BaseHomeActivity.onStartAnim(AnnouncementDetail.this);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Builds a share from the JSON fields shareImage, shareTitle, shareURL and
			// shareContentString; a missing field makes getString throw, so no share is shown.
			case 10100:
				String strInfo = (String) msg.obj;
				try {
					ShareUtil share = new ShareUtil();
					ShareBean bean = new ShareBean();
					JSONObject obj = new JSONObject(strInfo);
					bean.setImageUrl(obj.getString("shareImage"));
					bean.setTitle(obj.getString("shareTitle"));
					bean.setWebUrl(obj.getString("shareURL"));
					bean.setContent(obj.getString("shareContentString"));
					bean.setSlient(true);
					share.showShare(AnnouncementDetail.this, bean, mHandler);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The string from videoContent is passed on as the id extra of ClassContent.
			case 10081:
				String id = (String) msg.obj;
				startActivity(new Intent(AnnouncementDetail.this,ClassContent.class)
								.putExtra("id", id));
				BaseHomeActivity.onStartAnim(AnnouncementDetail.this);
				break;
			case 10082:
				try {
					String type = (String) msg.obj;
					if (type != null && type.contains("1")) {
						wb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					} else {
						wb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				} catch (Exception e) {

				}
				break;
			case 10084:
				startActivity(new Intent(AnnouncementDetail.this,ThinUserInfo.class));
				BaseHomeActivity.onStartAnim(AnnouncementDetail.this);
				break;
			case 10085:
				startActivity(new Intent(AnnouncementDetail.this,ThinMain.class));
				BaseHomeActivity.onStartAnim(AnnouncementDetail.this);
				break;
			case 10086:
				Util.playSoundUrl(AnnouncementDetail.this, (String)msg.obj);
				break;
			case 10087:
				showDialog();
				break;
			// Order request from the page, with payway selecting the path. 1 and 2 go straight to
			// startPay with which 0 and 1, and 3 shows a share built from the share_ fields. A
			// missing or null payway, or JSON that fails before payway is read, leaves payType at
			// 4 and shows the chooser dialog. reloadUrl is taken from url for the later reload.
			case 10088:
				String str = (String) msg.obj;
				int payType = 4;
				ShareBean sbean = new ShareBean();
				try {
					JSONObject obj = new JSONObject(str);
					if(obj.isNull("payway")){
						payType = 4;
					}else{
						payType = obj.getInt("payway");
					}
					reloadUrl = obj.getString("url");
					if(payType ==3){
						sbean.setImageUrl(obj.getString("share_img"));
						sbean.setTitle(obj.getString("share_title"));
						sbean.setWebUrl(obj.getString("share_url"));
						sbean.setContent(obj.getString("share_content"));
					}
				} catch (Exception e) {
				}
				
				if(payType ==1){
					startPay(str,0);
				}else if(payType ==2){
					startPay(str,1);
				}else if(payType ==3){
					ShareUtil share = new ShareUtil();
					share.showShareWXFriend(AnnouncementDetail.this, sbean, mHandler);
				}else{
					// Chooser dialog: the play_alipay row calls startPay with which 0 and the
					// play_wechat row with which 1, each dismissing the dialog first.
					final Dialog d = new Dialog(AnnouncementDetail.this,R.style.loadingDialogStyle);
					View v = LayoutInflater.from(AnnouncementDetail.this).inflate(R.layout.dialog_pay_choice, null);
					payWechat = (LinearLayout)v.findViewById(R.id.play_wechat);
					payAlipay = (LinearLayout) v.findViewById(R.id.play_alipay);
					payAlipay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							d.dismiss();
							startPay(str,0);
						}
					});
					payWechat.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							d.dismiss();
							startPay(str,1);
						}
					});
					d.setContentView(v);
					d.setCanceledOnTouchOutside(true);
					d.show();
				}
				break;
			// Same-host links open a new instance of this screen with only title and url extras,
			// so that instance gets no share, trans or content values; other hosts go to
			// ACTION_VIEW, and a null url makes isSameHost false.
			case 10097:
				try {
					Bundle bundle = msg.getData();
					String title = bundle.getString("title");
					String url = bundle.getString("url");
					if (isSameHost(url, AnnouncementDetail.this.url)) {
						startActivity(new Intent(AnnouncementDetail.this,AnnouncementDetail.class).putExtra("title", title).putExtra("url", url));
						BaseHomeActivity.onStartAnim(AnnouncementDetail.this);
					} else {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10096:
				finish();
				BaseHomeActivity.onFinishAnim(AnnouncementDetail.this);
				break;
			// Posted by MyReceiver after a payment broadcast: loads reloadUrl from the order JSON
			// when it is set, otherwise reloads the current page.
			case 10099:
				if(Util.checkEmpty(reloadUrl)){
					wb.loadUrl(reloadUrl);
				}else{
					wb.reload();
				}
				
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Chooses between two title-bar layouts. tran equal to Y, ignoring case, hides the top bar and
	 * uses the alternate back and right buttons; any other value, null included, keeps the top bar
	 * and its own buttons. It sets backBtn and btnRight, which later code depends on.
	 */
	public void initTitleBars(String textId,String tran,String pagId) {
		titleName = (TextView) findViewById(R.id.title);
		RelativeLayout topBarBiew= (RelativeLayout) findViewById(R.id.pgtp);
		titleName.setText(textId);
		if(Util.checkEmpty(tran) && tran.equalsIgnoreCase("Y")){
			backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view1);
			btnRight = (TextView) findViewById(R.id.btn_right1);
			topBarBiew.setVisibility(View.GONE);
			backBtn.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			
		}else{
			topBarBiew.setVisibility(View.VISIBLE);
			backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
			btnRight = (TextView) findViewById(R.id.btn_right);
		}
		backBtn.setVisibility(View.VISIBLE);
		// Back acts on touch rather than on click. With WebView history it goes back, unless the
		// current URL contains index.html, in which case the screen closes; with no history it
		// closes. Returning false leaves the event for other listeners.
		backBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				try {
					if (wb != null && wb.canGoBack()) {
						if(wb.getUrl().contains("index.html")){
							finish();
							BaseHomeActivity.onFinishAnim(AnnouncementDetail.this);
						}else{
							wb.goBack();
						}
					} else {
						finish();
						BaseHomeActivity.onFinishAnim(AnnouncementDetail.this);
					}
				} catch (Exception e) {
				}
				return false;
			}
		});
		showToast(btnRight.getVisibility());
		pageInfo(pagId);
	}

	/**
	 * Binds the video player views, sizes the player to screen width with the type 1 height, and
	 * registers the topic bridge whose playVideo starts playback through message 1. These view
	 * fields are assigned only here, so message 1, the refresh loop and changeVideo rely on this
	 * having run.
	 */
	public void initVideoPlay() {
		mPauseButton = (ImageButton) findViewById(R.id.med_play);
		videoLand = (ImageButton) findViewById(R.id.med_size);
		pb = (SeekBar) findViewById(R.id.med_progress);
		currentText = (TextView) findViewById(R.id.med_time);
		videoBi = (RelativeLayout) findViewById(R.id.video_di);
		bottomControl = (LinearLayout) findViewById(R.id.bottom_control);
		videoContent = (RelativeLayout) findViewById(R.id.video_parent);
		mVideoView = (MyVideoView) findViewById(R.id.videoview);
		topBarBiew= (RelativeLayout) findViewById(R.id.pgtp);
		wb.setBackgroundColor(getResources().getColor(R.color.home_color));
		wb.getSettings().setJavaScriptEnabled(true);
		wb.getSettings().setAllowFileAccess(true);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoContent
				.getLayoutParams();
		param.width = Util.getScreenWidth(this);
		param.height = getHeight(1);
		videoContent.setLayoutParams(param);
		// Tapping the video shows hidden controls and schedules message 990 to hide them after 3
		// seconds; returning false lets the click listener below run as well.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (bottomControl.getVisibility() == View.GONE) {
					bottomControl.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(990, 3000);
				}
				return false;
			}
		});

		mVideoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bottomControl.getVisibility() == View.GONE) {
					bottomControl.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(990, 3000);
				}
			}
		});
		wb.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void playVideo(String path) {
				// A clip is restarted only for a non-empty path when no path was played before,
				// the path differs, or the player is hidden; the same path while visible is
				// ignored.
				isVideo = true;
				if (Util.checkEmpty(path)
						&& (!Util.checkEmpty(mediaPath)
								|| !mediaPath.equals(path) || videoContent
								.getVisibility() != View.VISIBLE)) {
					mediaPath = path;
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = path;
					mHandler.sendMessage(msg);
				}
			}
		}, "topic");
		pb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				try {
					// Only user drags seek. The progress value is a millisecond position because
					// the refresh loop sets max to the duration, and seeking also resumes
					// playback.
					if (fromUser) {
						if (mVideoView == null)
							return;
						isPlayVideo = true;
						mPauseButton
								.setImageResource(R.drawable.vedio_pause_icon);
						mVideoView.seekTo(progress);
						mVideoView.start();
					}
				} catch (Exception e) {
				}

			}
		});

		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoView != null) {
					// Pausing sets isPlayVideo false, which ends the refresh loop; resuming
					// restarts the loop with message 880.
					if (mVideoView.isPlaying()) {
						isPlayVideo = false;
						mVideoView.pause();
						mPauseButton
								.setImageResource(R.drawable.vedio_play_icon);
					} else {
							mPauseButton
									.setImageResource(R.drawable.vedio_pause_icon);
							currentText.setText("00:00/00:00");
							mVideoView.start();
							isPlayVideo = true;
							mHandler.sendEmptyMessageDelayed(880, 1000);
					}
				} else {
					showToast("无法播放此视频!");
				}
			}
		});

		videoLand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeVideo();
			}
		});
	}
	
	/**
	 * Unregisters any earlier receiver first so a repeated payment does not leave two receivers
	 * posting 10099, then listens for the payment result action. Failures only print a stack
	 * trace.
	 */
	public void registerWx() {
		try {
			unRegWx();
			IntentFilter filter1 = new IntentFilter();
			filter1.setPriority(1000);
			filter1.addAction("com.brinoto.manage.wxapi.WXPayEntryActivity");
			receiver = new MyReceiver();
			registerReceiver(receiver, filter1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The receiver field is kept after unregistering, so a second call makes the platform throw
	 * IllegalArgumentException, which the catch absorbs.
	 */
	public void unRegWx() {
		try {
			if(receiver!=null)
				unregisterReceiver(receiver);
		} catch (Exception e) {
			
		}
		
	}
	/**
	 * Handles the payment result broadcast: posts 10099 so the page reloads on the main thread,
	 * then unregisters itself so it fires once per registration.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().contains(
						"com.brinoto.manage.wxapi.WXPayEntryActivity")) {
					mHandler.sendEmptyMessage(10099);
					unRegWx();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Switches between fullscreen landscape and portrait. From place 1 it goes landscape with the
	 * type 2 height, stretches the video background to the parent and hides the top bar; otherwise
	 * it goes portrait with the type 1 height and restores the top bar. Since place starts at 0,
	 * the first call requests portrait.
	 */
	public void changeVideo() {
		if (place == 1) {
			place = 0;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoContent
					.getLayoutParams();
			param.width = Util.getScreenWidth(this);
			param.height = getHeight(2);
			videoContent.setLayoutParams(param);
			RelativeLayout.LayoutParams paramBi = (RelativeLayout.LayoutParams) videoBi
					.getLayoutParams();
			paramBi.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			videoBi.setLayoutParams(paramBi);
			topBarBiew.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			place = 1;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoContent
					.getLayoutParams();
			param.width = Util.getScreenWidth(this);
			param.height = getHeight(1);
			videoContent.setLayoutParams(param);
			topBarBiew.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams paramBi = (RelativeLayout.LayoutParams) videoBi
					.getLayoutParams();
			paramBi.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			videoBi.setLayoutParams(paramBi);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * URL to reload after payment; when it is empty, message 10099 reloads the current page.
	 */
	private String reloadUrl="";
	/**
	 * which 0 uses startAlipy; 1 registers the payment receiver before startWeixin so the result
	 * broadcast is not missed; 2 does nothing. Both paths read url, goodName, goodDesc, goodPrice
	 * and goodId from the JSON, and a missing field aborts with a printed stack trace.
	 */
	public void startPay(String str,int which) {
		ChargeUtil charge = new ChargeUtil();
		try {
			JSONObject obj = new JSONObject(str);
			switch (which) {
			case 0:
				reloadUrl = obj.getString("url");
				charge.startAlipy(this, obj.getString("goodName"),
						obj.getString("goodDesc"), obj.getString("goodPrice"),
						obj.getString("goodId"), mHandler);
				break;
			case 1:
				registerWx();
				reloadUrl = obj.getString("url");
				charge.startWeixin(this, obj.getString("goodName"),
						obj.getString("goodDesc"), obj.getString("goodPrice"),
						obj.getString("goodId"), mHandler);
				break;
			case 2:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private LinearLayout payWechat,payAlipay;
	/**
	 * Compares the hosts of two URLs, ignoring case; null inputs or a first URL with no host give
	 * false.
	 */
	private boolean isSameHost(String a, String b) {
		if (a == null || b == null)
			return false;
		String host = Uri.parse(a.trim()).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(b.trim()).getHost());
	}
	/**
	 * Formats milliseconds as mm:ss with two-digit padding; minutes are not wrapped into hours.
	 * Example: 125000 gives 2 minutes and 5 seconds, so 02:05, and 3725000 gives 62:05.
	 */
	public String toTime(int time) {
		int minute = time / 1000 / 60;
		int s = time / 1000 % 60;
		String mm = null;
		String ss = null;
		if (minute < 10)
			mm = "0" + minute;
		else
			mm = minute + "";
		if (s < 10)
			ss = "0" + s;
		else
			ss = s + "";
		return mm + ":" + ss;
	}

	/**
	 * Type 1 keeps a 670:410 width-to-height ratio, and any other type uses 80% of the width.
	 * Example for a 1080px width: type 1 gives 1080/670*410 = 660.9, truncated to 660, and type 2
	 * gives 864.
	 */
	public int getHeight(int type) {
		int height;
		if (type == 1) {
			height = (int) (Util.getScreenWidth(this) / 670f * 410f);
		} else {
			Util.getScreenHeight(this);
			height = (int) (Util.getScreenWidth(this) * 0.8f);
		}
		return height;
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (place == 0) {
			changeVideo();
			videoContent.setVisibility(View.GONE);
		} else {
			videoContent.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A static flag of 1 makes this screen set it to 2 and close as soon as it resumes, so
		// only the first instance to resume consumes it.
		if(Constant.cloceWeb==1){
			Constant.cloceWeb=2;
			finish();
		}
		try {
			// Resumes a clip paused by onPause: seeks to the saved millisecond position, restarts
			// the refresh loop with 881, and clears the position so it is used once.
			if (isVideo) {
				if (mPositionWhenPaused >= 0
						&& mVideoView.getVisibility() == View.VISIBLE) {
					mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
					mVideoView.seekTo(mPositionWhenPaused);
					mVideoView.start();
					isPlayVideo = true;
					mHandler.sendEmptyMessageDelayed(881, 1000);
					mPositionWhenPaused = -1;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The position is reset first so a clip that was not playing is not resumed later;
			// only a playing clip saves its position.
			mPositionWhenPaused = -1;
			if (mVideoView != null) {
				if (mVideoView.isPlaying()) {
					mPauseButton.setImageResource(R.drawable.vedio_play_icon);
					mPositionWhenPaused = mVideoView.getCurrentPosition();
					mVideoView.pause();
				}
			}
			isPlayVideo = false;
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press order: leave the place 0 video state via changeVideo; otherwise go back in
		// WebView history unless on an index.html page; otherwise close. Returning true consumes
		// the key, and an exception falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (place == 0 && isVideo)
					changeVideo();
				else if (wb != null && wb.canGoBack()) {
					if(wb.getUrl().contains("index.html")){
						finish();
						onFinishAnim(this);
					}else{
						wb.goBack();
					}
				} else {
					finish();
					onFinishAnim(this);
				}
				return true;
			} catch (Exception e) {
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		try {
			if (mVideoView != null) {
				mVideoView.stopPlayback();
			}
		} catch (Exception e) {
		}
		// WebView teardown: clear the cache, load a blank asset page, pause, detach it from
		// parentView, then destroy, with the remaining steps skipped after the first failure. The
		// worker thread is then quit, dropping any pending photo work.
		try {
			unRegWx();
			wb.clearCache(true);
			wb.loadUrl("file:///android_asset/blank.html");
			wb.onPause();
			parentView.removeAllViews();
			wb.destroy();
		} catch (Exception e) {
		}
		handlerThread.quit();
		super.onDestroy();
	}

	private void initThread() {
		// getLooper waits until the thread has prepared its Looper and returns null for a thread
		// that was never started, so start must come first.
		handlerThread.start();
		mHandler2 = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case 100:
						// Gallery result: decodes the picked image at full size and, if memory
						// runs out, retries at inSampleSize 2, a quarter of the pixels. The bitmap
						// is saved as JPEG under a millisecond timestamp name and recycled, and
						// the saved file is uploaded.
						try {
							Uri uri = photoData.getData();
							ContentResolver cr = getContentResolver();
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							Bitmap photo;
							try {
								photo = BitmapFactory.decodeStream(
										cr.openInputStream(uri), null,
										options);
							} catch (OutOfMemoryError e) {
								options.inSampleSize = 2;
								photo = BitmapFactory.decodeStream(
										cr.openInputStream(uri), null,
										options);
							}
							if (null != photo) {
								fileName = new Date().getTime() + ".jpg";
								FileUtil.saveBitmapToJpegFile(photo,
										FileUtil.getPathAndClear(fileName));
								if (!photo.isRecycled()) {
									photo.recycle();
								}
								File file = FileUtil.getFile(fileName, 0);
								uploadBitmap(file.getAbsolutePath());
							}
							// Cleared so a stale result is not reused.
							photoData = null;
						} catch (Exception e) {
						}
						break;
					case 200:
						// Camera result: loads the captured file, rotates it by the angle from
						// readPictureDegree when that is above 0, then saves and uploads it like
						// the gallery path.
						try {
							Bitmap photo = null;
							if (null != tempFile) {
								photo = FileUtil.getPathBitmap(
										AnnouncementDetail.this, tempFile.getAbsolutePath());
							}
							if (null != photo) {
								int degree = FileUtil
										.readPictureDegree(tempFile.getAbsolutePath());
								if (degree > 0) {
									photo = FileUtil.rotaingImageView(
											degree, photo);
								}
								fileName = new Date().getTime() + ".jpg";
								FileUtil.saveBitmapToJpegFile(photo,
										FileUtil.getPathAndClear(fileName));
								if (!photo.isRecycled()) {
									photo.recycle();
								}
								File file = FileUtil.getFile(fileName, 0);
								uploadBitmap(file.getAbsolutePath());
							}
						} catch (Exception e) {
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
	}

	/**
	 * Offers gallery (request 2) or camera (request 1); cancelling or dismissing this dialog also
	 * dismisses the loading dialog.
	 */
	protected void showDialog() {
		final ImageUploadDialog dialog = new ImageUploadDialog(this);
		TextView selectView = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent selectIntent = new Intent();
				selectIntent.setType("image/*");
				selectIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(selectIntent, 2);
			}
		});
		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				String state = Environment.getExternalStorageState();
				Intent intent = new Intent();
				// Camera output goes to tempFile, which message 200 reads back after the result
				// arrives.
				tempFile = FileUtil.getFile("tempcap.kxg", 1);
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					// 表明SD存在
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(intent, 1);
				} else {
					showToast("请检测SD卡是否存在");
					dismissDialog();
				}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stored for every request before the checks, so message 100 on the worker thread can read
		// it.
		photoData = data;
		if (2 == requestCode) {// 选择相册的回调
			if (resultCode == RESULT_OK) {
				try {
					mHandler2.sendEmptyMessage(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("请重新选择图片");
			}
		} else if (1 == requestCode && resultCode == RESULT_OK) {
			mHandler2.sendEmptyMessage(200);
		}
	}

	private Handler mHandler2;
	private String shareUrl;
	/**
	 * Shows the loading dialog and uploads the file. On success it calls the page's showNCE with
	 * the returned name; on error it only shows a failure toast.
	 */
	private void uploadBitmap(String filePath) {
		initDailog();

		QiniuUploadUitls.getInstance().uploadImage(filePath,
				new QiniuUploadUitls.QiniuUploadUitlsListener() {
					@Override
					public void onSucess(String fileName) {
						dismissDialog();
						wb.loadUrl("javascript:showNCE('" + fileName + "')");
						showToast("上传成功!");
					}

					@Override
					public void onProgress(int percent) {
					}

					@Override
					public void onError(int errorCode, String msg) {
						dismissDialog();
						showToast("上传失败,请检查网络连接!");
					}
				});
	}
}
