package app.beliefs;

import android.util.Log;

/**
 * Logs a message after a failed download.
 */
class DownloadRetryFailedTask implements Runnable {

    /**
     * storage for the Download Audio Task.
     */
    final TestimonyDownloadClickListener.DownloadAudioTask task;

    /**
     *
     * @param downloadAudioTask asynchronous download audio task.
     */
    DownloadRetryFailedTask(final TestimonyDownloadClickListener.DownloadAudioTask downloadAudioTask) {
        // task is stored but never read by run.
        this.task = downloadAudioTask;
    }

    /**
     * Writes the retry message to the log.
     */
    @Override
    public void run() {
        // Runs 3000 ms after a failed download; it only writes this log line and starts no new
        // download.
        Log.e("DownloadAudio Task", "Download again after 3 secs");
    }
}
