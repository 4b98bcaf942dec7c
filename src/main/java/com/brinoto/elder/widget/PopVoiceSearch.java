/*
 * Hold-to-talk dialog. Pressing the record image starts an animation and a timer that updates
 * every second, dragging outside the image shows a cancel hint, and releasing ends the recording.
 * The listener receives 2 on start, 0 on a normal finish and 1 on cancel. isStopRecord is shared
 * between the touch handler and the Handler tick loop: it stops the ticks and keeps a release from
 * finishing the recording twice.
 */
package com.brinoto.elder.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.util.Util;

import java.util.Date;

/** 
 * @description 语音搜索
 */
public class PopVoiceSearch extends Dialog {
	private Context mContext;
	private AnimationDrawable animDrawable;
	public TextView recordcancel;
	public TextView recordtips;
	private ImageView imgRecord;
	public TextView imgTime;
	private boolean isStopRecord;
	/**
	 * Press time in milliseconds; changeShow subtracts it from the current time to get the elapsed
	 * recording time.
	 */
	private long startTime=0;
	private OnPoPVoiceSearch listener;
	public PopVoiceSearch(Context mContext){
		super(mContext,R.style.loadingDialogStyle);  
		this.setContentView(R.layout.dialog_pop_search); 
		this.mContext=mContext;
		initView();
	}

	public void initView(){
		RelativeLayout container=(RelativeLayout)findViewById(R.id.record_view);
		recordcancel=(TextView)findViewById(R.id.record_cancel);
		recordtips=(TextView)findViewById(R.id.record_tips);
		imgRecord=(ImageView)findViewById(R.id.record_imgs);
		imgTime=(TextView)findViewById(R.id.record_times);
		container.setMinimumWidth(Util.getScreenWidth(mContext));
		// Loaded once and reused for every press; dealFinish stops it and replaces the image
		// background.
		animDrawable=(AnimationDrawable)mContext.getResources().getDrawable(R.anim.anim_voice);
		recordcancel.setVisibility(View.GONE);
		findViewById(R.id.empty_click).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		imgRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down, up and move events are consumed; any other action returns false.
				boolean isEsc = true;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						try {
							v.setPressed(true);
							isStopRecord = false;
							imgTime.setText("00:00");
							recordtips.setText("松开发送");
							imgRecord.setBackgroundDrawable(animDrawable);
							animDrawable.start();
							startTime = new Date().getTime();
							// The first tick runs at once, after which messages 1 and 2 alternate
							// every 1000ms.
							mHandler.sendEmptyMessageDelayed(1, 0);
							if(listener!=null){
								listener.changeState(2);
							}
						} catch (Exception e) {
							// 出错时仍视为已处理该事件
						}
						break;
					case MotionEvent.ACTION_UP:
						v.setPressed(false);
						// A recording already ended by the time limit in changeShow ignores the
						// later release.
						if (isStopRecord) {
							break;
						}
						isStopRecord = true;
						// Touch coordinates are relative to the image, so a release outside
						// 0..width by 0..height cancels (1), and one inside finishes (0).
						if (event.getY() < 0 || event.getX() < 0 || event.getX() > imgRecord.getWidth() || event.getY() > imgRecord.getHeight()) {
							dealFinish(1);
						} else {
							dealFinish(0);
						}
						break;
						
					case MotionEvent.ACTION_MOVE:
						// Uses the same bounds test as the release, so the cancel hint shows
						// exactly when a release would cancel.
						if (event.getY() < 0 || event.getX() < 0||event.getX() > imgRecord.getWidth() || event.getY() > imgRecord.getHeight()) {
							recordcancel.setVisibility(View.VISIBLE);
						}else{
							recordcancel.setVisibility(View.GONE);
						}
						break;
						
					default:
						isEsc = false;
						break;
				}
				return isEsc;
			}
		});
		
	}
	
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick schedules the other code only while recording, so setting isStopRecord
			// ends the loop at the next tick.
			switch (msg.what) {
				case 1:
					if(!isStopRecord){
						changeShow();
						mHandler.sendEmptyMessageDelayed(2, 1000);
					}
					break;
				case 2:
					if(!isStopRecord){
						changeShow();
						mHandler.sendEmptyMessageDelayed(1, 1000);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	public void changeShow(){
		if(!isStopRecord){
			int nowTime=(int)(new Date().getTime()-startTime);	
			// When Util.timeBugThan1 reports the elapsed time as over its limit, the recording
			// ends as a normal finish instead of updating the clock.
			if(!Util.timeBugThan1(nowTime)){
				imgTime.setText(Util.toTime(nowTime));
			}else{
				imgRecord.setPressed(false);  
				dealFinish(0);
			}
		}else{
			// Called after a stop, it reports a cancel and resets the view.
			dealFinish(1);
		}
	}
	
	/**
	 * Reports the state to the listener before setting isStopRecord, then resets the hint, clock
	 * and image to the idle look.
	 */
	public void dealFinish(int state){
		if(animDrawable.isRunning()){
			animDrawable.stop();
		}
		if(listener!=null){
			listener.changeState(state);
		}
		
		isStopRecord=true;
		recordcancel.setVisibility(View.GONE);
		recordtips.setText("按住说话");
		imgTime.setText("00:00");
		imgRecord.setBackgroundResource(R.drawable.voice_normal);
	}
	public void setOnPoPVoiceSearch(OnPoPVoiceSearch listener){
		this.listener=listener;
	}
	
	public interface OnPoPVoiceSearch{
		void changeState(int state);//0结束，1取消，2开始
	}
	
}
