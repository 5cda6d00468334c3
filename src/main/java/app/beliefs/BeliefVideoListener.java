package app.beliefs;

/**
 * Lifecycle callbacks, with progress reported as a plain int position.
 */
public interface BeliefVideoListener {
    void onStart();

    boolean isFinished();

    void onProgress(int position);

    void onStop();

    void onRelease();
}
