/*
 * Drives SermonsActivity and PlayaudioActivity: the audio tab filled from the served JSON and its
 * search, a failed fetch, streaming with play, pause and seek, audio that cannot load, the video
 * tab's YouTube and Vimeo intents, and the playlist. The playlist is saved by long press, reloaded
 * after a simulated restart, downloaded, played from the file and deleted. The @Before method sets
 * up every MediaPlayer that gets created, and newestPlayer reads the latest one.
 * SermonData.playlist and its database are shared state that the playlist tests check and reset.
 */
package org.ralteto.tjc_ia3.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.beliefs.SermonData;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralteto.tjc_ia3.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SermonsTest extends AppTestSupport {
    @Before
    public void strictPlayers() {
        // Each new player still goes into the players list, so newestPlayer can find it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // a call in the wrong state fails as on a device (PlayaudioActivity counts on it)
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
    }

    private SermonsActivity openSermons() {
        return next(startAppClicking(R.id.sermons), SermonsActivity.class);
    }

    @Test
    public void audioTabListsAndSearchesTheFetchedSermons() {
        SermonsActivity sermons = openSermons();
        RecyclerView list = shownList(sermons, 3);
        // Audio rows render as title / speaker / church.
        assertEquals("Grace and Faith / John Lee / Hilltop Church", row(list, 0));
        assertEquals("Walking in the Spirit / Mary Chen / Riverside Church", row(list, 1));

        ((SearchView) sermons.findViewById(R.id.sermonSearch)).setQuery("riverside", false);
        // "riverside" leaves only the Riverside Church sermon.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void failedFetchShowsTheErrorAndNoList() {
        // With no server the fetch fails, and the toast carries the JSONException text.
        stopServer();
        SermonsActivity sermons = openSermons();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("JSONException"));
        assertNull(((RecyclerView) sermons.findViewById(R.id.recycleSermon)).getAdapter());
    }

    @Test
    public void tappedAudioSermonPlaysInThePlayer() {
        String url = "http://127.0.0.1:8731/audio/s102.wav";
        // the stream takes 300 ms to load
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 300));
        SermonsActivity sermons = openSermons();
        // Row 1 opens the player. The intent carries the stream URL and the row's fields joined by
        // %, ending in 0.
        shownList(sermons, 3).getChildAt(1).performClick();
        Intent intent = shadowOf(sermons).peekNextStartedActivity();
        assertEquals(url, intent.getStringExtra("audioURL"));
        assertEquals("Walking in the Spirit%Mary Chen%Riverside Church%0", intent.getStringExtra("audioInfo"));

        PlayaudioActivity player = next(sermons, PlayaudioActivity.class);
        assertEquals("Walking in the Spirit", ((TextView) player.findViewById(R.id.titleText)).getText().toString());
        assertEquals("Mary Chen", ((TextView) player.findViewById(R.id.speakerText)).getText().toString());
        // An http URL shows the streamingRemotely status.
        assertEquals(player.getString(R.string.streamingRemotely), ((TextView) player.findViewById(R.id.sermonStatus)).getText().toString());
        MediaPlayer media = newestPlayer();
        // the screen is up while the stream loads, and it plays once loaded
        assertFalse(media.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(media.isPlaying());
        player.findViewById(R.id.playpauseBut).performClick();
        assertFalse(media.isPlaying());
        player.findViewById(R.id.playpauseBut).performClick();
        assertTrue(media.isPlaying());

        SeekBar seekBar = player.findViewById(R.id.seekBar);
        // Setting progress 50, touching the bar and idling gives a position of 30 000 on the 60
        // 000 ms stream, so the bar counts percent: 50 × 60 000 / 100.
        seekBar.setProgress(50);
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30_000, media.getCurrentPosition());

        // Return finishes the screen and releases the player.
        player.findViewById(R.id.returnBut).performClick();
        assertTrue(player.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    @Test
    public void audioThatCannotLoadLeavesThePlayerStopped() {
        // a file that cannot be opened, and a stream that fails while it loads
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:8731/audio/s102.wav"), new IOException("unreachable"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8731/audio/s101.wav"), new ShadowMediaPlayer.MediaInfo(60_000, -1));
        SermonsActivity sermons = openSermons();
        RecyclerView list = shownList(sermons, 3);
        // Row 1's source throws on open. Row 0's source is given the error by hand while it loads.
        for (int row : new int[]{1, 0}) {
            list.getChildAt(row).performClick();
            PlayaudioActivity player = next(sermons, PlayaudioActivity.class);
            MediaPlayer media = newestPlayer();
            if (row == 0) {
                shadowOf(media).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            // With invalid-state emulation, a start in a bad state would queue an error event. No
            // queued event, no playback and the play icon show that the button left the player
            // alone.
            player.findViewById(R.id.playpauseBut).performClick();
            // the player raises no further error
            assertFalse(shadowOf(media).getHandler().hasMessages(ShadowMediaPlayer.MEDIA_EVENT));
            assertFalse(media.isPlaying());
            assertEquals(R.drawable.ic_circle_play, shadowOf(player.findViewById(R.id.playpauseBut).getBackground()).getCreatedFromResId());
            // Runs the pending main-looper work before the next row is tried.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void videoTabOpensYouTubeItsWatchPageOrVimeo() {
        SermonsActivity sermons = openSermons();
        ((BottomNavigationView) sermons.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_video);
        RecyclerView list = shownList(sermons, 3);
        assertEquals("Hope in Trials / Paul Wu / Valley Church", row(list, 0));

        list.getChildAt(0).performClick();
        Intent youtube = shadowOf(sermons).getNextStartedActivity();
        // With the app installed, the intent targets the YouTube package with a vnd.youtube: URI
        // made from the video id.
        assertEquals("com.google.android.youtube", youtube.getPackage());
        assertEquals("vnd.youtube:yt104", youtube.getDataString());

        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        // The second video row opens its Vimeo player URL.
        assertEquals("http://player.vimeo.com/video/555105", shadowOf(sermons).getNextStartedActivity().getDataString());

        // without the YouTube app, the browser opens the watch page
        shadowOf(sermons.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=yt104"));
        shadowOf(sermons.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        assertEquals(browser.getDataString(), shadowOf(sermons).getNextStartedActivity().getDataString());
        assertEquals(sermons.getString(R.string.suggestyouTubeAppMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressAddsToThePlaylistOnce() {
        SermonsActivity sermons = openSermons();
        RecyclerView list = shownList(sermons, 3);
        // A second long press on the same row adds nothing and shows alreadinPlaylist. Both the
        // list and the table hold one entry.
        addToList(list, 0);
        assertEquals("Sermon Grace and Faith is added", ShadowToast.getTextOfLatestToast());
        addToList(list, 0);
        assertEquals(sermons.getString(R.string.alreadinPlaylist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SermonData.playlist.size());
        assertEquals(1, SermonData.database.getRowCount("playlist"));
    }

    @Test
    public void playlistDownloadsPlaysLocallyAndDeletesAfterARestart() throws Exception {
        SermonsActivity sermons = openSermons();
        RecyclerView results = shownList(sermons, 3);
        addToList(results, 0);
        addToList(results, 1);
        // a new process: MainActivity loads the playlist from the database
        SermonData.playlist.clear();
        // Clearing the list and dropping the database handle leaves the stored rows as the only
        // source for the two playlist entries.
        SermonData.database = null;
        sermons = openSermons();
        ((BottomNavigationView) sermons.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_favorite);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = sermons.findViewById(R.id.playList);
        waitUntil(() -> list.getChildCount() == 2);
        // On the playlist tab the refresh and language items are hidden when the options panel is
        // prepared.
        Menu menu = new RoboMenu(sermons);
        sermons.getMenuInflater().inflate(R.menu.language_menu, menu);
        sermons.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertFalse(menu.findItem(R.id.action_refresh).isVisible());
        assertFalse(menu.findItem(R.id.action_settings).isVisible());

        View row = list.getChildAt(0);
        row.findViewById(R.id.imageDownload).performClick();
        // The first download click only asks for three permissions. After they are granted the
        // second click downloads, and downloaded returns the saved file.
        assertEquals(3, shadowOf(sermons).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(sermons.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row.findViewById(R.id.imageDownload).performClick();
        File saved = downloaded(sermons, row, SermonData.playlist.get(0), "playlist", "s101.wav");

        String local = Uri.fromFile(saved).toString();
        // The local file is registered as a 5 s stream. Playing it shows streamingLocally and
        // starts at once.
        stream(local, 5_000);
        row.findViewById(R.id.imagePlay).performClick();
        ActivityController<PlayaudioActivity> player = nextController(sermons, PlayaudioActivity.class);
        assertEquals(sermons.getString(R.string.streamingLocally), ((TextView) player.get().findViewById(R.id.sermonStatus)).getText().toString());
        assertTrue(newestPlayer().isPlaying());
        // the system ends the player's screen (a rotation, say)
        player.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(newestPlayer()).getState());

        // deleteOneThenAll appears to remove one row and then the rest, checking the saved file
        // and the playlist table.
        deleteOneThenAll(sermons, list, saved, "playlist");
    }

    @Test
    public void refreshFetchesTheShownListAgain() throws Exception {
        SermonsActivity sermons = openSermons();
        shownList(sermons, 3);
        // Splitting on "[" or ",\n" and taking piece 1 keeps the first object. For "[\n{a},\n{b}]"
        // the pieces are "", "\n{a}" and "{b}]", so the served list becomes "[\n{a}]" with one
        // sermon.
        serveWith("api/sermons_audio.json", "[" + Files.readString(Paths.get("stubs/content/api/sermons_audio.json")).split("\\[|,\\n")[1] + "]");
        shadowOf(sermons).clickMenuItem(R.id.action_refresh);
        // Refresh fetches the shown tab again, which now holds only the first sermon.
        RecyclerView list = shownList(sermons, 1);
        assertEquals("Grace and Faith / John Lee / Hilltop Church", row(list, 0));
    }
}
