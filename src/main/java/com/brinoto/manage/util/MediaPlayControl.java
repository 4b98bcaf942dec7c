/*
 * Plays the audio of one course item and animates its row's voice icon. startPlay acts as a
 * toggle: tapping the item that is already playing stops it, and any other tap stops the current
 * player, runs a ChargeOne payment when required, and calls goPlay. goPlay plays the cached file
 * or downloads it with CommonDownloadTask and plays it afterwards, and it also bumps the listen
 * counter on screen and on the server. The static fields of MediaUtil (isPlaying, currentUrl,
 * playIcon, hasCancel) coordinate playback across all instances.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinoto.manage.http.KxHttpBase;
import com.brinoto.manage.R;
import com.brinoto.manage.bean.CourseContentDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaPlayControl {
	private AnimationDrawable anim = null;
	ImageView iv_voice;
	CourseContentDto message;
	Context context;
	TextView tvNum;
	TextView tvStr;
	private MediaUtil media;
	
    public MediaPlayControl(Context context,CourseContentDto msg,ImageView voice,TextView tvNum,TextView tvStr){
    	
        this.iv_voice = voice;
        this.message = msg;
        this.context = context;
        this.tvNum = tvNum;
        this.tvStr = tvStr;
    }
    
    public  void startPlayRecord(String filePath,final boolean isUseSpeaker) {
		// A second start while audio plays stops it first. If the playing URL is this item's own,
		// the call ends there, so it acts as a stop.
		if(MediaUtil.isPlaying){
			stopPlayRecord();
			if(MediaUtil.currentUrl!=null&&message!=null&&MediaUtil.currentUrl.equals(message.getUrl())){
				MediaUtil.currentUrl = null;
				return ;
			}
		}
		if(!new File(filePath).exists()){
			return ;
		}
		media = MediaUtil.getMediaUtil();
		media.initPlayer(context, isUseSpeaker);
		try {
			media.mediaPlayer.reset();
			media.mediaPlayer.setDataSource(new FileInputStream(new File(filePath))
					.getFD());
			
			// prepare() blocks until the file is ready. The listener below marks the shared state
			// as playing, records this URL, starts playback and starts the icon animation.
			media.mediaPlayer.prepare();
			media.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer arg0) {
					MediaUtil.isPlaying = true;
					MediaUtil.currentUrl = message.getUrl();
					arg0.start();
					startRecordAnimation();
				}
			});
			media.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayRecord();
				}
			});
		} catch (Exception e) {
			// A file that cannot be played is deleted so that goPlay downloads it again. With
			// retryCount 2, nowRetry goes 1 and 2 with a retry each time, and the third failure (3
			// > 2) shows the toast. startPlay resets nowRetry to 0.
			try{
				File f = new File(filePath);
				if(f!=null&&f.exists()){
					//error auto delete
					f.delete();
				}
				nowRetry++;
				if(nowRetry<=retryCount){
					goPlay();
				}else{
					Toast.makeText(context, "无法播放此音频,请稍后重试~"	, Toast.LENGTH_LONG).show();
				}
			}catch(Exception e1){}
			Log.i("Player", "播放错误:" + e.getMessage());
		}
	}
	
	private final int retryCount = 2;
	private volatile int nowRetry = 0;
	/**
	 * MediaUtil.stopPlay also clears currentUrl and resets the shared play icon, so after this
	 * call no item counts as playing.
	 */
	public  void stopPlayRecord() {
		stopRecordAnimation();
		if(media==null){
			media = MediaUtil.getMediaUtil();
		}
		media.stopPlay();
		MediaUtil.isPlaying = false;
	}
	public void startRecordAnimation(){
		// Publishing the view through MediaUtil.playIcon lets a stop from any instance reset this
		// icon. home_anim_list must be an animation list, or the cast below fails.
		MediaUtil.playIcon = iv_voice;
		iv_voice.setImageResource(R.anim.home_anim_list);
		anim = (AnimationDrawable) iv_voice.getDrawable();
		anim.start();
	}
	public void startRecordAnimation(ImageView v){
		iv_voice = v;
		MediaUtil.playIcon = iv_voice;
		iv_voice.setImageResource(R.anim.home_anim_list);
		anim = (AnimationDrawable) iv_voice.getDrawable();
		anim.start();
	}
	private void stopRecordAnimation(){
		iv_voice.setImageResource(R.drawable.voice04);
		if(anim!=null)
			anim.stop();
	}
	public void startPlay(){
		// Playback starts when nothing is playing, no URL is recorded, or a different URL is
		// playing. Otherwise the else branch stops the same audio.
		if(!MediaUtil.isPlaying||MediaUtil.currentUrl==null||message==null||!MediaUtil.currentUrl.equals(message.getUrl()))
		{
			//ready to play
			
			MediaUtil.getMediaUtil().stopPlay();
			if(VoicePlayClickListener.currentMsg!=null){VoicePlayClickListener.currentMsg = null;}
			// Clearing hasCancel allows a download that finishes later to start playback in
			// onPostExecute.
			MediaUtil.hasCancel = false;
			// URLs of 10 characters or fewer do nothing.
			if(message.getUrl().length()>10){
				MediaUtil.currentUrl = message.getUrl();
				nowRetry = 0;
				//判定此消息 是否需要付费
				if(message.getIsFree()==3){
					//need charge
					//call the charge utils
					ChargeOne chargeOne = new ChargeOne(context, message.getId()+"");
					chargeOne.setListener(new ChargeOne.PayListener(){
						@Override
						public void onSuccess() {
							tvStr.setText("已支付");
							//go play
							goPlay();
						}

						@Override
						public void onFail(String msg) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}});
					chargeOne.startPay();
				}else{
					//直接播放 
					goPlay();
				}
			}
		}else{
			// 正在播放同一音频时再次点击则停止
			MediaUtil.getMediaUtil().stopPlay();
			MediaUtil.currentUrl = null;
			nowRetry = 0;
		}
	}
	/**
	 * addClickEvent runs on both branches and again on every retry from startPlayRecord, so each
	 * attempt adds one listen.
	 */
	public void goPlay(){
    	//先判定有无此文件 有则直接播放 没有下载后播放
    	String localPath = getDownLoadFilePath(message);
    	// The cache check and the download both name the file with getFileName, so a file
    	// downloaded once is played from disk the next time.
    	if(new File(localPath).exists()){
    		//播放
    		startPlayRecord(localPath, true);
    	}else{
    		//download
      		CommonDownloadTask task = new CommonDownloadTask();
      		task.execute(message.getUrl(),getFileName(message.getUrl()));
    	}
    	addClickEvent();
	}
	public String getFileName(String content){
		return StringZipRequest.getFiveStr(content);
	}
	/**
	 * 获取下载文件地址
	 */
	public String getDownLoadFilePath(CourseContentDto msg) {
		File dir = new File(Constant.KX_VOICE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File audioFile = new File(dir.getAbsolutePath() + File.separator
				+ getFileName(msg.getUrl()));
		return audioFile.getAbsolutePath();
	}
	public void addClickEvent(){
		try{
			// Strips the "人已听" suffix and adds one, e.g. "12人已听" becomes "13人已听". If the text does
			// not parse, the exception is swallowed and no request is sent.
			tvNum.setText((Integer.parseInt(tvNum.getText().toString().replace("人已听", ""))+1)+"人已听");
			String url = Constant.URL_MAIN + "/api/course/add_audio_counts";
			// The request only reports the item id to the server; both the response and any error
			// are ignored.
			StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
					new Response.Listener<String>() {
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
					Map<String, Object> params = new LinkedHashMap<String, Object>(
							1);
					params.put("id", message.getId());
					return StringZipRequest.createParam2(params);
				}
			};
			KxHttpBase.getSharedQueue(context).add(postRequest);
		}catch(Exception e){}
	}
	/**
	 * 下载网络录音文件
	 * 
	 */
	class CommonDownloadTask extends AsyncTask<String,Integer,String>{

		@Override
		protected String doInBackground(String... params) {
			OutputStream output = null;
			String result = "";
			try {
				URL url = new URL(params[0]);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				InputStream input = urlConn.getInputStream();
				File dir = new File(Constant.KX_VOICE_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(Constant.KX_VOICE_DIR + params[1]);
				if(!file.exists())
					file.createNewFile();
				output = new FileOutputStream(file);
				byte[] buffer = new byte[ 1024 ];
				int inputSize = -1;
				while ( (inputSize = input.read(buffer)) != -1 ) {
					output.write(buffer, 0, inputSize);
				}
				output.flush();
				result = file.getAbsolutePath();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// After an I/O error the partial file is deleted, so goPlay's existence check does
				// not later accept a truncated file.
				new File(Constant.KX_VOICE_DIR + params[1]).delete();
			} finally {
					// If the stream was never opened, close() throws on null, and the catch
					// swallows that too.
					try {
						output.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			return result;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			try{
				// Playback starts only when Util.checkEmpty accepts the result and no stop has set
				// hasCancel; otherwise a toast reports the failure.
				if(Util.checkEmpty(result)&&!MediaUtil.hasCancel){
					MediaPlayControl.this.startPlayRecord(result, true);
				}else{
					Toast.makeText(context, "无法播放此音频"	, Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){}
			super.onPostExecute(result);
		}
	}
}
