/*
 * Plays one local video from a file path passed in the "path" intent extra. onCreate loads the
 * layout, attaches playback controls and starts playback at once, onPause pauses it, and onDestroy
 * releases it.
 */
package com.synero.module.ffmpeg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.synero.module.ffmpeg.R;

/**
 * Plays the local video given in the extra "path" (the video picked for a post).
 */
public class VideoPlayerActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpeg_activity_video_player);
        videoView = findViewById(R.id.video_view);
        // The MediaController supplies the on-screen play, pause and seek bar for the VideoView.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping playback here releases the underlying media player when the activity ends.
        videoView.stopPlayback();
    }
}
