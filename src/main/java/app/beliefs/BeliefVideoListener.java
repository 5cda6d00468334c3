package app.beliefs;

/**
 * Controls the playback of one clip, loaded by its raw resource id.
 */
public interface BeliefVideoListener {
    void release();

    boolean isPlaying();

    void loadMedia(int resourceId);

    void play();

    void pause();
}
