/*
 * Plays a video full screen and hands the playback position and play state back to the activity
 * that started it. onCreate reads "url" and "pro" from the intent and starts playback after a 50
 * ms delay. Shrinking, closing and the Back key all go through resurn, which returns the result,
 * stops playback and finishes. onPause pauses a playing video.
 */
package com.brinoto.manage.server;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.brinoto.elder.widget.FloatVideoView;
import com.brinoto.elder.widget.FloatVideoView.ViewChangeListener;
import com.brinoto.manage.R;
import com.brinoto.manage.base.BaseActivity;

@SuppressLint("NewApi")
public class VideoFull extends BaseActivity {
	  private  String url="";
      private int pro;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置全屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		setContentView(R.layout.activity_video);
		Intent intent=getIntent();
		   url=intent.getStringExtra("url");
		   // pro defaults to 0 when the extra is absent and is passed as setUrl's second argument.
		   pro=intent.getIntExtra("pro", 0);
		   videoView=(FloatVideoView) findViewById(R.id.float_video);
		   videoView.setChangeSize(true);
		   // onSmall and onClose both return to the caller; playState and onFull do nothing.
		   videoView.setViewChangeListener(new ViewChangeListener() {
			
			@Override
			public void playState(boolean isPlay) {
				
			}
			
			@Override
			public void onSmall() {
				resurn();
			}
			
			@Override
			public void onFull() {
				
			}
			
			@Override
			public void onClose() {
				resurn();
			}
		});
		   
		 //延时50毫秒后再设置播放地址
			  new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					videoView.setUrl(url,pro,0);
				}
			}, 50);   
	}
	/**
	 * Assigned in onCreate before the delayed setUrl runs; onPause and onDestroy still guard
	 * against failures.
	 */
	private FloatVideoView videoView;
	public void resurn()
	{
	
		Intent intent=new Intent();
		// Position and play state are read before stopPlay is called below.
		intent.putExtra("position", videoView.getCurrentPo());//video回来的当前播放进度
		intent.putExtra("isPlay", videoView.isPlaying());//video回来的是否播放状态
		// Result code 10 carries the "position" and "isPlay" extras.
		setResult(10, intent);
		videoView.stopPlay();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if(videoView!=null){
				if(videoView.isPlaying()){
					videoView.pausePlay();
				}
			}
		} catch (Exception e) {
		}
	}
	@Override
	public boolean onKeyDown(int kc,  KeyEvent event) {
		boolean falg=true;
		// 4 is KeyEvent.KEYCODE_BACK: Back is consumed (returns true) and handled by resurn; other
		// keys get the default handling.
		if(kc==4)
		{
			resurn();//返回上一界面
		}
		else
		{
			return super.onKeyDown(kc, event);
		}
		return falg;
	}
	@Override
	protected void onDestroy() {
		try {
			// stopPlay can run a second time here after resurn; any exception is ignored.
			videoView.stopPlay();
		} catch (Exception e) {
			
		}
		super.onDestroy();
	}

}
