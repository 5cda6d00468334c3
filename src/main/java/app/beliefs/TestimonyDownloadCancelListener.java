package app.beliefs;

import android.content.DialogInterface;

/**
 * Cancels the download task when the dialog is cancelled.
 */
class TestimonyDownloadCancelListener implements DialogInterface.OnCancelListener {

    /**
     * storage for the Download Audio Listener.
     */
    final TestimonyDownloadClickListener listener;

    /**
     * storage for the Download Audio Task.
     */
    final TestimonyDownloadClickListener.DownloadAudioTask task;

    /**
     *
     * @param downloadClickListener the listener that started the download.
     * @param downloadAudioTask asynchronous download audio task.
     */
    TestimonyDownloadCancelListener(final TestimonyDownloadClickListener downloadClickListener, final TestimonyDownloadClickListener.DownloadAudioTask downloadAudioTask) {
        // listener is stored but never read by onCancel.
        this.listener = downloadClickListener;
        this.task = downloadAudioTask;
    }

    /**
     * called when a dialog is canceled.
     * @param dialogInterface interface for a dialog.
     */
    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        // Passing true interrupts doInBackground if it is running; a cancelled AsyncTask then
        // calls onCancelled instead of onPostExecute.
        this.task.cancel(true);
    }
}
