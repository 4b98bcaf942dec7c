/*
 * Embeds a video player with its own control bar, letting a host screen start, pause, seek, stop
 * and close playback and switch between a small and a full-size mode. Playback state lives in a
 * few shared fields: the pending seek position in currentPro, the mode in place, and isPlayVideo,
 * which keeps a one-second Handler refresh of the time label and seek bar alive. Taps on the video
 * show the control bar and queue a message that hides it three seconds later. The host sets a URL
 * with setUrl, then starts playback, and hears about mode changes, closing and play state through
 * ViewChangeListener.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.manage.R;
import com.brinoto.manage.base.HealthApplication;
import com.brinoto.manage.util.Util;

public class FloatVideoView extends RelativeLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	private Context mContext;
	private MyVideoView mVideoView;

	private ImageView btnClose;

	private LinearLayout bottomControl;

	public ImageButton videoLand;

	public ImageButton mPauseButton;

	private SeekBar pb;

	private TextView currentText;

	private ViewChangeListener mListener;

	private RelativeLayout videoContent;

	private RelativeLayout videoBi;

	private RelativeLayout parentRela;

	private String playUrl = "";

	/**
	 * True while playback is meant to be running; the 880 and 881 Handler messages reschedule each
	 * other only while it is set, so clearing it ends the refresh loop after its next tick.
	 */
	private boolean isPlayVideo = false;

	private int place = 1;// 0全屏 1小屏

	/**
	 * Position in milliseconds to seek to on the next start, or -1 when there is none; stopPlay
	 * and pausePlay save the current position here so playback can resume from it.
	 */
	private int currentPro = -1;

	/**
	 * Placeholders until initView reads the real screen size; every size set in changeVideo,
	 * setUrl and getHeight is computed from these two fields.
	 */
	private int screenWidth = 100;

	private int screenHeight = 100;

	/**
	 * When false, changeVideo only flips place and notifies the listener without resizing
	 * anything, and the close button stays visible.
	 */
	private boolean changeSize = false;

	public FloatVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public void initView() {
		View view = View.inflate(mContext, R.layout.widget_video_main, null);

		mPauseButton = (ImageButton) view.findViewById(R.id.med_play);

		videoLand = (ImageButton) view.findViewById(R.id.med_size);

		pb = (SeekBar) view.findViewById(R.id.med_progress);

		currentText = (TextView) view.findViewById(R.id.med_time);

		mVideoView = (MyVideoView) view.findViewById(R.id.videoview);

		bottomControl = (LinearLayout) view.findViewById(R.id.bottom_control);

		videoBi = (RelativeLayout) view.findViewById(R.id.video_di);

		videoContent = (RelativeLayout) view.findViewById(R.id.video_parent);

		btnClose = (ImageView) view.findViewById(R.id.video_close);

		screenWidth = Util.getScreenWidth(HealthApplication.getInstance());

		screenHeight = Util.getScreenHeight(HealthApplication.getInstance());

		mVideoView.setOnCompletionListener(this);

		mVideoView.setOnErrorListener(this);

		// This empty listener is replaced when addVideoClick runs below.
		mVideoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// A clickable container consumes touches on its own area instead of letting them fall
		// through to views underneath.
		this.setClickable(true);

		// The video area starts in small mode: full screen width and a 16:9 height from
		// getHeight(1).
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoContent.getLayoutParams();

		param.width = screenWidth;
		param.height = getHeight(1);
		videoContent.setLayoutParams(param);

		videoLand.setImageResource(R.drawable.video_controller_out);

		addVideoClick();

		addView(view);
	}

	public void addVideoClick() {

		// Returning false leaves the touch unconsumed, so the click listener below still receives
		// it.
		mVideoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only a hidden bar is shown and given a hide message; while it is visible,
				// further touches do not postpone the pending hide.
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

		// Closing stops playback, which saves the position, and drops back to small mode when
		// needed so the layout is restored before the host hears onClose.
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopPlay();
				if (isFullShow()) {
					changeVideo();
				}
				if (mListener != null) {
					mListener.onClose();
				}
			}

		});

		pb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				try {
					// Only user drags seek; progress set by the refresh loop arrives with fromUser
					// false and would otherwise trigger a seek every second. The bar's max is the
					// duration, so progress is a position in milliseconds.
					if (fromUser && mVideoView != null) {
						currentPro = progress;
						startPlaySeek();
					}
				} catch (Exception e) {
				}
			}
		});

		mPauseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (mVideoView != null) {
					// Resuming here continues from wherever the player paused, without a seek, and
					// clears any queued 880 before queueing it again to restart the refresh loop.
					if (mVideoView.isPlaying()) {
						isPlayVideo = false;
						mVideoView.pause();
						mPauseButton.setImageResource(R.drawable.vedio_play_icon);
					} else {
						mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
						currentText.setText("00:00/00:00");
						mVideoView.start();
						isPlayVideo = true;
						mHandler.removeMessages(880);
						mHandler.sendEmptyMessageDelayed(880, 1000);
					}
				} else {
					Toast.makeText(getContext(), "无法播放此视频!", Toast.LENGTH_SHORT).show();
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
	 * Created without a Looper argument, so it runs on the thread that builds the view. Message
	 * 990 hides the control bar; 880 and 881 both refresh the time label and seek bar, and while
	 * isPlayVideo is true each posts the other one second later.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 990: {
					bottomControl.setVisibility(View.GONE);
					break;
				}
				case 880: {
					if (isPlayVideo) {
						mHandler.sendEmptyMessageDelayed(881, 1000);
					}
					try {
						// Any exception from querying the player is swallowed so the refresh loop
						// keeps going.
						currentText.setText(toTime(mVideoView.getCurrentPosition())+ "/"
								         + toTime(mVideoView.getDuration()));

						pb.setMax(mVideoView.getDuration());

						pb.setProgress(mVideoView.getCurrentPosition());
					} catch (Exception e) {

					}
					break;
				}
				case 881: {
					if (isPlayVideo) {
						mHandler.sendEmptyMessageDelayed(880, 1000);
					}
					try {
						currentText.setText(toTime(mVideoView.getCurrentPosition())+"/"
								                +toTime(mVideoView.getDuration()));
								                
						pb.setMax(mVideoView.getDuration());
						pb.setProgress(mVideoView.getCurrentPosition());

					} catch (Exception e) {

					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCompletion(MediaPlayer mp) {
		// On natural end the view leaves full mode first, then reports onClose like the close
		// button does, but without calling stopPlay.
		if (isFullShow()) {
			changeVideo();
		}
		if (mListener != null) {
			mListener.onClose();
		}
	}

	/**
	 * Toggles place between small (1) and full (0). With changeSize on, full mode widens the video
	 * area to screenHeight with a height of 80% of screenWidth and stretches the wrappers and any
	 * parent given to setParentView to match parent; small mode restores screen width, the 16:9
	 * height and wrap-content. The listener hears onFull or onSmall either way.
	 */
	public void changeVideo() {
		if (place == 1) {
			place = 0;
			if (changeSize) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoContent.getLayoutParams();
				param.width = screenHeight;
				param.height = getHeight(2);
				videoContent.setLayoutParams(param);

				RelativeLayout.LayoutParams paramBi = (RelativeLayout.LayoutParams) videoBi.getLayoutParams();
				paramBi.height = LayoutParams.MATCH_PARENT;
				videoBi.setLayoutParams(paramBi);

				this.setLayoutParams(paramBi);
				// parentRela is optional; without setParentView only this view and its children
				// change size.
				if (parentRela != null) {
					RelativeLayout.LayoutParams paramP = (RelativeLayout.LayoutParams) parentRela.getLayoutParams();
					paramP.height = LayoutParams.MATCH_PARENT;
					paramP.width = screenHeight;
					parentRela.setLayoutParams(paramP);
				}

				videoLand.setImageResource(R.drawable.video_controller_inner);
			}
			if (mListener != null) {
				mListener.onFull();
			}
		} else {
			place = 1;
			if (changeSize) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoContent.getLayoutParams();
				param.width = screenWidth;
				param.height = getHeight(1);
				videoContent.setLayoutParams(param);
				RelativeLayout.LayoutParams paramBi = (RelativeLayout.LayoutParams) videoBi.getLayoutParams();
				paramBi.height = LayoutParams.WRAP_CONTENT;
				videoBi.setLayoutParams(paramBi);

				this.setLayoutParams(paramBi);
				if (parentRela != null) {
					RelativeLayout.LayoutParams paramP = (RelativeLayout.LayoutParams) parentRela.getLayoutParams();
					paramP.height = LayoutParams.WRAP_CONTENT;
					paramP.width = screenWidth;
					parentRela.setLayoutParams(paramP);
				}

				videoLand.setImageResource(R.drawable.video_controller_out);
			}
			if (mListener != null) {
				mListener.onSmall();
			}
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void setParentView(RelativeLayout parentRela) {
		this.parentRela = parentRela;
	}

	/**
	 * Formats milliseconds as zero-padded mm:ss, e.g. 125000 gives minute 2 and s 5, so "02:05";
	 * minutes are not capped, so 6000000 gives "100:00".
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
	 * Type 1 keeps a 640:360 ratio to screenWidth, e.g. 1080 becomes 607; any other type yields
	 * 80% of screenWidth, e.g. 1080 becomes 864.
	 */
	public int getHeight(int type) {
		int height;
		if (type == 1) {
			height = (int) (screenWidth / 640f * 360f);
		} else {
			height = (int) (screenHeight * 0.8f);
			height = (int) (screenWidth * 0.8f);
		}
		return height;
	}

	/**
	 * The view's layout params must be RelativeLayout.LayoutParams or the cast throws.
	 */
	public void changeViewPosition(int top) {
		RelativeLayout.LayoutParams paramBi = (RelativeLayout.LayoutParams) this.getLayoutParams();
		paramBi.height = LayoutParams.WRAP_CONTENT;
		paramBi.topMargin = top;
		this.setLayoutParams(paramBi);
	}

	public void setUrl(String url) {
		// Resets the pending seek to 0 so the next startPlay begins at the start; unlike the other
		// overload, this one does not start playback.
		currentPro = 0;
		this.playUrl = url;
	}

	/**
	 * Restores playback at position pro, in milliseconds, in the given mode and starts it at once.
	 * In full mode (0) the video area keeps the small size while the wrapper and this view fill
	 * the parent and the toggle shows its inner icon.
	 */
	public void setUrl(String url, int pro, int place) {
		this.playUrl = url;
		this.currentPro = pro;
		this.place = place;

		if (place == 0) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoContent.getLayoutParams();
			param.width = screenWidth;
			param.height = getHeight(1);
			videoContent.setLayoutParams(param);

			RelativeLayout.LayoutParams paramBi = (RelativeLayout.LayoutParams) videoBi.getLayoutParams();
			paramBi.height = LayoutParams.MATCH_PARENT;
			videoBi.setLayoutParams(paramBi);

			this.setLayoutParams(paramBi);
			videoLand.setImageResource(R.drawable.video_controller_inner);
		}
		startPlay();
	}

	public void setChangeSize(boolean changeSize) {
		this.changeSize = changeSize;
		// The close button is hidden whenever resizing is enabled.
		if (changeSize) {
			btnClose.setVisibility(View.GONE);
		} else {
			btnClose.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Seeks to any pending position, resumes, and restarts both the refresh loop and the 3 s
	 * auto-hide; currentPro is reset to -1 afterwards so a later start does not seek again.
	 */
	public void startPlaySeek() {
		try {
			if (currentPro != -1) {
				mVideoView.seekTo(currentPro);
			}
			mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
			mVideoView.start();
			isPlayVideo = true;
			changeSate(true);
			currentPro = -1;
			mHandler.removeMessages(880);
			mHandler.removeMessages(990);
			mHandler.sendEmptyMessageDelayed(880, 1000);
			mHandler.sendEmptyMessageDelayed(990, 3000);
		} catch (Exception e) {
		}
	}

	/**
	 * Reports false instead of throwing if the player cannot be queried.
	 */
	public boolean isPlaying() {
		boolean isP = false;

		try {
			isP = mVideoView.isPlaying();
		} catch (Exception e) {
		}

		return isP;
	}

	public boolean isFullShow() {
		return place == 0;
	}

	/**
	 * Replaces any running video with playUrl; the seek comes after setVideoURI so it applies to
	 * the new source, and only when currentPro is 0 or more.
	 */
	public void startPlay() {
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
		videoContent.setVisibility(View.VISIBLE);
		mVideoView.setVideoURI(Uri.parse(playUrl));
		mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
		currentText.setText("00:00/00:00");
		isPlayVideo = true;
		mHandler.sendEmptyMessageDelayed(880, 1000);
		mHandler.sendEmptyMessageDelayed(990, 3000);
		changeSate(true);
		if (currentPro >= 0) {
			mVideoView.seekTo(currentPro);
		}
		mVideoView.start();

	}

	/**
	 * Falls back to the saved currentPro when the player reports 0 or less, e.g. after
	 * stopPlayback; a currentPro of 0 or less gives 0.
	 */
	public int getCurrentPo() {
		int currentPos = 0;
		if (mVideoView != null) {
			currentPos = mVideoView.getCurrentPosition();
			if (currentPos <= 0) {
				if (currentPro > 0) {
					return currentPro;
				} else {
					return 0;
				}
			}
		}
		return currentPos;
	}

	/**
	 * Saves the position into currentPro before pausing so a later startPlay or startPlaySeek
	 * resumes there.
	 */
	public void pausePlay() {
		try {
			changeSate(false);
			mPauseButton.setImageResource(R.drawable.vedio_play_icon);
			currentPro = mVideoView.getCurrentPosition();
			isPlayVideo = false;
			mVideoView.pause();
		} catch (Exception e) {
		}
	}

	/**
	 * Like pausePlay, but ends playback with stopPlayback; the saved position lets startPlay
	 * continue from it after a fresh setVideoURI.
	 */
	public void stopPlay() {
		try {
			mPauseButton.setImageResource(R.drawable.vedio_play_icon);
			currentPro = mVideoView.getCurrentPosition();
			isPlayVideo = false;
			changeSate(false);
			mVideoView.stopPlayback();
		} catch (Exception e) {
		}

	}

	/**
	 * Forwards the play state to the listener, if one is set.
	 */
	public void changeSate(boolean isPlay) {
		if (mListener != null) {
			mListener.playState(isPlay);
		}
	}

	public void setViewChangeListener(ViewChangeListener listener) {
		this.mListener = listener;
	}

	/**
	 * Host callbacks: onFull and onSmall after each mode switch, onClose on close or completion,
	 * and playState with true on start and false on pause or stop.
	 */
	public interface ViewChangeListener {

		public void onFull();

		public void onSmall();

		public void onClose();

		public void playState(boolean isPlay);
	};
}
