/*
 * Plays one voice-message recording at a time for a chat row. A click finds the local audio file,
 * or downloads it first on a background task when it is absent, and then hands the path to
 * startPlayRecord. Playback state lives in static fields that every instance shares, so starting a
 * new clip stops whichever listener is current, and clicking the clip that is already playing only
 * stops it. While a clip plays, the row's ImageView shows an animated drawable, which
 * stopRecordAnimation swaps back to a still icon.
 */
package com.brinoto.manage.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brinoto.manage.R;
import com.brinoto.manage.bean.HealthMsgDetailEntity;
import com.brinoto.manage.util.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NewRecordPlayClickListener implements View.OnClickListener {
    /**
     * Shared by all instances. stopPlayRecord releases it and sets it back to null, so a non-null
     * value means a player exists that has not been stopped yet.
     */
    public static MediaPlayer mediaPlayer = null;
    /**
     * Set true only in the prepared callback and reset on completion or stop. startPlayRecord
     * reads it to decide whether another clip must be stopped first.
     */
    public static boolean isPlaying = false;

    /**
     * The listener that owns the current player. startPlayRecord calls stopPlayRecord on it
     * whenever isPlaying is true, so it is relied on to be set then.
     */
    public static NewRecordPlayClickListener currentPlayListener = null;
    /**
     * Message of the clip that is playing. Its hashCode is compared with the clicked message's, so
     * a second click on the same row acts as a stop.
     */
    static HealthMsgDetailEntity currentMsg = null;

    ImageView iv_voice;
    HealthMsgDetailEntity message;
    Context context;

    private AnimationDrawable anim = null;

    /**
     * Chooses the left or the right set of voice images for the row.
     */
    private boolean fromWe = false;

    public NewRecordPlayClickListener(Context context, HealthMsgDetailEntity msg, ImageView voice,
                                      boolean fromWe) {
        iv_voice = voice;
        message = msg;
        this.context = context;
        this.fromWe = fromWe;

        // Creating a listener marks its message as current only while nothing is playing.
        if (!isPlaying) {
            currentMsg = msg;
            currentPlayListener = this;
        }
    }

    /**
     * Does nothing when the path names no existing file.
     */
    public void startPlayRecord(String filePath, boolean useSpeak) {
        // When another clip is playing, it is stopped through the listener that owns it. If that
        // clip belongs to this listener's message, stopping is the whole action. currentMsg is
        // then cleared so that the next click plays the clip again.
        if (isPlaying) {
            currentPlayListener.stopPlayRecord();
            if (currentMsg != null && currentMsg.hashCode() == message.hashCode()) {
                currentMsg = null;
                return;
            }
        }

        if (!new File(filePath).exists()) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();
        // The audio mode and speakerphone state are device-wide. useSpeak plays on the loudspeaker
        // on the music stream; otherwise sound goes to the earpiece in call mode.
        if (useSpeak) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        // The player reads from an open descriptor of the file. Any exception from opening,
        // setting or preparing the source is only logged.
        try {
            mediaPlayer.reset();
            FileInputStream fis = new FileInputStream(new File(filePath));
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPlaying = true;
                    currentMsg = message;
                    mp.start();
                    startRecordAnimation();
                }
            });

            // When the clip ends on its own, the shared flag is cleared and stopPlayRecord
            // releases the player and restores the still icon.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                    stopPlayRecord();
                }
            });

            // Recorded so that a later startPlayRecord from any listener can stop this one.
            currentPlayListener = this;
        } catch (Exception e) {
            Log.i("Player", "播放错误:" + e.getMessage());
        }
    }

    /**
     * Restores the still icon first, then stops and releases the shared player if one exists. With
     * no player, it only resets the icon and the flag.
     */
    public void stopPlayRecord() {
        stopRecordAnimation();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        isPlaying = false;
    }

    private void startRecordAnimation() {
        if (fromWe) {
            iv_voice.setImageResource(R.anim.anim_chat_voice_left);
        } else {
            iv_voice.setImageResource(R.anim.anim_chat_voice_right);
        }
        // The cast expects the resource set above to yield an AnimationDrawable. It is kept in
        // anim so that stopRecordAnimation can stop it.
        anim = (AnimationDrawable) iv_voice.getDrawable();
        anim.start();
    }

    private void stopRecordAnimation() {
        if (fromWe) {
            iv_voice.setImageResource(R.drawable.voice_left);
        } else {
            iv_voice.setImageResource(R.drawable.voice_right);
        }
        // anim stays null until an animation has started on this listener.
        if (anim != null) {
            anim.stop();
        }
    }

    @Override
    public void onClick(View view) {
        // Own messages play from their local path, and other messages from a file under the voice
        // directory named after the content URL's last segment. In both branches a missing file
        // starts a download, and the result is played when it finishes.
        if (fromWe) {
            String str = message.getLocalPath();
            if (new File(str).exists()) {
                startPlayRecord(str, true);
            } else {
                new CommonDownloadTask().execute(new String[]{message.getContent(), getFileName(message.getContent())});
            }
        } else {
            String str = getDownLoadFilePath(message);
            if (new File(str).exists()) {
                startPlayRecord(str, true);
            } else {
                //后台下载任务
                new CommonDownloadTask().execute(new String[]{message.getContent(), getFileName(message.getContent())});
            }

        }
    }


    /**
     * Returns the text after the last slash, so a content ending in /a/b/c.amr gives c.amr, and a
     * path with no slash comes back whole. On any exception, such as a null path, the default name
     * is returned.
     */
    public String getFileName(String path) {
        String fileName = "kangxun";
        try {
            String[] str = path.split("\\/");
            fileName = str[str.length - 1];

        } catch (Exception ex) {
        }
        return fileName;
    }

    /**
     * Creates the voice directory if needed and joins it with the file name taken from the message
     * content, with a separator between them.
     */
    public String getDownLoadFilePath(HealthMsgDetailEntity newMessageInfo) {
        File createDir = new File(Constant.KX_VOICE_DIR);
        if (!createDir.exists()) {
            createDir.mkdirs();
        }
        File audioFile = new File(createDir.getAbsolutePath() + File.separator + getFileName(newMessageInfo.getContent()));
        return audioFile.getAbsolutePath();
    }


    /**
     * params[0] is the remote URL and params[1] is the file name. doInBackground returns the
     * absolute path of the saved file, and onPostExecute passes that result to startPlayRecord on
     * the UI thread.
     */
    class CommonDownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String absPath = "";
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL((String) params[0]);
                connection = (HttpURLConnection) url.openConnection();
                input = connection.getInputStream();

                File createDir = new File(Constant.KX_VOICE_DIR);

                if (!createDir.exists()) {
                    createDir.mkdirs();
                }
                File audioFile = new File(Constant.KX_VOICE_DIR + params[1]);
                // If the target file already exists, its path is returned and the response is not
                // read.
                if (audioFile.exists()) {
                    return audioFile.getAbsolutePath();
                }
                audioFile.createNewFile();//在下载目录下新建文件
                output = new FileOutputStream(audioFile);
                absPath = audioFile.getAbsolutePath();
                // Copies the response in 1 KB chunks until read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                output.flush();
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
                if (!absPath.isEmpty()) {
                    new File(absPath).delete();
                    absPath = "";
                }
            } finally {
                // Closes the output whether or not copying succeeded. Any exception from closing,
                // including when no stream was opened, is printed and ignored.
                try {
                    output.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
            return absPath;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Plays the downloaded file on the loudspeaker once the download ends.
            startPlayRecord(result, true);//播放下载的录音
            super.onPostExecute(result);
        }


    }
}
