/*
 * Drives the hymn screens through Robolectric: the hymn list opened from the launcher card, its
 * search box, the PDF viewer that shows a hymn's sheet and plays its clip, and the favourites kept
 * in SermonData and its database. Each test starts with openHymns. The @Before method registers
 * clips for four raw resources, so the viewer and the favourites screen have audio to play.
 * Assertions read the static SermonData.favorites list and the database, and one test clears both
 * to act out a restart.
 */
package org.ralteto.tjc_ia3.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.beliefs.Hymn;
import app.beliefs.SermonData;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralteto.tjc_ia3.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HymnsTest extends AppTestSupport {
    /**
     * Clicks the hymns card on a freshly started app and returns the HymnsActivity that the click
     * started.
     */
    private HymnsActivity openHymns() {
        return next(startAppClicking(R.id.hymns), HymnsActivity.class);
    }

    /**
     * Renders the row through the adapter with no recycled view, then joins the number and the
     * title with one space, e.g. "12 Praise the Lord", so whole rows can be compared as strings.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.hymnNum)).getText() + " " + ((TextView) row.findViewById(R.id.hymnText)).getText();
    }

    @Test
    public void listsAndSearchesHymns() {
        HymnsActivity hymns = openHymns();
        ListView list = hymns.findViewById(R.id.searchList);
        // The full list holds five hymns, and position 2 is hymn 12.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("12 Praise the Lord", row(list, 2));

        SearchView search = hymns.findViewById(R.id.searchHymn);
        // "PRAISE" leaves two rows with hymn 1 first. The filtered list appears later, so the test
        // polls the count instead of reading it at once.
        search.setQuery("PRAISE", false);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("1 Morning Praise", row(list, 0));
        // Searching "12" also matches on the number: it leaves hymns 12 and 120, and 120 comes
        // second.
        search.setQuery("12", false);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("120 Song of Hope", row(list, 1));
        // An empty query brings back all five rows.
        search.setQuery("", false);
        waitUntil(() -> list.getAdapter().getCount() == 5);
    }

    @Test
    public void viewerOpensTheSheetAndMovesBetweenHymns() {
        HymnsActivity hymns = openHymns();
        ListView list = hymns.findViewById(R.id.searchList);
        // Position 1 is hymn 2, so the viewer's file name is the language folder plus the number
        // and ".pdf".
        shadowOf(list).performItemClick(1);
        PdfViewerActivity viewer = next(hymns, PdfViewerActivity.class);
        assertEquals("en/2.pdf", viewer.pdfFileName);

        // Prev from hymn 2 goes to hymn 1. A second prev at the first hymn keeps hymn 1 and only
        // shows the ffavMsg toast.
        viewer.findViewById(R.id.prevButton).performClick();
        assertEquals("en/1.pdf", viewer.pdfFileName);
        viewer.findViewById(R.id.prevButton).performClick();
        assertEquals(viewer.getString(R.string.ffavMsg), ShadowToast.getTextOfLatestToast());
        // From hymn 1, four clicks walk through 2, 12 and 120 to 470, and the fifth finds no
        // further hymn, so the name stays "en/470.pdf" and lfavMsg is shown.
        for (int i = 0; i < 5; i++) {
            viewer.findViewById(R.id.nextButton).performClick();
        }
        assertEquals("en/470.pdf", viewer.pdfFileName);
        assertEquals(viewer.getString(R.string.lfavMsg), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reports the newest player's data source only while it is STARTED. Paused, stopped and
     * released players all compare as "nothing".
     */
    private String playing() {
        ShadowMediaPlayer player = shadowOf(newestPlayer());
        return player.getState() == ShadowMediaPlayer.State.STARTED ? player.getDataSource().toString() : "nothing";
    }

    /**
     * Builds the same android.resource URI form that playing() prints, so a raw resource can be
     * compared with the playing source.
     */
    private String clipOf(int rawId) {
        return DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + rawId).toString();
    }

    @Before
    public void clips() {
        // Each clip is 1000 ms long, and the auto-advance test relies on this when it idles 1100
        // ms.
        for (int clip : new int[]{R.raw.v1, R.raw.v2, R.raw.v12, R.raw.v120}) {
            clip(clip, 1000);
        }
    }

    @Test
    public void viewerPlaysTheHymnAndGoesOnToTheNext() {
        HymnsActivity hymns = openHymns();
        shadowOf((ListView) hymns.findViewById(R.id.searchList)).performItemClick(0);
        PdfViewerActivity viewer = next(hymns, PdfViewerActivity.class);
        View play = viewer.findViewById(R.id.playButton);

        // The first click plays hymn 1's clip, and the second click pauses it.
        play.performClick();
        assertEquals(clipOf(R.raw.v1), playing());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(newestPlayer()).getState());

        // Resuming and idling 1100 ms runs past the end of the 1000 ms clip, so the viewer moves
        // on to hymn 2 and plays its clip.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("en/2.pdf", viewer.pdfFileName);
        assertEquals(clipOf(R.raw.v2), playing());

        // Back stops playback as well as finishing the viewer.
        viewer.onBackPressed();
        assertEquals("nothing", playing());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void addsEachHymnToTheFavouritesOnce() {
        HymnsActivity hymns = openHymns();
        // Chooses the add item on row 2, which is hymn 12. The toast names the hymn, and repeating
        // the choice gives alreadyinFav instead.
        hymns.onContextItemSelected(contextItem(R.id.selected_id, 2));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("12 Praise the Lord"));
        hymns.onContextItemSelected(contextItem(R.id.selected_id, 2));
        assertEquals(hymns.getString(R.string.alreadyinFav), ShadowToast.getTextOfLatestToast());

        shadowOf((ListView) hymns.findViewById(R.id.searchList)).performItemClick(0);
        PdfViewerActivity viewer = next(hymns, PdfViewerActivity.class);
        // The viewer's add button follows the same rule for hymn 1.
        viewer.findViewById(R.id.addButton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1 Morning Praise"));
        viewer.findViewById(R.id.addButton).performClick();
        assertEquals(hymns.getString(R.string.alreadyinFav), ShadowToast.getTextOfLatestToast());

        // The list and the favorites table both end with two rows, so a repeated add stores
        // nothing.
        assertEquals(2, SermonData.favorites.size());
        assertEquals(2, SermonData.database.getRowCount("favorites"));
    }

    @Test
    public void favouritesPlayJumpAndDeleteAfterARestart() {
        HymnsActivity hymns = openHymns();
        // Positions 0, 2 and 4 are hymns 1, 12 and 470.
        for (int position : new int[]{0, 2, 4}) {
            hymns.onContextItemSelected(contextItem(R.id.selected_id, position));
        }
        // a new process: MainActivity loads the favourites from the database
        SermonData.favorites.clear();
        // With the list empty and the database handle dropped, the three favourites can only come
        // back from the stored rows.
        SermonData.database = null;
        hymns = next(startAppClicking(R.id.hymns), HymnsActivity.class);
        shadowOf(hymns).clickMenuItem(R.id.action_favorite);
        FavoriteActivity favorites = next(hymns, FavoriteActivity.class);
        ListView list = favorites.findViewById(R.id.favoriteList);
        assertEquals(3, list.getAdapter().getCount());

        // Favourite 0 plays hymn 1, and next plays hymn 12.
        shadowOf(list).performItemClick(0);
        assertEquals(clipOf(R.raw.v1), playing());
        favorites.findViewById(R.id.nextButton).performClick();
        assertEquals(clipOf(R.raw.v12), playing());
        // The next favourite is hymn 470, which has no registered clip. The screen shows Over469,
        // and no player is started.
        favorites.findViewById(R.id.nextButton).performClick();
        assertEquals(favorites.getString(R.string.Over469), ShadowToast.getTextOfLatestToast());
        assertEquals("nothing", playing());

        favorites.findViewById(R.id.jumpButton).performClick();
        // The jump intent carries Position 4, which is hymn 470's place in the five-hymn list.
        assertEquals(4, shadowOf(favorites).getNextStartedActivity().getIntExtra("Position", -1));

        // deleting a row above the shown hymn (the last) keeps that hymn shown
        favorites.onContextItemSelected(contextItem(R.id.delete_id, 0));
        // confirm answers the dialog that the delete opens. Removing row 0 leaves two rows in both
        // the list and the table.
        confirm();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, SermonData.database.getRowCount("favorites"));
        // The reset clears the old Over469 toast, so only a new one can pass the check. The shown
        // hymn is still 470 after the delete.
        ShadowToast.reset();
        favorites.findViewById(R.id.playButton).performClick();
        assertEquals(favorites.getString(R.string.Over469), ShadowToast.getTextOfLatestToast());
        // Delete-all empties both the list and the table after its own confirmation.
        favorites.onContextItemSelected(contextItem(R.id.deleteall_id, 0));
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, SermonData.database.getRowCount("favorites"));
    }

    @Test
    public void favouriteWithALetteredNumberPlays() {
        HymnsActivity hymns = openHymns();
        hymns.onContextItemSelected(contextItem(R.id.selected_id, 0));
        // Adds a hymn numbered "12A" to the in-memory list only, next to hymn 1.
        SermonData.favorites.add(new Hymn("Praise the Lord", "12A", 2));
        shadowOf(hymns).clickMenuItem(R.id.action_favorite);
        FavoriteActivity favorites = next(hymns, FavoriteActivity.class);

        // The lettered favourite plays hymn 12's clip. Prev goes to hymn 1 and next comes back to
        // "12A".
        shadowOf((ListView) favorites.findViewById(R.id.favoriteList)).performItemClick(1);
        assertEquals(clipOf(R.raw.v12), playing());
        favorites.findViewById(R.id.prevButton).performClick();
        assertEquals(clipOf(R.raw.v1), playing());
        favorites.findViewById(R.id.nextButton).performClick();
        assertEquals(clipOf(R.raw.v12), playing());
    }
}
