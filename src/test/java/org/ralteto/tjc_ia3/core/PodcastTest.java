/*
 * Exercises PodcastActivity against an RSS feed that the test server provides. The tests cover the
 * listed episodes and search, playback inside a row with its seek bar and time, reloading after a
 * refresh, and the toast when the feed cannot be fetched. Most tests start with openPodcast and
 * wait on shownFeed, because the feed arrives asynchronously. serveWith swaps the served feed text
 * for a test, and stopServer makes the fetch fail.
 */
package org.ralteto.tjc_ia3.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralteto.tjc_ia3.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PodcastTest extends AppTestSupport {
    private PodcastActivity openPodcast() {
        return next(startAppClicking(R.id.podcast), PodcastActivity.class);
    }

    /**
     * Waits until the adapter exists, holds exactly rows items and, unless rows is 0, has at least
     * one laid-out child. Callers read getChildAt right afterwards. An empty feed lays out no
     * children, so that case skips the child check.
     */
    private static RecyclerView shownFeed(PodcastActivity podcast, int rows) {
        RecyclerView list = podcast.findViewById(R.id.recyclerPodcast);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && (rows == 0 || list.getChildCount() > 0));
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAndSearchesTheFeed() throws Exception {
        // the audio and image tags closed by end tags, and the second episode without a date
        String feed = Files.readString(Paths.get("stubs/content/podcast/feed.xml")).replaceAll("(<(enclosure|itunes:image) [^>]*)/>", "$1></$2>");
        // The regex turns `<enclosure url="a"/>` into `<enclosure url="a"></enclosure>`. The
        // pubDate element is removed by replacing its whole text with nothing.
        serveWith("podcast/feed.xml", feed.replace("<pubDate>Sat, 03 Feb 2024 10:00:00 GMT</pubDate>", ""));
        PodcastActivity podcast = openPodcast();
        RecyclerView list = shownFeed(podcast, 3);
        View first = list.getChildAt(0);
        assertEquals("New Beginnings", text(first, R.id.titleText));
        // A pubDate of that day renders as month name, two-digit day, comma and year.
        assertEquals("January 06, 2024", text(first, R.id.dateText));
        assertEquals("A talk about new beginnings.", text(first, R.id.descriptionText));

        SearchView search = podcast.findViewById(R.id.podcastSearch);
        search.setQuery("march", false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        search.setQuery("TRUST", false);
        // Checking the title as well stops the wait from passing on the single row left over from
        // the "march" search.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && text(list.getChildAt(0), R.id.titleText).equals("Living by Faith"));
    }

    @Test
    public void rowsPlayTheirEpisodeInPlace() {
        // the first episode takes 300 ms to load
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8731/audio/p1.wav"), new ShadowMediaPlayer.MediaInfo(10_000, 300));
        // The second episode has the same 10 s length, registered through the support helper.
        stream("http://127.0.0.1:8731/audio/p2.wav", 10_000);
        ActivityController<PodcastActivity> screen = nextController(startAppClicking(R.id.podcast), PodcastActivity.class);
        RecyclerView list = shownFeed(screen.get(), 3);

        list.getChildAt(0).performClick();
        MediaPlayer first = newestPlayer();
        // The 300 ms load delay keeps the first player stopped right after the click, and it
        // starts once the delay has run.
        assertFalse(first.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(first.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        View row = list.getChildAt(0);
        // After 2.5 s more the row's bar shows at least 2000 and the start label reads "0:02", in
        // minutes and two-digit seconds.
        assertTrue(((SeekBar) row.findViewById(R.id.seekBar)).getProgress() >= 2000);
        assertEquals("0:02", text(row, R.id.startText));

        row.findViewById(R.id.imagePlay).performClick();
        assertFalse(first.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping another row releases the first player (END) and starts a new one once the looper
        // runs.
        list.getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = newestPlayer();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isPlaying());

        // Pausing the screen releases the playing player.
        screen.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void refreshLoadsTheFeedAgain() throws Exception {
        PodcastActivity podcast = openPodcast();
        shownFeed(podcast, 3);
        String feed = Files.readString(Paths.get("stubs/content/podcast/feed.xml"));
        // With (?s), .* also spans newlines, and being greedy it removes everything from the first
        // <item> to the last </item>, so the refreshed feed has no episodes.
        serveWith("podcast/feed.xml", feed.replaceAll("(?s)<item>.*</item>", ""));
        shadowOf(podcast).clickMenuItem(R.id.action_refresh);
        shownFeed(podcast, 0);
    }

    @Test
    public void feedThatCannotLoadGivesTheToastAndNoList() {
        // With the server stopped the feed cannot load. The screen shows the toast and never sets
        // an adapter.
        stopServer();
        PodcastActivity podcast = openPodcast();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Enter a valid Rss feed url", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) podcast.findViewById(R.id.recyclerPodcast)).getAdapter());
    }
}
