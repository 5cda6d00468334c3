/*
 * Relays cancellation of the download progress dialog to its SermonDownloadTask, calling
 * cancel(true) so the copy loop stops and onCancelled runs instead of onPostExecute.
 */
package app.beliefs;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
    
    final DownloadClickListener clickListener;
    final DownloadClickListener.SermonDownloadTask task;
    
    DownloadCancelListener(DownloadClickListener clickListener, DownloadClickListener.SermonDownloadTask task) {
            this.clickListener = clickListener;
            this.task = task;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
            task.cancel(true);
    }

}
