/*
 * recordAudio creates the file and starts a MediaRecorder, and getVolumn and getRecordTime are
 * polled while it runs. stopRecord fixes the length and frees the recorder, and deleteFile removes
 * the clip when it is not sent. Each recordAudio call starts a new file name and a new clock.
 */
package com.brinoto.manage.util;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/**
 * Records one voice clip (AMR) into a temp file under KX_VOICE_DIR; the chat screen renames it when
 * it sends the clip.
 */
public class RecordButtonUtil {
	private MediaRecorder mRecorder;
	private String mPath;
	private long startTime = 0;
	private long stopTime = 0;

	public void recordAudio() {
		File dir = new File(Constant.KX_VOICE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// KX_VOICE_DIR is joined without a separator, so it must end with one; the millisecond
		// stamp keeps file names apart.
		mPath = Constant.KX_VOICE_DIR + "record_" + System.currentTimeMillis() + ".tmp";
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// elapsedRealtime is unaffected by changes to the wall clock.
		startTime = SystemClock.elapsedRealtime();
		stopTime = 0;
	}

	public void stopRecord() {
		// Only the first stop fixes the length; later calls keep it.
		if (stopTime == 0) {
			stopTime = SystemClock.elapsedRealtime();
		}
		if (mRecorder != null) {
			try {
				// stop throws when almost nothing was recorded; the error is ignored so that the
				// recorder is still released.
				mRecorder.stop();
			} catch (Exception e) {
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void deleteFile() {
		if (mPath != null) {
			new File(mPath).delete();
		}
	}

	/** Milliseconds recorded so far, or the clip's length once stopped. */
	public int getRecordTime() {
		if (startTime == 0) {
			return 0;
		}
		long end = stopTime == 0 ? SystemClock.elapsedRealtime() : stopTime;
		return (int) (end - startTime);
	}

	public String getRecordPath() {
		return mPath;
	}

	/** Loudness since the last call, about 0 (silence) to 12 (full scale). */
	public double getVolumn() {
		if (mRecorder == null) {
			return 0;
		}
		int amp;
		try {
			amp = mRecorder.getMaxAmplitude();
		} catch (Exception e) {
			return 0;
		}
		if (amp <= 100) {
			return 0;
		}
		// getMaxAmplitude peaks at 32767, and 32767/100 gives about 50 dB, which divided by 4 is
		// about 12.6; an amplitude of 1000 gives 5. Values at or below 100 count as silence.
		return 20 * Math.log10(amp / 100.0) / 4;
	}
}
