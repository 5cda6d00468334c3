package org.ralteto.tjc_ia3.core;

import android.content.Context;
import android.media.MediaPlayer;

import app.beliefs.BeliefVideoListener;

/**
 * Plays the hymns' raw clips for the hymn screens. release stops and drops the clip, loadMedia
 * loads a raw clip by resource id, play plays it and pause pauses it. The listener hears each
 * state change and the end of a clip.
 */
public class AudioPlayer implements BeliefVideoListener {
    private final Context context;
    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    private void changeState(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            changeState(PlaybackListener.RESET);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void loadMedia(int resId) {
        release();
        mediaPlayer = MediaPlayer.create(context, resId);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    changeState(PlaybackListener.COMPLETED);
                    if (listener != null) {
                        listener.onPlaybackComplete();
                    }
                }
            });
        }
    }

    @Override
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            changeState(PlaybackListener.PLAYING);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            changeState(PlaybackListener.PAUSED);
        }
    }
}
