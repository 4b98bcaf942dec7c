/*
 * Keeps one shared MediaPlayer in a lazily created singleton, together with static flags that
 * every player control reads and writes. initPlayer releases any earlier player before creating a
 * new one and routes audio to the speaker or the earpiece, and stopPlay releases the player and
 * resets all shared state.
 */
package com.brinoto.manage.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.brinoto.manage.R;

public class MediaUtil {
	private static MediaUtil media;
	/**
	 * hasCancel is read by the download task before it starts playback of a finished download.
	 */
	public static boolean hasCancel = false;
	public static boolean isPlaying = false;
	/**
	 * currentUrl is the URL of the audio in progress; startPlay compares it with its own item to
	 * decide between play and stop.
	 */
	public static String currentUrl = null;
	public static ImageView playIcon;
	public static MediaUtil getMediaUtil() {
		if (media == null)
			media = new MediaUtil();
		return media;
	}

	public MediaPlayer mediaPlayer = null;

	/**
	 * Releases any previous player first, so only one MediaPlayer exists at a time. Speaker mode
	 * uses STREAM_MUSIC with the speakerphone on. Otherwise it uses the earpiece, with MODE_IN_CALL
	 * and STREAM_VOICE_CALL.
	 */
	public void initPlayer(Context mContext, boolean isUseSpeaker) {
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

		// 释放之前的播放器后重新创建
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (IllegalStateException e1) {

		} catch (Exception e) {

		}
		mediaPlayer = new MediaPlayer();
		if (isUseSpeaker) {
			// 使用扬声器播放
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else {
			// 关闭扬声器，并且设置为通话模式，使用听筒播放
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		}
	}

	public void stopPlay() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			// The finally block resets isPlaying, currentUrl and the icon even when stop() throws,
			// e.g. on a player that was never started.
			isPlaying = false;
			if(currentUrl!=null){
				currentUrl = null;
			}
			if(playIcon!=null)
				playIcon.setImageResource(R.drawable.voice04);
		}
	}
}
