package com.ds.scorpio.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音频播放
 */
public class Player implements MediaPlayer.OnPreparedListener {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean released;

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

    /**
     * Stops and releases; the screens call it again from onStop and onDestroy, where it does nothing.
     */
    public void stop() {
        if (!released) {
            mediaPlayer.stop();
            mediaPlayer.release();
            released = true;
        }
    }
}
