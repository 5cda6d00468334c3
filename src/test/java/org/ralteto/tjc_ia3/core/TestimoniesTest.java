/*
 * Robolectric tests drive the testimonies screen, opened from the main screen, through its audio
 * list, search, video links, favourites and refresh. Helpers such as serveWith, shownList, row,
 * addToList and waitUntil come from AppTestSupport. The favourites rely on the static SermonData
 * state, testiList and database. One test clears that state to check that favourites come back
 * from storage.
 */
package org.ralteto.tjc_ia3.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import app.beliefs.SermonData;
import app.beliefs.SermonItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralteto.tjc_ia3.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestimoniesTest extends AppTestSupport {
    /**
     * Opens the app by clicking the testimonies entry and returns the activity that click starts.
     */
    private TestimonyActivity openTestimonies() {
        return next(startAppClicking(R.id.testimonies), TestimonyActivity.class);
    }

    private static void showTab(TestimonyActivity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(tab);
        // Selecting a tab leaves work queued on the main looper, and idling runs it so the tab's
        // list is in place before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void audioTabListsSearchesAndPlaysTestimonies() throws Exception {
        // a testimony with no local church
        serveWith("api/testimonies_audio.json", Files.readString(Paths.get("stubs/content/api/testimonies_audio.json")).replace("Lakeside Church", ""));
        TestimonyActivity testimonies = openTestimonies();
        RecyclerView list = shownList(testimonies, 3);
        assertEquals("Healed by Prayer / Grace Ho / Hilltop Church", row(list, 0));
        // The church was blanked from the served JSON, so this row ends in an empty third field
        // after the last " / ".
        assertEquals("Peace at Home / Sarah Kim / ", row(list, 2));

        list.getChildAt(1).performClick();
        Intent play = shadowOf(testimonies).getNextStartedActivity();
        assertEquals(PlayaudioActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8731/audio/t202.wav", play.getStringExtra("audioURL"));
        // audioInfo joins title, speaker, church and a last field with '%'. The last field is "0"
        // here and "1" once the file has been downloaded in the favourites test.
        assertEquals("A New Life%David Ng%Riverside Church%0", play.getStringExtra("audioInfo"));

        ((SearchView) testimonies.findViewById(R.id.sermonSearch)).setQuery("kim", false);
        // Filtering happens asynchronously, so the test waits for both the adapter count and the
        // laid-out rows to drop to the single match.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Peace at Home / Sarah Kim / ", row(list, 0));
    }

    @Test
    public void videoTabOpensYouTubeOrVimeo() {
        TestimonyActivity testimonies = openTestimonies();
        showTab(testimonies, R.id.action_video);
        RecyclerView list = shownList(testimonies, 3);
        assertEquals("Found in the Storm / Esther Yu / Valley Church", row(list, 0));

        list.getChildAt(0).performClick();
        Intent youtube = shadowOf(testimonies).getNextStartedActivity();
        assertEquals("com.google.android.youtube", youtube.getPackage());
        assertEquals("vnd.youtube:yt204", youtube.getDataString());
        // Idling between the two clicks lets the first launch's queued work finish before the
        // Vimeo row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        // The Vimeo entry opens a player.vimeo.com URL built from the video's id, with no package
        // set, unlike the YouTube intent.
        assertEquals("http://player.vimeo.com/video/555205", shadowOf(testimonies).getNextStartedActivity().getDataString());
    }

    @Test
    public void longPressAddsToTheFavouritesOnce() {
        TestimonyActivity testimonies = openTestimonies();
        RecyclerView list = shownList(testimonies, 3);
        addToList(list, 0);
        assertEquals("Testimony Healed by Prayer is added to favourites", ShadowToast.getTextOfLatestToast());
        addToList(list, 0);
        // The second long press on the same row only shows the "already in list" message. Neither
        // the in-memory list nor the "testilist" table grows.
        assertEquals(testimonies.getString(R.string.alreadinTestlist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SermonData.testiList.size());
        assertEquals(1, SermonData.database.getRowCount("testilist"));
    }

    @Test
    public void favouritesDownloadPlayAndDeleteAfterARestart() throws Exception {
        TestimonyActivity testimonies = openTestimonies();
        RecyclerView results = shownList(testimonies, 3);
        addToList(results, 0);
        addToList(results, 2);
        // a new process: MainActivity loads the favourites from the database
        SermonData.testiList.clear();
        SermonData.database = null;
        testimonies = openTestimonies();
        showTab(testimonies, R.id.action_favorite);
        ListView list = testimonies.findViewById(R.id.playList);
        waitUntil(() -> list.getChildCount() == 2);
        // Row 1 holds the second favourite added, which was the third search result, so favourites
        // keep the order they were added in.
        assertEquals("Peace at Home / Sarah Kim / Lakeside Church", row(list, 1));
        shadowOf(testimonies.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // cancelling the download's dialog cancels the download
        View first = list.getChildAt(0);
        SermonItem healed = SermonData.testiList.get(0);
        List<Runnable> inFlight = new ArrayList<>();
        // Pausing the executor keeps the download's background Runnable in inFlight instead of
        // running it, so the dialog can be cancelled while the download is still pending.
        ShadowPausedAsyncTask.overrideExecutor(inFlight::add);
        first.findViewById(R.id.imageDownload).performClick();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The default executor is restored before the captured work runs, so the later download
        // click runs normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        inFlight.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // The download ran only after its dialog was cancelled, and the item still reads "0", so
        // the cancellation stopped the download from marking it as saved.
        assertEquals("0", healed.downloaded);

        first.findViewById(R.id.imageDownload).performClick();
        File saved = downloaded(testimonies, first, healed, "testilist", "t201.wav");

        first.findViewById(R.id.imagePlay).performClick();
        Intent play = shadowOf(testimonies).getNextStartedActivity();
        assertEquals("file://" + saved.getPath(), play.getStringExtra("audioURL"));
        assertEquals("Healed by Prayer%Grace Ho%Hilltop Church%1", play.getStringExtra("audioInfo"));

        deleteOneThenAll(testimonies, list, saved, "testilist");
    }

    @Test
    public void refreshFetchesTheShownListAgain() throws Exception {
        // on the audio tab shown at the start, before any tab is chosen
        TestimonyActivity testimonies = openTestimonies();
        shownList(testimonies, 3);
        // The feed is replaced with an empty array, so an empty list after the refresh shows that
        // the list was fetched again.
        serveWith("api/testimonies_audio.json", "[]");
        shadowOf(testimonies).clickMenuItem(R.id.action_refresh);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = testimonies.findViewById(R.id.recycleSermon);
        // The null check covers the moment before an adapter is set on the list.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 0);
    }
}
