/*
 * Handles taps on a course audio item. It stops whatever is playing, may run a one-off payment,
 * then plays the clip from a local cache file or first downloads it on a background task. Playback
 * state lives in static fields, so all instances share one isPlaying flag, one current message and
 * one current listener. Tapping the item that is already playing only stops it. A failed prepare
 * deletes the cached file and goes back through goPlay to download it again, up to retryCount
 * times, and each play attempt also raises the listen count.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinoto.manage.http.KxHttpBase;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.CourseContentDto;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class VoicePlayClickListener implements View.OnClickListener
{

	CourseContentDto message;
	ImageView iv_voice;
	Context context;
	private MediaUtil media;
	private AnimationDrawable anim = null;
	/**
	 * These are static, so they describe the single clip playing app-wide; each new instance takes
	 * over currentMsg and currentPlayListener in its constructor.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;
	public static CourseContentDto currentMsg = null;
	TextView tvNum,tvStr;
	
	public VoicePlayClickListener(Context context,CourseContentDto message, ImageView v, TextView tvNum, TextView tvStr)
	{
	 
		
		this.iv_voice = v;
		this.message = message;
		this.context = context;
		this.tvNum=tvNum;
		this.tvStr=tvStr;
		// Logs the analytics event for currentMsg before it is replaced, which is the previously
		// current item; when there is none, the NullPointerException is swallowed and nothing is
		// sent.
		try {
			Map<String, String> map_value = new HashMap<String, String>();
				map_value.put("title", currentMsg.getCourseTitle() );
				map_value.put("id", ""+currentMsg.getId() );
			MobclickAgent.onEvent(context, "play", map_value);
		} catch (Exception e) {
		}
	
	    currentMsg = message;
		currentPlayListener = this;
		nowRetry=0;
	}

	

	public void startPlayRecord(String path, boolean isUseSpeaker)
	{
		
		// A start while something plays first stops both this listener and the registered one; if
		// the current item is this one, the call acts as a toggle and ends with nothing playing.
		if(isPlaying){
			stopPlayRecord();
			currentPlayListener.stopPlayRecord();	
			if (currentMsg != null && currentMsg.hashCode() == message.hashCode()){
				currentMsg = null;
				return;
			}
		}
			
		
		File file=new File(path);
		// A missing file is ignored here; goPlay is the caller that downloads it first.
		if(file.exists()){
			media = MediaUtil.getMediaUtil();
	        media.initPlayer(context, isUseSpeaker);
	        try
			{	
				media.mediaPlayer.reset();
				FileInputStream fis = new FileInputStream(path);
				media.mediaPlayer.setDataSource(fis.getFD());
				media.mediaPlayer.prepare();
				//设置准备完毕监听
	            media.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	                @Override
	                public void onPrepared(MediaPlayer mp) {
	                    isPlaying = true;
	                    currentMsg = message;
	                    mp.start();// 启动播放
	                    startRecordAnimation();
	                }
	            });
	           //设置播放结束监听
	            media.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                @Override
	                public void onCompletion(MediaPlayer mp) {
	                    stopPlayRecord();
	                }
	            });
	            
	            currentPlayListener = this;           
	        }catch (Exception e) {
	           // The cached file is treated as bad and deleted so goPlay downloads it again. With
	           // retryCount 2, the first failure sets nowRetry to 1 and retries, the second sets 2
	           // and retries, and the third sets 3 and shows the toast.
	           try{
	        	   File f=new File(path);
				    if(f!=null&&f.exists()){
				    	f.delete();
				    }
				     nowRetry++;
				       if(nowRetry<=retryCount){
				    	   goPlay();
				       }else{
				    	   Toast.makeText(context, "无法播放此音频,请稍后重试~", Toast.LENGTH_LONG).show();
				       }
	           }catch(Exception ea){
	        	   
	           }
	        	
	                  Log.i("Player", "播放错误:"+e.getMessage());
	       }
		}
	    
	}
	
	


	

	public void stopPlayRecord()
	{
		stopRecordAnimation();
		// media is only set once a file was played, so stopping before that fetches the shared
		// MediaUtil.
		if (media == null){
			media = MediaUtil.getMediaUtil();
		}
		media.stopPlay();
		isPlaying = false;
	}

	
	private void startRecordAnimation()
	{
		MediaUtil.playIcon = iv_voice;
		iv_voice.setImageResource(R.anim.home_anim_list);
		anim = (AnimationDrawable) iv_voice.getDrawable();
		anim.start();	
	}

	private void stopRecordAnimation()
	{
		iv_voice.setImageResource(R.drawable.voice04);
		if (anim != null)
		{
			anim.stop();
		}
	}

	@Override
	public void onClick(View v)
	{ 
		
		  // Cleared so that a download started by this tap is allowed to play in onPostExecute.
		  MediaUtil.hasCancel = false;
		  if (isPlaying){
			  currentPlayListener.stopPlayRecord();
			  // Tapping the item already playing only stops it and resets the retry counter.
			  if (currentMsg != null && currentMsg.hashCode() == message.hashCode()){
					currentMsg = null;
					nowRetry=0;
					return;
			  }
		  }
		  
		  // 3: paid per item, pay before playing
		  if(message.getIsFree().intValue()==3){
			  ChargeOne chargeOne = new ChargeOne(context, ""+message.getId());
				chargeOne.setListener(new ChargeOne.PayListener() {
					
					@Override
					public void onSuccess() {
						 tvStr.setText("已支付");
						goPlay();
					}
					
					@Override
					public void onFail(String msg) {
						 Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				});
				chargeOne.startPay();
		  }else{
			  goPlay();
		  }

	}
	
	/**
	 * Plays the cached copy if it exists; otherwise it downloads into the cache and playback
	 * starts from onPostExecute. The listen count is raised on every call, including retries from
	 * startPlayRecord.
	 */
	public void goPlay(){
		String localPath = getDownLoadFilePath(message);
		if (new File(localPath).exists()){
			
			startPlayRecord(localPath, true);
		}
		else{
			new CommonDownloadTask()
			.execute(message.getUrl(), getFileName(message.getUrl()));
		}
		addClickEvent();
	}

	class CommonDownloadTask extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			InputStream input = null;
			OutputStream output = null;
			// Stays empty unless the whole download completes.
			String result = "";
			try
			{
				URL url = new URL(params[0]);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				input = urlConn.getInputStream();
				File dir = new File(Constant.KX_VOICE_DIR);
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				File file = new File(Constant.KX_VOICE_DIR + params[1]);
				if (!file.exists()){
					file.createNewFile();
				}
				
				output = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int inputSize = -1;
				while ((inputSize = input.read(buffer)) != -1)
				{
					output.write(buffer, 0, inputSize);
				}
				output.flush();
				result = file.getAbsolutePath();
			}catch (MalformedURLException e){
				e.printStackTrace();
			}catch (IOException e){
				e.printStackTrace();
				// Removes a partial file so a later goPlay won't find it and play a truncated
				// clip.
				new File(Constant.KX_VOICE_DIR + params[1]).delete();
			}finally{
				// output is still null if the connection or file setup failed; the resulting
				// exception is caught here.
				try{
					output.close();
				}catch (Exception e){
					e.printStackTrace();
				}

			}
			return result;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				// Runs on the UI thread and plays only when Util.checkEmpty accepts the path and
				// MediaUtil.hasCancel was not set after the tap.
				if (Util.checkEmpty(result) && !MediaUtil.hasCancel){
					// result 下载到本地地址
					// 执行播放
					startPlayRecord(result, true);

				}
				else
					Toast.makeText(context, "无法播放此音频", Toast.LENGTH_LONG).show();
			}catch (Exception e)
			{

			}

			super.onPostExecute(result);
		}
	}

	
	
	public String getFileName(String url){
		return  StringZipRequest.getFiveStr(url);
	}
	
	/**
	 * The name comes from getFileName on the item URL, so the same URL always maps to the same
	 * cache file.
	 */
	public String getDownLoadFilePath(CourseContentDto dto){
		File dir = new File(Constant.KX_VOICE_DIR);
		if (!dir.exists()){
			dir.mkdirs();
		}

		File audioFile = new File(dir.getAbsolutePath() + File.separator +getFileName(dto.getUrl()));
		return audioFile.getAbsolutePath();
	}
	
	
	 public void addClickEvent(){
		 try {
			 // Strips the label suffix, adds one and writes the label back, so "12人已听" becomes
			 // "13人已听". If the text isn't a number, parseInt throws, the empty catch swallows it
			 // and no request is sent.
			 tvNum.setText((Integer.parseInt(tvNum.getText().toString().replace("人已听", ""))+1)+"人已听");
				String url=Constant.URL_MAIN+"/api/course/add_audio_counts";
				StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
					}
				} ,
					 new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
							
							}
						}) {
					@Override
					protected String getParamsNew() {
						Map<String,Object> params = new LinkedHashMap<String,Object>(1);
						params.put("id", message.getId());
						return createParam2(params);
					}
				};
				KxHttpBase.getSharedQueue(context).add(postRequest);
		 } catch (Exception e) {
		}
		   
	    }
	 
	 /**
	  * Number of re-download attempts after a failed prepare; nowRetry is reset by the constructor
	  * and by a stopping tap.
	  */
	 private final int retryCount=2;
	 private volatile int nowRetry=0;
}
