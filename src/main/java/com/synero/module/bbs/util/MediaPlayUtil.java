/*
 * Keeps one MediaPlayer behind a lazily created singleton. play first tears down any earlier
 * player and then builds a new one. stop releases the player and clears the field, so at most one
 * player exists at a time. The player is also released when a clip completes or fails to load with
 * an IOException, and release simply calls stop.
 */
package com.synero.module.bbs.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one local recording at a time (the audio attached in the post screens).
 */
public class MediaPlayUtil {

    private static MediaPlayUtil instance;

    private MediaPlayer mediaPlayer;

    protected MediaPlayUtil() {
    }

    public static MediaPlayUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayUtil();
        }
        return instance;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void play(String path) {
        // Stopping first releases the previous player, so two clips never overlap and the old
        // player's resources are freed before a new one is made.
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void release() {
        stop();
    }
}
