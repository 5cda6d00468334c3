/*
 * Handles a tap on a sermon row's download button. Once every permission in the adapter's list is
 * granted, it starts a background task that streams the sermon's audio into the app's external
 * files directory. onPreExecute takes a partial wake lock and shows the adapter's progress dialog,
 * doInBackground downloads, and onPostExecute or onCancelled releases the lock. On success the
 * sermon is marked downloaded and its url is pointed at the local file. The row then swaps its
 * download button for the play button, and the sermon's playlist row in the database is updated.
 */
package app.beliefs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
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

class DownloadClickListener implements View.OnClickListener {
    
    final SermonAdapter adapter;
    final SermonItem sermon;
    final ImageView playButton;
    final ImageView downloadButton;
    
    DownloadClickListener(SermonAdapter adapter,SermonItem sermon, ImageView playButton, ImageView downloadButton) {
        this.adapter = adapter;
        this.sermon = sermon;
        this.playButton = playButton;
        this.downloadButton = downloadButton;
    }

    /**
     * Runs one download per click, reading and writing the enclosing listener's sermon and buttons
     * and the adapter's context, wakeLock and progressDialog.
     */
    class SermonDownloadTask extends AsyncTask<Void, Void, Void> {
        HttpURLConnection connection;
        URL url = null;
        File file = null;
        /**
         * Stays null unless an HTTP 200 response arrives, and is reset to null on an I/O failure;
         * onPostExecute treats a non-null value as success.
         */
        File outputFile = null;
        /**
         * Starts as id plus extension, then is rewritten to the full local path, which
         * onPostExecute stores into sermon.url.
         */
        String fileName = "";
        String fileExt = ".mp3";
        String TAG = "TJC";
        
