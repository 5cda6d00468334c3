package app.beliefs;

import android.util.Log;

/**
 * Logs a message after a download that ended with an exception.
 */
class DownloadRetryExceptionTask implements Runnable {

    /**
     * storage for the Download Audio Task.
     */
    final TestimonyDownloadClickListener.DownloadAudioTask task;

    /**
     *
     * @param downloadAudioTask asynchronous download audio task.
     */
    DownloadRetryExceptionTask(final TestimonyDownloadClickListener.DownloadAudioTask downloadAudioTask) {
        // task is stored but never read by run.
        this.task = downloadAudioTask;
    }

    /**
     * What to do when the handler runs it.
     */
    @Override
    public void run() {
        // Runs 3000 ms after the exception path in onPostExecute; it only writes this log line.
        Log.e("DownloadAudio Task", "Download again after 3 secs");
    }
}
