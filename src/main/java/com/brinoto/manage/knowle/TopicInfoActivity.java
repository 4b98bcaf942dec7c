/*
 * Shows one article in a WebView page built from the post id and the stored token, and connects
 * that page to native features through a JavaScript interface named "topic". Calls from the page
 * arrive off the main thread and are forwarded as messages to mHandler. Those messages start the
 * embedded video, open the profile, ThinMain or adviser screens, and show the share sheet on the
 * main thread. The video area has its own seek bar, a time label refreshed by a self-rescheduling
 * message loop, a play/pause button, and a switch between portrait and fullscreen landscape that
 * is tracked by place. The Volley POST requests for praise, collect and comment share one queue
 * and the base class's progress dialog.
 */
package com.brinoto.manage.knowle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.elder.widget.MyVideoView;
import com.brinoto.elder.widget.SoftListenerReleaiveView;
import com.brinoto.elder.widget.SoftListenerReleaiveView.SoftState;
import com.brinoto.manage.R;
import com.brinoto.manage.adver.HealthAdviserDetail;
import com.brinoto.manage.base.BaseActivity;
import com.brinoto.manage.base.BaseHomeActivity;
import com.brinoto.manage.bean.AdverDoctor;
import com.brinoto.manage.bean.ErrorMessage;
import com.brinoto.manage.bean.NewTopicInfoBean;
import com.brinoto.manage.bean.ResMsgNew;
import com.brinoto.manage.bean.ShareBean;
import com.brinoto.manage.server.ThinMain;
import com.brinoto.manage.server.ThinUserInfo;
import com.brinoto.manage.util.Constant;
import com.brinoto.manage.util.PrefTool;
import com.brinoto.manage.util.ShareUtil;
import com.brinoto.manage.util.StringZipRequest;
import com.brinoto.manage.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicInfoActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, SoftListenerReleaiveView.SoftListener {
    public static int zanPo = 0;
    private WebView mWebView;
    private String newsid;
    private TextView tvComment;

    private TextView tvZhan;


    /**
     * HTML prefix that sets a 150% line height on the body and opens a grey font tag; the tag is
     * left open for whatever text is appended after it.
     */
    String linkStyle = "<style type=\"text/css\">body{ LINE-HEIGHT: 150%}</style><font color=\"#666666\">";
    private String title;
    private String indexTitle;
    private String content = "";
    private String imageUrl = "";

    /**
     * Filled by dealwithOp only when the server answers with state "0000", so it stays null until
     * a successful response arrives.
     */
    private NewTopicInfoBean topicInfoBean;
    private RequestQueue mQueue;

    /**
     * Sent as praiseType by dainzan and read again by dianzan to choose the toast: 1 is reported
     * as a removed praise, any other value as a new praise.
     */
    private int tt = 0;
    /**
     * Mirrors the last confirmed collect state: shoucainfo sets it to 1 after a successful collect
     * and quxiaoshoucainfo resets it to 0 after a successful removal.
     */
    private int ff = 0;

    /**
     * Becomes true the first time the page calls playVideo, and nothing here sets it back to
     * false. From then on onPause and onResume manage the video instead of calling the page's
     * music functions.
     */
    private boolean isVideo = false;

    /**
     * Container of the player and its controls; message 1 makes it visible, and onCompletion hides
     * it again.
     */
    private RelativeLayout videoContent;
    /**
     * Backdrop behind the video; changeVideo stretches it to MATCH_PARENT in landscape and returns
     * it to WRAP_CONTENT in portrait.
     */
    private RelativeLayout videoBi;
    private MyVideoView mVideoView;
    public ImageButton mPauseButton;
    public ImageButton videoLand;
    private Uri mUri;
    private SeekBar pb;
    private TextView currentText;
    private LinearLayout bottomControl;
    /**
     * Last path accepted by playVideo; a repeated call with the same path is ignored while the
     * video area is visible.
     */
    private String mediaPath = null;
    /**
     * Playback position in milliseconds saved by onPause when the video was playing; -1 means
     * there is nothing to resume, and onResume resets it to -1 after seeking back.
     */
    private int mPositionWhenPaused = -1;
    /**
     * Cleared by onResume after it has restored a paused video.
     */
    private boolean showResumes = true;
    /**
     * Gates the 880/881 refresh loop; once it is false, no further tick is posted after the
     * current one.
     */
    private boolean isPlayVideo = false;
    private RelativeLayout topBarBiew;
    // 1 竖着
    private int place = 1;
    private LinearLayout bottomBar;
    private String isSystem;
    /**
     * Page loaded in the WebView; its host also decides in shouldOverrideUrlLoading which links
     * stay inside the view, so it is assigned before the first loadUrl.
     */
    private String playUrl = "";
    private LinearLayout parentView;

    /**
     * Created without a Looper argument during activity construction, so it runs on the main
     * thread. All view work requested by the JavaScript bridge, and all timed UI updates, pass
     * through this switch.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // play the video requested by the page
                    if (mVideoView.isPlaying()) {
                        mVideoView.stopPlayback();
                    }
                    videoContent.setVisibility(View.VISIBLE);
                    // msg.obj carries the path string that playVideo accepted.
                    mUri = Uri.parse((String) msg.obj);
                    mVideoView.setVideoURI(mUri);
                    mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
                    currentText.setText("00:00/00:00");
                    isPlayVideo = true;
                    // The first progress tick comes one second after start, and the controls hide
                    // three seconds after start unless a touch shows them again.
                    mHandler.sendEmptyMessageDelayed(880, 1000);
                    mHandler.sendEmptyMessageDelayed(990, 3000);
                    mVideoView.start();
                    break;
                case 880:
                    // 880 and 881 alternate to refresh the progress every second while playing
                    if (isPlayVideo) {
                        // The next tick is posted before the label update, so an exception thrown
                        // by the player query below cannot stop the loop.
                        mHandler.sendEmptyMessageDelayed(881, 1000);
                    }
                    try {
                        // Example: position 125000 ms and duration 3725000 ms produce
                        // "02:05/62:05".
                        currentText.setText(toTime(mVideoView.getCurrentPosition()) + "/" + toTime(mVideoView.getDuration()));
                        // Using the duration as max makes the seek bar units milliseconds, which
                        // lets onProgressChanged pass its progress straight to seekTo.
                        pb.setMax(mVideoView.getDuration());
                        pb.setProgress(mVideoView.getCurrentPosition());
                    } catch (Exception e) {
                    }
                    break;
                case 881:
                    if (isPlayVideo) {
                        mHandler.sendEmptyMessageDelayed(880, 1000);
                    }
                    try {
                        currentText.setText(toTime(mVideoView.getCurrentPosition()) + "/" + toTime(mVideoView.getDuration()));
                        pb.setMax(mVideoView.getDuration());
                        pb.setProgress(mVideoView.getCurrentPosition());
                    } catch (Exception e) {
                    }
                    break;
                case 990:
                    // hide the playback controls
                    bottomControl.setVisibility(View.GONE);
                    break;
                // Asks the page to run its shareCallBack function; any exception from the call is
                // ignored.
                case 10083:
                    try {
                        mWebView.loadUrl("javascript:shareCallBack()");
                    } catch (Exception e) {
                    }
                    break;
                // 10084 comes from personInfo and 10085 from thinChart; both open a screen with
                // the shared start animation.
                case 10084:
                    startActivity(new Intent(TopicInfoActivity.this, ThinUserInfo.class));
                    BaseHomeActivity.onStartAnim(TopicInfoActivity.this);
                    break;
                case 10085:
                    startActivity(new Intent(TopicInfoActivity.this, ThinMain.class));
                    BaseHomeActivity.onStartAnim(TopicInfoActivity.this);
                    break;
                // msg.obj is the JSON string from chatInfo. It is parsed into AdverDoctor and
                // passed as the "bean" extra; if parsing fails, the exception is printed and no
                // screen opens.
                case 10095:
                    try {
                        String strInfo = (String) msg.obj;
                        Gson g = new Gson();
                        AdverDoctor bean = g.fromJson(strInfo, AdverDoctor.class);
                        startActivity(new Intent(TopicInfoActivity.this, HealthAdviserDetail.class).putExtra("bean", bean));
                        BaseHomeActivity.onStartAnim(TopicInfoActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // msg.obj is the JSON string from shareInfo. getString throws if any of the four
                // share keys is missing, and in that case the share sheet is not shown.
                case 10100: {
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
                        share.showShare(TopicInfoActivity.this, bean, mHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        Intent in = getIntent();
        newsid = in.getStringExtra("postId");
        title = in.getStringExtra("title");
        indexTitle = in.getStringExtra("indextitle");
        imageUrl = in.getStringExtra("imageUrl");
        content = in.getStringExtra("content");
        isSystem = in.getStringExtra("isSystem");
        // Only a value of "1" (case ignored) selects the alternate title bar with the share
        // button.
        String trans = in.getStringExtra("trans");
        initTitleTopBar(trans);
        initView();
        pageInfo("305");
        mQueue = Volley.newRequestQueue(this);
        // Token comes from preferences, with an empty string when none is stored; dealwithOp
        // rebuilds the same URL later so that a newer token is used.
        playUrl = "https://wx.article-share.example/static/share_page/article_app.html?id=" + newsid + "&token=" + PrefTool.getStringData("token", "");
        mWebView.loadUrl(playUrl);
    }

    /**
     * Chooses one of two title bars. The alternate bar hides the standard top bar and offers a
     * share button; the standard bar has two buttons that call page functions. Both branches then
     * give the chosen back button the same touch handling.
     */
    public void initTitleTopBar(String pagId) {
        TextView titles = (TextView) findViewById(R.id.title);
        topBarBiew = (RelativeLayout) findViewById(R.id.top_bars);
        titles.setText("");
        ImageButton backBtn;
        // Util.checkEmpty is used throughout as a test for a non-empty value, so this branch needs
        // a non-empty pagId that equals "1".
        if (Util.checkEmpty(pagId) && pagId.equalsIgnoreCase("1")) {
            LinearLayout newTitle = (LinearLayout) findViewById(R.id.btn_left_back_view1);
            newTitle.setVisibility(View.VISIBLE);
            backBtn = (ImageButton) findViewById(R.id.btn_left_view);
            TextView btnCen = (TextView) findViewById(R.id.btn_cen);
            btnCen.setVisibility(View.VISIBLE);
            backBtn.setImageResource(R.drawable.topic_btn_back);
            topBarBiew.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
            btnCen.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    share();
                }
            });
        } else {

            topBarBiew.setVisibility(View.VISIBLE);
            backBtn = (ImageButton) findViewById(R.id.btn_backs);
            backBtn.setImageResource(R.drawable.btn_back);
            ImageView sizeA = (ImageView) findViewById(R.id.btn_size_a);
            ImageView sizeM = (ImageView) findViewById(R.id.btn_size_m);
            sizeA.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The two buttons call the page functions zoomP and zoomM; they exist only in
                    // the standard bar.
                    mWebView.loadUrl("javascript:zoomP()");
                }
            });
            sizeM.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mWebView.loadUrl("javascript:zoomM()");
                }
            });
        }
        backBtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Acts only on ACTION_UP, so one tap produces one back step. Returning false
                // leaves the event unconsumed.
                if (arg1.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                try {
                    // Web history is walked first; the activity finishes only when the page cannot
                    // go back.
                    if (mWebView != null && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        // Hides the soft keyboard before finishing so it does not stay open over
                        // the previous screen.
                        Util.showOrHideSoftInput(TopicInfoActivity.this, false);
                        finish();
                        onFinishAnim(TopicInfoActivity.this);
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });


    }

    /**
     * Builds the share card from the intent extras, with fixed fallback text when content or title
     * is empty; the title always gets the 【健康资讯】 prefix. The shared link points to a different
     * share page keyed by postId, not to the in-app page.
     */
    public void share() {
        ShareUtil share = new ShareUtil();
        ShareBean bean = new ShareBean();
        if (Util.checkEmpty(content)) {
            bean.setContent(content);
        } else {
            bean.setContent("嫌弃主食,您晓得后果吗?");
        }
        if (Util.checkEmpty(title)) {
            bean.setTitle("【健康资讯】" + title);
        } else {
            bean.setTitle("【健康资讯】半糖主义");
        }
        bean.setNewsId(newsid);
        bean.setType("theme");
        bean.setWebUrl("http://wx.article-share.example/static/share_page/article.html?postId=" + newsid);
        bean.setSlient(true);
        share.showShare(this, bean, mHandler);
    }

    /**
     * Maps the section title from the "indextitle" extra to a pageInfo code. The first substring
     * that matches wins, so order matters: "半糖主义·膳食坊" gives 221 because 膳食坊 is tested before 半糖主义.
     * An empty title or no match sends nothing.
     */
    public void setData() {
        String tt = indexTitle;
        if (Util.checkEmpty(tt)) {
            if (tt.contains("营养宝典")) {
                pageInfo("213");
            } else if (tt.contains("糖早知道")) {
                pageInfo("214");
            } else if (tt.contains("瘦身志")) {
                pageInfo("215");
            } else if (tt.contains("糖人的日常")) {
                pageInfo("216");
            } else if (tt.contains("牛牛话匣")) {
                pageInfo("217");
            } else if (tt.contains("公开课")) {
                pageInfo("218");
            } else if (tt.contains("肌喜糖")) {
                pageInfo("219");
            } else if (tt.contains("糖吉歌德")) {
                pageInfo("220");
            } else if (tt.contains("膳食坊")) {
                pageInfo("221");
            } else if (tt.contains("百家讲糖")) {
                pageInfo("222");
            } else if (tt.contains("半糖主义")) {
                pageInfo("224");
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        mPauseButton = (ImageButton) findViewById(R.id.med_play);
        videoLand = (ImageButton) findViewById(R.id.med_size);
        pb = (SeekBar) findViewById(R.id.med_progress);
        currentText = (TextView) findViewById(R.id.med_time);
        bottomControl = (LinearLayout) findViewById(R.id.bottom_control);
        SoftListenerReleaiveView softListenerView = (SoftListenerReleaiveView) findViewById(
                R.id.soft_listener_holder_view);
        softListenerView.setSoftListener(this);
        parentView = (LinearLayout) findViewById(R.id.parent_view);
        videoBi = (RelativeLayout) findViewById(R.id.video_di);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        videoContent = (RelativeLayout) findViewById(R.id.video_parent);
        mVideoView = (MyVideoView) findViewById(R.id.videoview);
        mWebView = (WebView) findViewById(R.id.show);
        mWebView.setBackgroundColor(getResources().getColor(R.color.home_color));
        // JavaScript must be on for the "topic" bridge and for every javascript: call this class
        // makes.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        // The portrait video area is full screen width with a 640:360 ratio; for example, a 1080
        // px wide screen gives 607 px height through getHeight(1).
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoContent.getLayoutParams();
        param.width = Util.getScreenWidth(this);
        param.height = getHeight(1);
        videoContent.setLayoutParams(param);
        // A tap shows the hidden controls again and schedules a new hide in three seconds. The
        // touch listener returns false so that the click listener below still receives the event.
        mVideoView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (bottomControl.getVisibility() == View.GONE) {
                    bottomControl.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(990, 3000);
                }
                return false;
            }
        });
        mVideoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bottomControl.getVisibility() == View.GONE) {
                    bottomControl.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(990, 3000);
                }
            }
        });
        // Page script calls these methods as topic.name(...). They run on a WebView binder thread,
        // so each one only packages its argument into a message for mHandler.
        mWebView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void playVideo(String path) {
                isVideo = true;
                // An empty path is ignored. A path equal to mediaPath is replayed only if the
                // video area is not visible. Example: calling playVideo("a.mp4") twice while it
                // plays sends one message; after completion hides the area, the second call plays
                // it again.
                if (Util.checkEmpty(path)) {
                    if (!Util.checkEmpty(mediaPath) || !mediaPath.equals(path)
                            || videoContent.getVisibility() != View.VISIBLE) {
                        mediaPath = path;
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = path;
                        mHandler.sendMessage(msg);
                    }
                }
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

        }, "topic");
        // Any touch on the page hides the keyboard; returning false lets the WebView still scroll
        // and click.
        mWebView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                Util.showOrHideSoftInput(TopicInfoActivity.this, false);
                return false;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            // The dialog opened in onPageStarted is closed here, so every navigation, including
            // history steps, shows the progress dialog until the page finishes.
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                initDailog();
                super.onPageStarted(view, url, favicon);
            }

            // Always returns true, so the WebView never navigates on its own: same-host pages are
            // loaded explicitly with loadUrl, other links go to an ACTION_VIEW intent, and file:
            // links do nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // file: links are swallowed, article host pages load in place, other links open outside
                if (!url.trim().startsWith("file:")) {
                    Uri target = Uri.parse(url.trim());
                    String host = Uri.parse(playUrl).getHost();
                    // The hosts are compared ignoring case; if playUrl has no host, every non-file
                    // link is sent outside the app.
                    if (host != null && host.equalsIgnoreCase(target.getHost())) {
                        view.loadUrl(url);
                    } else {
                        // When no app can handle the link, startActivity throws, and the exception
                        // is ignored, so the tap has no effect.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, target));
                        } catch (Exception e) {
                        }
                    }
                }
                return true;
            }
        });
        addVideoClick();
    }

    /**
     * Wires the seek bar, the play/pause button and the orientation button of the video controls.
     */
    public void addVideoClick() {
        pb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // Only drags by the user seek; the refresh loop's setProgress calls arrive
                    // with fromUser false, so they never cause a seek. Because max is the
                    // duration, progress is already in milliseconds.
                    if (fromUser) {
                        if (mVideoView != null) {
                            isPlayVideo = true;
                            mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
                            mVideoView.seekTo(progress);
                            mVideoView.start();

                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        mPauseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mVideoView != null) {
                    // A pause clears isPlayVideo, which ends the refresh loop after its next tick.
                    // A resume resets the label and posts 880 to start the loop again.
                    if (mVideoView.isPlaying()) {
                        isPlayVideo = false;
                        mVideoView.pause();
                        mPauseButton.setImageResource(R.drawable.vedio_play_icon);
                    } else {
                        mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
                        currentText.setText("00:00/00:00");
                        mVideoView.start();
                        isPlayVideo = true;
                        mHandler.sendEmptyMessageDelayed(880, 1000);
                    }
                } else {
                    // Shows the toast only when mVideoView is null.
                    showToast("无法播放此视频!");
                }
            }
        });
        videoLand.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                changeVideo();

            }
        });
    }

    /**
     * Formats milliseconds as minutes:seconds, with each part padded to two digits; minutes do not
     * wrap into hours. Examples: 125000 gives "02:05", 3725000 gives "62:05", and -1 gives "00:00"
     * because integer division truncates toward zero.
     */
    public String toTime(int time) {
        int minute = time / 1000 / 60;
        int s = time / 1000 % 60;
        String mm = null;
        String ss = null;
        if (minute < 10) {
            mm = "0" + minute;
        } else {
            mm = minute + "";
        }
        if (s < 10) {
            ss = "0" + s;
        } else {
            ss = "" + s;
        }
        return mm + ":" + ss;
    }

    /**
     * Type 1 gives the portrait height as width*360/640, so 1080 px gives 607. Any other type
     * gives 80% of the current screen width, so 1080 px gives 864. The cast truncates the
     * fraction.
     */
    public int getHeight(int type) {
        int height = 0;
        if (type == 1) {
            float width = Util.getScreenWidth(this);
            width = width / 640;
            width = width * 360;
            height = (int) width;
        } else {
            float width = Util.getScreenHeight(this);
            width = Util.getScreenWidth(this);
            width = width * 0.8f;
            height = (int) width;
        }

        return height;
    }

    /**
     * Toggles between portrait (place 1) and fullscreen landscape (place 0). Landscape hides the
     * bottom bar and the top bar, stretches the backdrop and sets FLAG_FULLSCREEN; portrait
     * restores each of these. The two branches must stay symmetric, because the back key and
     * onCompletion rely on one call undoing the other.
     */
    public void changeVideo() {
        if (place == 1) {
            place = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoContent.getLayoutParams();
            param.width = Util.getScreenWidth(TopicInfoActivity.this);
            param.height = getHeight(2);
            videoContent.setLayoutParams(param);
            bottomBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams paramBi = (RelativeLayout.LayoutParams) videoBi.getLayoutParams();
            paramBi.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoBi.setLayoutParams(paramBi);
            topBarBiew.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            place = 1;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoContent.getLayoutParams();
            param.width = Util.getScreenWidth(TopicInfoActivity.this);
            param.height = getHeight(1);
            videoContent.setLayoutParams(param);
            bottomBar.setVisibility(View.VISIBLE);
            topBarBiew.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams paramBi = (RelativeLayout.LayoutParams) videoBi.getLayoutParams();
            paramBi.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            videoBi.setLayoutParams(paramBi);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * Sends the post id to the server and hands the reply to dealwithOp. Both the error listener
     * and the setup catch close the dialog opened here and show the same network toast.
     */
    public void loginReq() {
        try {
            initDailog("加载中");
            String url = Constant.URL_MAIN + "/api/group/isZambiaORCollectionByForGroupPost";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                                                                new Response.Listener<String>() {
                                                                    @Override
                                                                    public void onResponse(String response) {
                                                                        dismissDialog();
                                                                        dealwithOp(response);
                                                                    }
                                                                },
                                                                new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        dismissDialog();
                                                                        showToast("加载失败，请检查网络后重试!");
                                                                    }
                                                                }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    params.put("postId", newsid);
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("加载失败，请检查网络后重试!");
        }
    }


    /**
     * URL-decodes the reply and parses it as ResMsgNew, then reloads the page with the current
     * token whatever the result. The body is stored as NewTopicInfoBean only when state is "0000";
     * any other state shows a toast. Exceptions are printed, and the dialog is always closed in
     * finally.
     */
    protected void dealwithOp(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            playUrl = "https://wx.article-share.example/static/share_page/article_app.html?id=" + newsid + "&token=" +
                    PrefTool.getStringData("token", "");
            mWebView.loadUrl(playUrl);
            if (rm != null && Util.checkEmpty(rm.getHead()) && Util.checkEmpty(rm.getBody())) {
                if (rm.getHead().getState().equals("0000")) {
                    if (rm.getBody() != null) {

                        // The round trip through JSON converts whatever generic structure Gson
                        // built for the body into the typed bean.
                        topicInfoBean = gson.fromJson(gson.toJson(rm.getBody()), NewTopicInfoBean.class);

                    }
                } else {


                    showToast("您还没有做任何的记录");
                }
            } else {

                showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            dismissDialog();

        }

    }

    /**
     * Adds the post to the user's collection with key set to the post id and type "1000"; the
     * reply goes to shoucainfo.
     */
    public void shoucang() {
        try {
            initDailog("收藏中");
            String url = Constant.URL_MAIN + "/api/user/collect/add";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                                                                new Response.Listener<String>() {
                                                                    @Override
                                                                    public void onResponse(String response) {
                                                                        dismissDialog();
                                                                        shoucainfo(response);
                                                                    }
                                                                },
                                                                new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        dismissDialog();
                                                                        showToast("加载失败，请检查网络后重试!");
                                                                    }
                                                                }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    params.put("key", newsid);
                    params.put("type", "1000");
                    return StringZipRequest.createParam(params);

                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("加载失败，请检查网络后重试!");
        }
    }

    /**
     * Removes the collection entry by sending the post id as "id"; the reply goes to
     * quxiaoshoucainfo.
     */
    public void quxiaoshoucang() {
        try {
            initDailog("取消中");
            String url = Constant.URL_MAIN + "/api/user/collect/del";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                                                                new Response.Listener<String>() {
                                                                    @Override
                                                                    public void onResponse(String response) {
                                                                        dismissDialog();
                                                                        quxiaoshoucainfo(response);
                                                                    }
                                                                },
                                                                new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        dismissDialog();
                                                                        showToast("加载失败，请检查网络后重试!");
                                                                    }
                                                                }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    params.put("id", newsid);
                    return StringZipRequest.createParam(params);

                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("加载失败，请检查网络后重试!");
        }
    }


    /**
     * Posts a comment with the fixed text "haha" and an empty picture list. createParam2 is used
     * because the map holds a list value as well as strings; the reply goes to dealwithinfo.
     */
    public void fabiao() {
        try {
            initDailog("发表中");
            String url = Constant.URL_MAIN + "/api/group/addGroupPostComments";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                                                                new Response.Listener<String>() {
                                                                    @Override
                                                                    public void onResponse(String response) {
                                                                        dismissDialog();
                                                                        dealwithinfo(response);
                                                                    }
                                                                },
                                                                new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        dismissDialog();
                                                                        showToast("发表失败,请检查网络连接!");
                                                                    }
                                                                }) {
                @Override
                protected String getParamsNew() {
                    Map<String, Object> params = new LinkedHashMap<String, Object>(2);
                    params.put("postId", newsid);
                    params.put("content", "haha");
                    params.put("pictureArray", new ArrayList<String>());
                    return StringZipRequest.createParam2(params);

                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
        }
    }

    /**
     * The inner try ends the method on a failure state or a parse error, before the counter step
     * runs, and finally still closes the dialog. On success, the count in btnRight's label is
     * raised by one, so "12评论" becomes "13评论"; a label that does not parse is left unchanged.
     */
    protected void dealwithinfo(String response) {
        try {
            try {
                String s = URLDecoder.decode(response, "UTF-8");
                Gson gson = new Gson();
                ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
                if (rm.getHead().getState().equals("0000")) {


                    showToast("发表成功");

                } else {


                    showToast("发表失败");
                    return;
                }
            } catch (Exception e) {
                showToast("发表失败,请检查网络连接!");
                return;
            }
            try {
                int num = Integer.parseInt(btnRight.getText().toString().replace("评论", "").trim());
                btnRight.setText((num + 1) + "评论");

            } catch (Exception e) {
            }


        } finally {
            dismissDialog();

        }
    }

    /**
     * Sends a praise for this post, with tt as praiseType and belongType "1"; the reply goes to
     * dianzan.
     */
    public void dainzan() {
        try {
            initDailog("发送中");
            String url = Constant.URL_MAIN + "/api/group/addPostPraise";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                                                                new Response.Listener<String>() {
                                                                    @Override
                                                                    public void onResponse(String response) {
                                                                        dismissDialog();
                                                                        dianzan(response);
                                                                    }
                                                                },
                                                                new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        dismissDialog();
                                                                        showToast("加载失败，请检查网络后重试!");
                                                                    }
                                                                }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(3);
                    params.put("belongId", newsid);
                    params.put("praiseType", tt + "");
                    params.put("belongType", "1");
                    return StringZipRequest.createParam(params);

                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("加载失败，请检查网络后重试!");
        }
    }

    protected void dianzan(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            // A null reply or an empty head ends the method silently; finally still closes the
            // dialog.
            if (rm == null || !Util.checkEmpty(rm.getHead())) {
                return;
            }
            if (rm.getHead().getState().equals("0000")) {
                showToast(tt == 1 ? "取消点赞成功" : "点赞成功");
            } else {
                String str = ErrorMessage.getMsgMean(rm.getHead().getMsg());
                showToast(str);
            }
        } catch (Exception e) {
            showToast("获取数据失败,请检查网络连接!");
            return;
        } finally {
            dismissDialog();
        }
    }

    /**
     * On state "0000", confirms the removal and resets ff; any other state reports failure. A null
     * parse result returns with no toast.
     */
    protected void quxiaoshoucainfo(String response) {
        try {
            String s = URLDecoder.decode(response, "utf-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm == null) {
                return;
            }
            if (rm.getHead().getState().equals("0000")) {
                showToast("取消成功");
                ff = 0;
            } else {
                showToast("取消失败");
            }
        } catch (Exception e) {
            showToast("获取数据失败,请检查网络连接!");
            return;
        } finally {
            dismissDialog();
        }
    }

    /**
     * On state "0000", sets ff to 1; otherwise ErrorMessage turns the server message into the
     * toast text. The decoded reply is also printed to standard output.
     */
    protected void shoucainfo(String response) {
        try {
            dismissDialog();
            String s = URLDecoder.decode(response, "UTF-8");
            System.out.println("收藏返回结果-->" + s);
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);

            if (rm.getHead().getState().equals("0000")) {
                showToast("收藏成功");
                ff = 1;
            } else {
                String str = ErrorMessage.getMsgMean(rm.getHead().getMsg());
                showToast(str);
            }
        } catch (Exception e) {

            showToast("获取数据失败,请检查网络连接!");
            return;
        } finally {
            dismissDialog();
        }

    }


    /**
     * Returns 85% of the screen width in dp, as the string form of a double, so the value always
     * has a decimal part.
     */
    public String getWidth() {
        double s = Util.px2dip(this, Util.getScreenWidth(this)) * 0.85;
        return s + "";
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isVideo) {
                if (mPositionWhenPaused >= 0) {
                    if (mVideoView.getVisibility() == View.VISIBLE) {
                        mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
                        mVideoView.seekTo(mPositionWhenPaused);
                        mVideoView.start();
                        isPlayVideo = true;
                        mHandler.sendEmptyMessageDelayed(881, 1000);
                        mPositionWhenPaused = -1;
                        showResumes = false;
                    }
                }
            } else {
                // Pages that never asked for video get onPlayMusic, which pairs with the
                // onParuseMusic calls in onPause and onStop.
                mWebView.loadUrl("javascript:onPlayMusic()");
            }

        } catch (Exception e) {
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        mWebView.loadUrl("javascript:onParuseMusic()");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isVideo) {
            mWebView.loadUrl("javascript:onParuseMusic()");
        } else {
            try {
                // Cleared first so that a position from an earlier pause is not reused; a video
                // the user had already paused therefore stays paused on return.
                mPositionWhenPaused = -1;
                if (mVideoView != null)
                    if (mVideoView.isPlaying()) {
                        mPauseButton.setImageResource(R.drawable.vedio_play_icon);
                        mPositionWhenPaused = mVideoView.getCurrentPosition();
                        mVideoView.pause();
                    }
                isPlayVideo = false;
            } catch (Exception e) {
            }
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (place == 0) {
                changeVideo();
            } else {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                    onFinishAnim(this);
                }
            }
            value = true;
        } else {
            value = super.onKeyDown(keyCode, event);
        }

        return value;
    }

    @Override
    protected void onDestroy() {
        try {
            mVideoView.stopPlayback();
        } catch (Exception e) {
        }
        try {
            mWebView.clearCache(true);
            mWebView.loadUrl("file:///android_asset/blank.html");
            mWebView.onPause();
            parentView.removeAllViews();
            mWebView.destroy();
        } catch (Exception e) {
        }
        if (mQueue != null) {
            // Stopping the shared queue halts its dispatchers, so no queued request is sent after
            // the activity is destroyed.
            mQueue.stop();
        }
        super.onDestroy();
    }


    @Override
    public void onSoftChange(SoftState softState, int softHeight) {

        if (softState == SoftState.HIDE) {
            mHandler.sendEmptyMessage(112);
        } else {
            mHandler.sendEmptyMessage(111);
        }
    }
}