        @Override
        protected Void doInBackground(Void... sUrl) {

            try {
                // set file name and appropriate extension  
                url = new URL(MediaUrls.resolveUrl(sermon.url));
                String path = url.getPath();                
                // The extension is taken from the last dot in the URL path: a path of
                // /media/talk.mp3 gives .mp3, and with id 42 the file name becomes 42.mp3.
                fileExt = path.substring(path.lastIndexOf("."));
                fileName = sermon.id+fileExt;
                android.util.Log.e("DownloadAudio Task", fileName);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                connection = (HttpURLConnection) url.openConnection();
                // A read that stalls for 15 seconds, or a connect that takes longer than 10
                // seconds, surfaces as an IOException that is handled below.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                connection.connect();
                // Any other status leaves outputFile null, so nothing is written and onPostExecute
                // skips its success branch.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    android.util.Log.e("DownloadAudio Task", "Server returned HTTP " + connection.getResponseCode()
                                                             + " " + connection.getResponseMessage());
                    outputFile = new File(adapter.context.getExternalFilesDir(null), fileName);
                    android.util.Log.e("DownloadAudio Task", "outputFile ="+outputFile);
                    // Points at the same location as outputFile, kept as a string path for the
                    // sermon record.
                    fileName = adapter.context.getExternalFilesDir(null)+"/"+fileName;
                    android.util.Log.e("DownloadAudio Task", "downloadFileName ="+fileName);
                    FileOutputStream output = new FileOutputStream(outputFile);
                    InputStream input = connection.getInputStream();
                    byte[] data = new byte[4096];
                    int count;
                    // Copies in 4096-byte chunks until read returns -1 at end of stream; the
                    // cancel flag is checked before each chunk is written.
                    while ((count = input.read(data)) != -1) {
                        if (isCancelled()) {
                                Log.i("DownloadTask", "Cancelled");
                                input.close();
                                return null;
                        }  
                        output.write(data, 0, count);
                    }
                    output.close();
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                outputFile = null;
                android.util.Log.e("DownloadAudio Task", "Download Error Exception " + e.getMessage());
            } finally {
                // Runs whether the copy finishes, fails with an IOException or returns early on
                // cancel.
                connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (outputFile != null) {
                    android.util.Log.e("DownloadAudio Task", "Download Completed");
                    adapter.progressDialog.dismiss();
                    sermon.downloaded = "1";   //  used to mark whether file has been downloaded
                    // fileName now holds the local path, so later playback and the saved playlist
                    // row point at the downloaded file.
                    sermon.url = fileName;
                    playButton.setVisibility(View.VISIBLE); 
                    playButton.setClickable(true);
                    downloadButton.setVisibility(View.INVISIBLE); 
                    // Saved only after the in-memory sermon is updated, so the stored row carries
                    // downloaded "1" and the local path.
                    saveToPlaylist(sermon);
                }
            } catch (Exception e) {
                e.printStackTrace();
                adapter.progressDialog.dismiss();
                if (outputFile.exists())
                	outputFile.delete();
                android.util.Log.e("DownloadAudio Task", "Download Failed with Exception - " + e.getLocalizedMessage());
            }
            adapter.progressDialog.dismiss();
            // Releases the lock taken in onPreExecute; onCancelled covers the cancelled case.
            adapter.wakeLock.release();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // onPostExecute is skipped on cancel, so release the wake lock here
            if (adapter.wakeLock != null && adapter.wakeLock.isHeld())
                adapter.wakeLock.release();
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground. The partial wake lock keeps the CPU
            // running while the screen is off, and the cancelable dialog lets the user abort
            // through DownloadCancelListener.
            PowerManager pm = (PowerManager) adapter.context.getSystemService(Context.POWER_SERVICE);
            adapter.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            adapter.wakeLock.acquire();
            adapter.progressDialog.setMessage(adapter.context.getString(R.string.downloadAudioMsg));
            adapter.progressDialog.setCancelable(true);
            adapter.progressDialog.show();        
        }
    }
    
    /**
     * Returns true only when every permission in the adapter's list is already granted. Otherwise
     * it asks for the missing ones together with request code 100 and returns false, so this tap
     * starts nothing and the user must tap again after granting. The context must be an Activity
     * for the cast to succeed.
     */
    private boolean requestPermissions() {
        // singular list to hold non-granted permissions
        List<String> perms = new ArrayList<String>();
        // check each required permission to see if it has been allowed
        for (String perm: adapter.permissions) {
            if (ContextCompat.checkSelfPermission(adapter.context, perm) != PackageManager.PERMISSION_GRANTED) {
                perms.add(perm);
            }
        }
        if (!perms.isEmpty()) {
            // request permissions that have not been allowed
            ActivityCompat.requestPermissions((Activity) adapter.context, perms.toArray(new String[perms.size()]), 100);
            return false;
        }
        return true;
    }
    
    /**
     * Builds the nine-value playlist row in the same order the context menu in
     * SermonRecyclerAdapter inserts, storing "0" for an empty video id or video site id. It then
     * updates the row keyed by the sermon id.
     */
    public void saveToPlaylist(SermonItem sermon) {
        String[] valueList = new String[] { sermon.id, sermon.title, sermon.author, sermon.church, 
        		                            sermon.subType, sermon.downloaded,
        		                            sermon.url,sermon.videoId.isEmpty() ? "0":sermon.videoId, 
        		                            !sermon.videoSiteId.isEmpty()? sermon.videoSiteId : "0"};
        // update playlist DB
        SermonData.database.updateRow("playlist", sermon.id, valueList);
    }
    
    @Override
    public void onClick(View view) {
        // check permissions 
        if (requestPermissions()) {
            // launch download task
            SermonDownloadTask task = new SermonDownloadTask();
            // execute runs onPreExecute at once on this thread, so the dialog is already showing
            // when the cancel listener is attached.
            task.execute();
            // cancellable ProgressDialog
            adapter.progressDialog.setOnCancelListener(new DownloadCancelListener(this, task));
        }
    }    
}
