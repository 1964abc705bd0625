package com.ds.scorpio.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音频播放
 */
public class Player implements MediaPlayer.OnPreparedListener {
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Starts once the stream is prepared.
     */
    public void playUrl(String url) {
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void play() {
        mediaPlayer.start();
    }

    public void stop() {
        mediaPlayer.stop();
        mediaPlayer.release();
    }
}
