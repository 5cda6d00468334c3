package org.ralteto.tjc_ia3.core;

import android.util.Log;

/** Hears an AudioPlayer: each change of its state, and the end of a clip. */
public abstract class PlaybackListener {
    public static final int RESET = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    public static final int COMPLETED = 3;

    public static String stateName(int state) {
        switch (state) {
            case RESET:
                return "RESET";
            case PLAYING:
                return "PLAYING";
            case PAUSED:
                return "PAUSED";
            case COMPLETED:
                return "COMPLETED";
            default:
                return "N/A";
        }
    }

    public abstract void onStateChanged(int state);

    /** A clip played to its end. */
    public abstract void onPlaybackComplete();

    public void log(String message) {
        Log.d("PlaybackListener", message);
    }
}
