package com.garvato.core.sharpgirl;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.garvato.core.CoreManager;
import com.garvato.core.sharpgirl.entity.VoiceInfo;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

import java.io.File;

/**
 * Records a voice clip from the microphone into the app's folder and plays one back. A recording of
 * less than a second is not valid; the end of playback is told to {@link ISharpgirlVoiceClient}.
 */
public class VoiceClient {
    private static final String TAG = "VoiceClient";
    private static final long MIN_RECORD_MS = 1000;

    private MediaRecorder recorder;
    private MediaPlayer player;
    private VoiceInfo recording;
    private long recordStart;

    /** Starts recording into a new file; the clip's duration is filled in when it stops. */
    public VoiceInfo startRecord() {
        stopPlay();
        releaseRecorder();
        File dir = new File(AppConfig.getInstance().getRootDir(), "voice");
        dir.mkdirs();
        recording = new VoiceInfo(new File(dir, "voice_" + System.currentTimeMillis() + ".aac").getAbsolutePath());
        recordStart = SystemClock.elapsedRealtime();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recording.filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger2.error(TAG, "start record failed", e);
            releaseRecorder();
            new File(recording.filePath).delete();
            recording = null;
        }
        return recording;
    }

    /** Stops recording; true when the clip is long enough to keep. */
    public boolean stopRecordVoice() {
        if (recording == null) {
            return false;
        }
        long length = SystemClock.elapsedRealtime() - recordStart;
        releaseRecorder();
        recording.duration = (int) Math.round(length / 1000.0);
        boolean valid = length >= MIN_RECORD_MS;
        if (!valid) {
            new File(recording.filePath).delete();
        }
        recording = null;
        return valid;
    }

    public void play(String path) {
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                    CoreManager.notifyClients(ISharpgirlVoiceClient.class, "onVoicePlayFinish");
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger2.error(TAG, "play failed: " + path, e);
            stopPlay();
            CoreManager.notifyClients(ISharpgirlVoiceClient.class, "onVoicePlayFinish");
        }
    }

    public void stopPlay() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }
}
