/*
 * Robolectric tests cover the three web-page screens and the beliefs screen. Each web screen is
 * launched, its page finished by hand, and then its back menu item and up navigation are checked.
 * The beliefs screen tests check its topic list, the YouTube intent for a tapped video, the
 * Chinese topic list, and the text tab with refresh and home.
 */
package org.ralteto.tjc_ia3.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.beliefs.SermonData;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralteto.tjc_ia3.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebAndBeliefsTest extends AppTestSupport {
    @Test
    public void webScreensLoadTheirPageAndNavigateItsHistory() {
        MainActivity main = startApp();
        // Each row holds the launching view, the WebView and the page URL string. A 0 in the first
        // slot means the screen is launched from the donate menu item instead.
        int[][] screens = {{R.id.mannamagazine, R.id.webView2, R.string.mmStr},
                {R.id.biblestudy, R.id.webView1, R.string.bsgStr}, {0, R.id.webView2, R.string.donatewebsiteStr}};
        for (int[] screen : screens) {
            if (screen[0] == 0) {
                shadowOf(main).clickMenuItem(R.id.action_donate);
            } else {
                main.findViewById(screen[0]).performClick();
            }
            // Peeking leaves the intent queued while its target class is read out.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            Activity web = next(main, classOf(intent));
            WebView view = web.findViewById(screen[1]);
            ShadowWebView shadow = shadowOf(view);
            assertEquals(web.getString(screen[2]), shadow.getLastLoadedUrl());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // A RoboMenu is filled by the activity's own onCreateOptionsMenu so the test can hold
            // the back item and watch its state.
            Menu menu = new RoboMenu(web);
            web.onCreateOptionsMenu(menu);
            MenuItem back = menu.findItem(R.id.action_back);

            pageFinished(view);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(back.isEnabled());
            // With only one page in history, back is disabled and its icon drawn at alpha 130
            // instead of full 255.
            assertEquals(130, back.getIcon().getAlpha());

            // A second page, named by inserting "-more" before ".html", gives the history an
            // earlier entry to go back to.
            view.loadUrl(web.getString(screen[2]).replace(".html", "-more.html"));
            pageFinished(view);
            assertTrue(back.isEnabled());
            assertEquals(255, back.getIcon().getAlpha());
            web.onOptionsItemSelected(back);
            assertEquals(1, shadow.getGoBackInvocations());
            upLeadsToMain(web);
        }
    }

    /** The browser's part: the page it was asked for is in its history and has finished. */
    private static void pageFinished(WebView view) {
        ShadowWebView shadow = shadowOf(view);
        // The URL is pushed into the shadow's history before onPageFinished is called, so the
        // activity's back check sees the new page.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageFinished(view, shadow.getLastLoadedUrl());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of surfacing as a checked exception.
            throw new AssertionError(e);
        }
    }

    private BasicBeliefsActivity openBeliefs() {
        return next(startAppClicking(R.id.basicbeliefs), BasicBeliefsActivity.class);
    }

    private static ExpandableListView topics(Activity beliefs) {
        // Idling first lets the queued setup of the screen finish before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return beliefs.findViewById(R.id.expandableListView);
    }

    @Test
    public void videoTabListsTopicsAndPlaysTheTappedVideo() {
        BasicBeliefsActivity beliefs = openBeliefs();
        ExpandableListView list = topics(beliefs);
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        assertEquals("One True God", list.getExpandableListAdapter().getGroup(0));
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Flat position 2 of the list, after group 0 is expanded, is the video "Who is God?".
        View video = list.getChildAt(2);
        assertEquals("Who is God?", ((TextView) video.findViewById(android.R.id.text1)).getText().toString());

        list.performItemClick(video, 2, 0);
        // The click both highlights the tapped row with item_selected and starts the YouTube
        // intent.
        assertEquals(beliefs.getColor(R.color.item_selected), ((ColorDrawable) video.getBackground()).getColor());
        Intent youtube = shadowOf(beliefs).getNextStartedActivity();
        assertEquals("vnd.youtube:uVSLN5iouq0", youtube.getDataString());
        assertEquals("com.google.android.youtube", youtube.getPackage());
    }

    @Test
    public void chineseModeListsTheChineseTopics() {
        // sortMode is static and is read when the screen builds its topics, so it is set before
        // the screen opens.
        SermonData.sortMode = 1;
        assertEquals("信耶穌", topics(openBeliefs()).getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void textTabRefreshAndUp() {
        BasicBeliefsActivity beliefs = openBeliefs();
        ((BottomNavigationView) beliefs.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_text);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(beliefs.getString(R.string.beliefsText), ((TextView) beliefs.findViewById(R.id.textView)).getText().toString());
        assertEquals(R.drawable.ic_tjc_logo_color, shadowOf(((android.widget.ImageView) beliefs.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        shadowOf(beliefs).clickMenuItem(R.id.action_refresh);
        // After refresh on the text tab no topic list exists, so the lookup returns null while the
        // text stays the same.
        assertNull(topics(beliefs));
        assertEquals(beliefs.getString(R.string.beliefsText), ((TextView) beliefs.findViewById(R.id.textView)).getText().toString());

        shadowOf(beliefs).clickMenuItem(android.R.id.home);
        assertTrue(beliefs.isFinishing());
        // Home finishes this screen and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(beliefs).getNextStartedActivity().getComponent().getClassName());
    }
}
