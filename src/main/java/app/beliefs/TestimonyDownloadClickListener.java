package app.beliefs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ralteto.tjc_ia3.R;

/**
 * what to do on click.
 */
class TestimonyDownloadClickListener implements View.OnClickListener {

    /**
     * storage for additional data (details of data: title, author, etc.) about the view.
     */
    final SermonItem sermon;

    /**
     * storage for the Favorite Adapter view.
     */
    final FavoriteAdapter adapter;

    /**
     * storage for the Play button view.
     */
    final ImageView playButton;

    /**
     * storage for the Download button view.
     */
    final ImageView downloadButton;

    /**
     * specify what the FavoriteAdapter view is.
     * @param favoriteAdapter what view using.
     * @param testimonyItem the data for the view
     * @param playImageView tview to play the media.
     * @param downloadImageView view to download audio.
     */
    TestimonyDownloadClickListener(final FavoriteAdapter favoriteAdapter, final SermonItem testimonyItem, final ImageView playImageView, final ImageView downloadImageView) {

        this.adapter = favoriteAdapter;

        this.sermon = testimonyItem;

        this.playButton = playImageView;

        this.downloadButton = downloadImageView;
    }

    /**
     * code to check for permissions.
     * @return result
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Collects every permission in adapter.permissions that is not granted yet.
        for (String p:adapter.permissions) {
            result = ContextCompat.checkSelfPermission(adapter.context, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // adapter.context must be an Activity or this cast throws ClassCastException; 100 is
            // the request code the Activity's result callback receives.
            ActivityCompat.requestPermissions((Activity) adapter.context, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),100);
            // Returning false means this click starts no download; the user has to tap again after
            // granting.
            return false;
        }
        return true;
    }

    /**
     * stores the testimony.
     * @param test a sermon to store.
     */
    public void storeTestimony(final SermonItem test){
        // Values must follow the testilist column order; an empty videoId is stored as "0".
        String[] columnData = {test.id, test.title, test.author, test.church, test.subType, test.downloaded, test.url, (test.videoId.isEmpty()) ? "0" : test.videoId};
        // The row to update is chosen by test.id.
        SermonData.database.updateRow("testilist", test.id, columnData);
    }

    /**
     * Starts the download after checking the permissions.
     * @param v the view being read.
     */
    @Override
    public void onClick(final View v) {
        // The download starts only when every listed permission is already granted.
        if (checkPermissions()) {
            DownloadAudioTask task = new DownloadAudioTask();
            task.execute();

            task.progressDialog.setOnCancelListener(new TestimonyDownloadCancelListener(this, task));
        }
    }

    /**
     * Asynchronous task for private instances of DownloadAudio
     */
    class DownloadAudioTask extends AsyncTask<Void, Void, Void> {

        /**
         * storage for HttpURLConnection.
         */
        HttpURLConnection connection;

        /**
         * Instances of ProgressDialog that show how the audio is donwloading.
         */
        ProgressDialog progressDialog = new ProgressDialog(TestimonyDownloadClickListener.this.adapter.context);

        /**
         * storage for the Url.
         */
        URL url = null;

        /**
         * another file reference, not used by the download.
         */
        File cacheFile = null;

        /**
         * Output file for the audio.
         */
        File outputFile = null;

        /**
         * Name of the file .
         */
        String fileName = "";

        /**
         * Extenion of the file.
         */
        String extension = ".mp3";

        /**
         a folder name.
         */
        String folderName = "TJC";

        /**
         * Downloads the audio file into the app's external files folder.
         *
         * @param unused Unsed paraemtr.
         * @return null
         */
        @Override
        protected Void doInBackground(Void... unused) {
            try {
                String filePath = MediaUrls.resolveUrl(sermon.url);
                url = new URL(filePath);
                String fullFileName = url.getPath();
                // Extension is taken from the last "." in the URL path, e.g. "/media/talk.mp3"
                // gives ".mp3"; a path with no dot makes substring throw
                // StringIndexOutOfBoundsException.
                extension = fullFileName.substring(fullFileName.lastIndexOf("."));
                // Files are named by sermon id, e.g. id "42" gives "42.mp3".
                fileName = sermon.id + extension;
                Log.e("DownloadAudio Task", fileName);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                connection = (HttpURLConnection) url.openConnection();
                // Read timeout 15 s, connect timeout 10 s; either one ends as an IOException
                // caught below.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.connect();
                // Only HTTP 200 writes a file; any other code leaves outputFile null, so
                // onPostExecute takes the failed branch.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Log.e("DownloadAudio Task", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                    // getExternalFilesDir(null) is the app's own folder on external storage.
                    outputFile = new File(adapter.context.getExternalFilesDir(null), fileName);
                    Log.e("DownloadAudio Task", "outputFile =" + outputFile);
                    // fileName becomes the full path, which onPostExecute stores as sermon.url.
                    fileName = adapter.context.getExternalFilesDir(null) + "/" + fileName;
                    Log.e("DownloadAudio Task", "downloadFileName =" + fileName);
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    InputStream is = connection.getInputStream();
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                    }
                    fos.close();
                    is.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
            } finally {
                // Runs whether the copy succeeded or threw.
                connection.disconnect();
            }
            return null;
        }

        /**
         * Updates the item after the download, logs a failure and releases the wake lock.
         *
         * @param unused unused parameter.
         */
        @Override
        protected void onPostExecute(Void unused) {
            try {
                // outputFile is set once the server answers 200, before the copy starts.
                if (outputFile != null) {
                    Log.e("DownloadAudio Task", "Download Completed");
                    progressDialog.dismiss();

                    // With downloaded "1" and url set to the local path, FavoriteAdapter hides the
                    // download button for this item.
                    sermon.downloaded = "1";
                    sermon.url = fileName;
                    // Show the play button instead of the download button
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setClickable(true);

                    downloadButton.setVisibility(View.INVISIBLE);
                    storeTestimony(sermon);
                } else {
                    // Posts to the main thread's looper, since onPostExecute runs there.
                    new android.os.Handler().postDelayed(new DownloadRetryFailedTask(this),3000);
                    Log.e("DownloadAudio Task", "Download Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                // Remove the incomplete file so the download can be tried again
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                new android.os.Handler().postDelayed(new DownloadRetryExceptionTask(this),3000);
                Log.e("DownloadAudio Task", "Download Failed with Exception - " + e.getLocalizedMessage());
            }
            // Releases the wake lock acquired in onPreExecute after both the success and the
            // failure path.
            adapter.wakeLock.release();

            this.progressDialog.dismiss();
            super.onPostExecute(unused);
        }

        /**
         * Acquires a wake lock and shows the progress dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager powerManager = (PowerManager) adapter.context.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off; the lock is
            // stored on the adapter, so a second download replaces the reference.
            adapter.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            adapter.wakeLock.acquire();
            this.progressDialog.setMessage(adapter.context.getString(R.string.downloadAudioMsg));
            // Cancelable, so back or an outside tap can dismiss the dialog.
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();
        }
    }
}
