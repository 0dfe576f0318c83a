/*
 * Records microphone audio into an AAC file in the app cache and returns the file's path and
 * length to the caller that started it for a result. The recorder field also serves as the state:
 * while it is null the one button starts recording, otherwise it stops. A Handler ticker refreshes
 * the seconds label while recording. stopRecord, onDestroy and a failed start each release the
 * recorder and set it back to null. A clip under one second, a failed stop, or a recording still
 * running when the screen is destroyed is passed to DeleteFileUtil.deleteFileOrPath instead of
 * being returned.
 */
package com.synero.module.ffmpeg.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synero.module.ffmpeg.util.DeleteFileUtil;

import com.synero.module.ffmpeg.R;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice clip. The first tap starts, the second stops; the result carries "audiopath"
 * (the local file) and "audiotime" (whole seconds).
 */
public class AudioRecordActivity extends Activity {

    private TextView tvTime, tvRecord;
    private MediaRecorder recorder;
    private String audioPath;
    /**
     * Taken from elapsedRealtime, which is not affected by wall-clock changes.
     */
    private long startTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself every 200 ms until removed. The label shows whole seconds, so it changes
     * about once every five runs.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tvTime.setText(getSeconds() + "\"");
            handler.postDelayed(this, 200);
        }
    };

    /**
     * The requestCode comes back in the caller's onActivityResult; on success the data Intent
     * carries the extras set in stopRecord.
     */
    public static void returnAudioFilePath(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AudioRecordActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpeg_activity_audio_record);
        tvTime = findViewById(R.id.tv_time);
        tvRecord = findViewById(R.id.tv_record);
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void startRecord() {
        // Without the permission it asks and returns. When access is granted,
        // onRequestPermissionsResult calls startRecord again, so the tap still starts a recording.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // The millisecond timestamp in the name gives each recording its own file,
        // audio_<millis>.m4a, under getCacheDir().
        audioPath = new File(getCacheDir(), "audio_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs the source, then the format, then the encoder, then the output
            // file before prepare; another order makes these calls throw IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioPath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Timing starts only after start() succeeds, so setup time is not counted.
        startTime = SystemClock.elapsedRealtime();
        tvRecord.setText("停止录音");
        handler.post(ticker);
    }

    private int getSeconds() {
        // Integer division truncates: 1999 ms gives 1 and 999 ms gives 0.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void stopRecord() {
        // The ticker is removed first so it cannot overwrite the label reset below.
        handler.removeCallbacks(ticker);
        // Measured before stop(), so the time the stop call takes is not counted.
        int seconds = getSeconds();
        try {
            // stop() throws a RuntimeException when no valid audio was captured, as can happen
            // with a very short take; seconds is then forced to 0 so the take is discarded below.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            seconds = 0;
        }
        recorder.release();
        recorder = null;
        // For example, stopping after 800 ms gives 0 seconds: the file is passed for deletion, the
        // button and label reset, and the screen stays open for another try.
        if (seconds < 1) {
            DeleteFileUtil.deleteFileOrPath(audioPath);
            tvRecord.setText("开始录音");
            tvTime.setText("0\"");
            Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("audiopath", audioPath);
        // Whole seconds as a string, so a 12.9 s clip is sent as "12".
        data.putExtra("audiotime", String.valueOf(seconds));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since RECORD_AUDIO is the only permission requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        } else {
            Toast.makeText(this, "请赋予录音权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A recording still running when the screen goes away is stopped inside a try, because stop
     * can throw on a very short take. It is then released, and its file is passed to
     * DeleteFileUtil.deleteFileOrPath, so no partial clip is returned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            DeleteFileUtil.deleteFileOrPath(audioPath);
        }
    }
}
